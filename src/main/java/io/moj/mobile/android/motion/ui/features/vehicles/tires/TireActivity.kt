/*
 * Hosts the tire scan screens for one vehicle. It reads the vehicle id from its intent, places
 * TireScanFragment in the content container, and adds the history or details fragment when a
 * fragment calls back through TireScanNavigationListener. Each navigation callback checks a
 * request code constant and ignores calls that carry any other code. The toolbar menu opens
 * TireSizingActivity, and a button opens the tirerack_link string in a viewing app.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.ui.features.vehicles.tires.TireLocation

class TireActivity : AuthenticatedActivity(),
    TireScanNavigationListener {

    private lateinit var shopTiresButton: Button
    private lateinit var vehicleId: String

    companion object {

        private val CONTENT_RES_ID: Int = R.id.container_content
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newIntent(context: Context, vehicleId: String): Intent {
            return Intent(context, TireActivity::class.java).apply {
                putExtra(ARG_VEHICLE_ID, vehicleId)
            }
        }

        /**
         * The fragments must pass these codes to the matching navigation method. A wrong code
         * makes the call do nothing.
         */
        const val NAVIGATION_REQUEST_TIRE_SCAN_HISTORY_CODE = 1
        const val NAVIGATION_REQUEST_TIRE_SCAN_DETAILS_CODE = 2

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id instead of a crash, and every fragment created here
        // then receives that empty id.
        val id = intent.getStringExtra(ARG_VEHICLE_ID) ?: ""
        vehicleId = id
        setContentView(R.layout.activity_tire)
        setupToolbar()
        // The activity passes itself as the navigation listener, which is how the fragment reaches
        // navigateToScanHistoryScreen and navigateToScanDetailsScreen.
        addFragment(CONTENT_RES_ID, TireScanFragment.newInstance(vehicleId, this), false, false)
        shopTiresButton = findViewById(R.id.shop_tires_button)
        shopTiresButton.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.tirerack_link))
                )
            )
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)

        toolbar.setupActionBar(
            this,
            true,
            getString(R.string.tire_scan_service_descriptions_subtitle)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tire_sizing, menu)
        // getItem(0) assumes the menu resource has at least one item. Only that first item's icon
        // is tinted.
        val item = menu.getItem(0)
        item?.icon?.apply {
            setTint(
                ContextCompat.getColor(
                    this@TireActivity,
                    R.color.greyish_brown
                )
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help_menu_item -> {
                startActivity(TireSizingActivity.newIntent(this))
                // This return leaves the function directly, so only the else branch supplies a
                // value to the when expression.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun navigateToScanHistoryScreen(navigationCode: Int, tireLocation: TireLocation) {
        if (navigationCode != NAVIGATION_REQUEST_TIRE_SCAN_HISTORY_CODE)
            return
        addFragment(
            CONTENT_RES_ID,
            TireScanHistoryFragment.newInstance(vehicleId, tireLocation, this),
            true,
            false
        )
    }

    override fun navigateToScanDetailsScreen(navigationCode: Int, tireScanId: String) {
        if (navigationCode != NAVIGATION_REQUEST_TIRE_SCAN_DETAILS_CODE)
            return
        addFragment(
            CONTENT_RES_ID,
            TireScanDetailsFragment.newInstance(tireScanId, this),
            true,
            false
        )
    }
}
