/*
 * Hosts the authenticated screen that lists service locations for one vehicle and then shows
 * details for a chosen one. `newIntent` packs the vehicle id, an optional DTC code, the VIN, a
 * location and an optional IMEI into extras. `onCreate` sets up the toolbar and subtitle, reads
 * those extras back under the same keys and places the list fragment in the content container.
 * `onServiceDetailsSelected` then stacks a details fragment over the list in that same container.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.RepairpalServiceDetailsFragment
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.data.model.repairpal.DtcDescription
import io.moj.motion.data.model.repairpal.ServiceDescription

class RepairpalActivity : AuthenticatedActivity() {
    companion object {
        private val CONTENT_RES_ID: Int = R.id.container_content

        /**
         * `newIntent` writes with these keys and `onCreate` reads with them, so both sides must
         * change together.
         */
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_DTC_CODE = "EXTRA_DTC_CODE"
        private const val EXTRA_IMEI = "EXTRA_IMEI"
        private const val EXTRA_VEHICLE_VIN = "EXTRA_VEHICLE_VIN"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"

        /**
         * `dtcCode` and `imei` may be null; a null extra reads back as null in `onCreate`.
         */
        fun newIntent(context: Context, vehicleId: String, dtcCode: String?, vin: String, location: Location, imei: String? = null): Intent {
            return Intent(context, RepairpalActivity::class.java).apply {
                putExtra(EXTRA_VEHICLE_ID, vehicleId)
                putExtra(EXTRA_DTC_CODE, dtcCode)
                putExtra(EXTRA_VEHICLE_VIN, vin)
                putExtra(EXTRA_LOCATION, location)
                putExtra(EXTRA_IMEI, imei)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this as AppCompatActivity, true, null)
        setToolbarSubtitle(getString(R.string.repairpal_service_descriptions_subtitle))

        // Any of these can come back null if the activity was started with an intent not built by
        // `newIntent`.
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val vin = intent.getStringExtra(EXTRA_VEHICLE_VIN)
        val location = intent.getParcelableExtra<Location>(EXTRA_LOCATION)
        val imei = intent.getStringExtra(EXTRA_IMEI)
        val dtcCode = intent.getStringExtra(EXTRA_DTC_CODE)
        // Kept off the back stack, so Back from the list leaves the activity instead of popping to
        // an empty container.
        addFragment(
            CONTENT_RES_ID,
            RepairpalServiceLocationsListFragment.newInstance(vehicleId, dtcCode, vin, location, imei),
            animate = false, addToBackStack = false
        )
    }


    /**
     * Added with the back stack, so Back removes the details and shows the list again in the same
     * container.
     */
    fun onServiceDetailsSelected(vehicleLocation: Location?, serviceDescription: ServiceDescription, dtcDescription: DtcDescription?, vehicleName: String) {
        addFragment(CONTENT_RES_ID, RepairpalServiceDetailsFragment.newInstance(vehicleLocation, serviceDescription, dtcDescription, vehicleName), animate = true, addToBackStack = true)
    }
}
