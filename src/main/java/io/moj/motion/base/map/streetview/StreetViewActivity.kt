/*
 * Hosts StreetViewFragment beneath a toolbar titled with the vehicle name. newIntent packs the
 * location, heading and name as extras. onCreate reads those extras back and adds the fragment
 * only on the activity's first creation.
 */
package io.moj.motion.base.map.streetview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import io.moj.motion.base.R
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.base.util.setupCloseNavigationForAccessibility

class StreetViewActivity : BaseActivity() {
    companion object {
        /**
         * The keys are private, so other code has to build the intent through newIntent to get
         * matching extras.
         */
        private const val EXTRA_DATA_LOCATION = "EXTRA_DATA_LOCATION"
        private const val EXTRA_DATA_VEHICLE_NAME = "EXTRA_DATA_VEHICLE_NAME"
        private const val EXTRA_DATA_HEADING = "EXTRA_DATA_HEADING"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        fun newIntent(context: Context, location: LatLng, heading: Float, vehicleName: String) =
                Intent(context, StreetViewActivity::class.java)
                        .putExtra(EXTRA_DATA_LOCATION, location)
                        .putExtra(EXTRA_DATA_HEADING, heading)
                        .putExtra(EXTRA_DATA_VEHICLE_NAME, vehicleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // Orientation stays unlocked on API 26, portrait otherwise
        if (SDK_INT == VERSION_CODES.O) {
            requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }

        // This is null when the extra is absent, and it is passed to the toolbar title as it is.
        val vehicleName = intent.getStringExtra(EXTRA_DATA_VEHICLE_NAME)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setupActionBar(this@StreetViewActivity, true, vehicleName)
            setupCloseNavigationForAccessibility(R.attr.bodyTextOneColor)
        }
        // savedInstanceState is null only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding another here would stack a second one.
        if (savedInstanceState == null) {
            addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    StreetViewFragment.newInstance(
                            intent.getParcelableExtra(EXTRA_DATA_LOCATION)!!,
                            intent.getFloatExtra(EXTRA_DATA_HEADING,0f)
                    ),
                addToBackStack = false,
                animate = false
            )
        }
    }
}
