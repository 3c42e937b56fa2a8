package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.isPolygonal
import io.moj.mobile.android.motion.util.isRound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeofenceEditMapPresenterTest {

    private val events = mutableListOf<String>()

    private fun presenter(): Pair<GeofenceEditMapPresenter, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = LayoutInflater.from(ContextThemeWrapper(activity, R.style.BrandTheme_Branded))
            .inflate(R.layout.fragment_geofence_add_edit, null)
        activity.setContentView(root)
        val presenter = GeofenceEditMapPresenter(
            activity.supportFragmentManager, root.findViewById(R.id.container_map),
            root.findViewById(R.id.container_map_overflow), GeofenceEditMapConfiguration(null),
            object : GeofenceEditMapPresenter.GeofenceChangedListener {
                override fun onGeofenceChanged() { events += "changed" }
                override fun reverseGeocodeGeofence(geofence: Geofence) { events += "geocode" }
            },
            object : GeofenceEditMapPresenter.GeofenceMapInteractionListener {
                override fun onLockedMapClicked() { events += "locked" }
            }
        )
        shadowOf(Looper.getMainLooper()).idle()
        return presenter to root
    }

    @Test
    fun aCircleGeofenceBecomesSixPointsAndBackAroundTheSameCenter() {
        val (presenter, _) = presenter()
        val geofence = GeofenceUtils.fromLocation(47.6f, -122.3f, 500f)
        presenter.setGeofence(geofence)

        presenter.setMode(GeofenceEditMapPresenter.GeofenceMode.SIX_POINT)
        assertTrue(geofence.isPolygonal())
        assertEquals(6, GeofenceUtils.getPolygonCoordinates(geofence).size)
        assertEquals(47.6, GeofenceUtils.getCenter(geofence)!!.latitude, 1e-4)

        presenter.setMode(GeofenceEditMapPresenter.GeofenceMode.ROUND)
        assertTrue(geofence.isRound())
        assertEquals(500f, geofence.region!!.radius!!, 1f)
        assertEquals(listOf("changed", "changed"), events)
    }

    @Test
    fun theLockedMapReportsTapsAndTheEditableMapIsUncovered() {
        val (presenter, root) = presenter()
        val overflow = root.findViewById<View>(R.id.container_map_overflow)
        presenter.allowMapGestures(false)
        overflow.performClick()
        assertEquals(listOf("locked"), events)
        presenter.allowMapGestures(true)
        assertEquals(View.GONE, overflow.visibility)
    }
}
