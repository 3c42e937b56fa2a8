/*
 * Hosts AuthenticationFragment in a toolbar layout, passing setupActionBar the vehicle name from
 * newIntent and the glove box tab label. AuthenticationFragment sets RESULT_OK on this activity
 * after a successful PIN check.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class GloveBoxAuthenticationActivity : AuthenticatedActivity() {

    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val EXTRA_VEHICLE_NAME = "VEHICLE_NAME"

        fun newIntent(context: Context, vehicleName: String) = Intent(context, GloveBoxAuthenticationActivity::class.java).apply {
            putExtra(EXTRA_VEHICLE_NAME, vehicleName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)

        // The toolbar id comes from the data module's R, not from this app's R.
        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(
                this,
                true,
                intent.getStringExtra(EXTRA_VEHICLE_NAME),
                getString(R.string.home_tab_nav_car_glovebox))

        addFragment(FRAGMENT_CONTAINER_RES_ID, AuthenticationFragment.newInstance(), false, false)
    }

}
