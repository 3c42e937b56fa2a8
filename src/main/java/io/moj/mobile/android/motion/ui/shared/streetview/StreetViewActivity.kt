/*
 * Shows a Street View panorama for one location in a toolbar screen titled with a vehicle name.
 * Callers build the launch Intent with newIntent. onCreate reads its three extras back, puts the
 * name in the toolbar, and passes the location and heading to a StreetViewFragment placed in the
 * content container.
 */
package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.base.util.setupCloseNavigationForAccessibility

class StreetViewActivity : BaseActivity() {
    companion object {
        private const val EXTRA_DATA_LOCATION = "EXTRA_DATA_LOCATION"
        private const val EXTRA_DATA_VEHICLE_NAME = "EXTRA_DATA_VEHICLE_NAME"
        private const val EXTRA_DATA_HEADING = "EXTRA_DATA_HEADING"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        fun newIntent(context: Context, location: LatLng, heading: Float, vehicleName: String): Intent {
            val intent = Intent(context, StreetViewActivity::class.java)
            intent.putExtra(EXTRA_DATA_LOCATION, location)
            intent.putExtra(EXTRA_DATA_HEADING, heading)
            intent.putExtra(EXTRA_DATA_VEHICLE_NAME, vehicleName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // Portrait is enforced everywhere except on Android 8.0
        requestedOrientation = when(Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O ->
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ->
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Null if the extra is absent, and passed on unchanged as the toolbar title.
        val vehicleName = intent.getStringExtra(EXTRA_DATA_VEHICLE_NAME)

        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, vehicleName)
        toolbar.setupCloseNavigationForAccessibility(R.attr.bodyTextOneColor)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {

            // The location extra is required, since the non-null assertion throws without it; a
            // missing heading falls back to bearing 0.
            val location: LatLng = intent.getParcelableExtra(EXTRA_DATA_LOCATION)!!
            val heading = intent.getFloatExtra(EXTRA_DATA_HEADING, 0f)

            addFragment(FRAGMENT_CONTAINER_RES_ID, StreetViewFragment.newInstance(location, heading), false, false)
        }
    }
}
