/*
 * Tests the geofence map presenter and the edit presenter's radius slider under Robolectric, using
 * the real add/edit layout inflated with the branded theme. The presenter() helper builds an
 * activity and sets the inflated layout as its content. It wires the presenter to listener objects
 * that each append a tag to events, so a test can check the exact sequence of callbacks. The
 * slider test builds a GeofenceEditPresenter directly, with no-op listeners, and reads its
 * descriptions under each unit preference.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GeofenceEditMapPresenterTest {

    /**
     * Only the listeners in presenter() fill this list. JUnit makes a new instance for each test,
     * so it starts empty every time.
     */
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
        // Runs the work posted to the main looper while the presenter was built, so its setup has
        // finished before a test touches the views.
        shadowOf(Looper.getMainLooper()).idle()
        return presenter to root
    }

    /** The circle's radius slider spans 150 m to 5 km in metric, shown in km; the imperial range (152 to 4828 m) in miles. */
    @Test
    fun theRadiusSliderSpansTheChosenUnitsRange() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = LayoutInflater.from(ContextThemeWrapper(activity, R.style.BrandTheme_Branded)).inflate(R.layout.fragment_geofence_add_edit, null)
        val presenter = GeofenceEditPresenter(root, activity.supportFragmentManager, object : GeofenceEditPresenter.OnSettingsChangedListener {
            override fun onNameChanged(name: String?) {}
            override fun onLocationPickerClicked(centerLocation: LatLng) {}
            override fun onGeofenceChanged() {}
            override fun onAlertChanged(enabled: Boolean) {}
            override fun onApplyToClicked() {}
            override fun onNotificationSoundClicked() {}
        }, object : GeofenceEditMapPresenter.GeofenceMapInteractionListener {
            override fun onLockedMapClicked() {}
        }, GeofenceAddEditFragment.StateGeofenceScreen.DEFAULT_GEOFENCE_STATE, false)
        // Both units are read through the same presenter, so the expected strings require
        // getDescription to read the unit preference on every call. Positions 0, 50 and 100 are
        // the slider's two ends and its middle. At the low end, 150 m shows as 0.2 km and 152 m as
        // 0.09 mi. The middle shows 1.0 km, not the 2.6 km that a straight line between the ends
        // would give.
        fun slider(unit: MeasurementUnit): List<String> {
            Preference.MEASUREMENT_UNIT.setValue(activity, unit.key)
            return listOf(0, 50, 100).map(presenter::getDescription)
        }

        assertEquals(listOf("Radius: 0.2 km", "Radius: 1.0 km", "Radius: 5 km"), slider(MeasurementUnit.METRIC))
        assertEquals(listOf("Radius: 0.09 mi", "Radius: 0.6 mi", "Radius: 3.0 mi"), slider(MeasurementUnit.IMPERIAL_US))
    }

    @Test
    fun theLockedMapReportsTapsAndTheEditableMapIsUncovered() {
        val (presenter, root) = presenter()
        val overflow = root.findViewById<View>(R.id.container_map_overflow)
        presenter.allowMapGestures(false)
        overflow.performClick()
        // Exactly one entry, so neither building the presenter nor the click fired
        // onGeofenceChanged or reverseGeocodeGeofence.
        assertEquals(listOf("locked"), events)
        presenter.allowMapGestures(true)
        assertEquals(View.GONE, overflow.visibility)
    }
}
