/*
 * Shows one service-schedule action screen, picked by intent extras. newConfirmationIntent and
 * newIntent store a fragment class name and an argument bundle in the intent. onCreate reads both
 * back, builds that fragment with the bundle as its arguments, and adds it to the content
 * container. If no class name was stored, it uses the pager fragment.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation.ServiceScheduleConfirmationFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager.ServiceSchedulePagerFragment
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.util.setupActionBar

class ServiceScheduleActionActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, false, 0)

        // Runs only on first creation. After recreation the fragment manager restores the earlier
        // fragment itself, so adding it again here would put a second copy in the container.
        if (savedInstanceState == null) {
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
                ?: ServiceSchedulePagerFragment::class.java.name

            // Fragment.instantiate loads the named class by reflection and calls its no-argument
            // constructor. It attaches the bundle as arguments only when the bundle is not null,
            // so if EXTRA_ARGS is missing the fragment gets no arguments.
            val fragment = Fragment.instantiate(
                this,
                fragmentName,
                intent.getBundleExtra(EXTRA_ARGS)
            )

            addFragment(CONTENT_RES_ID, fragment, false, false)
        }
    }

    companion object {

        private val CONTENT_RES_ID = R.id.container_content
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_ARGS = "EXTRA_ARGS"

        fun newConfirmationIntent(
            context: Context,
            vehicleId: String,
            serviceDistance: Int,
            distanceUnit: String,
            serviceInterval: ServiceInterval?,
            serviceItems: List<ServiceItem>?
        ): Intent {
            val fragmentName = ServiceScheduleConfirmationFragment::class.java.name
            // These literal keys become the confirmation fragment's arguments. serviceInterval may
            // be stored as null, but the item list never is.
            val args = Bundle().apply {
                putInt("ARG_SERVICE_DISTANCE", serviceDistance)
                putString("ARG_SERVICE_DISTANCE_UNIT", distanceUnit)
                putString("VEHICLE_ID", vehicleId)
                putParcelable("ARG_SERVICE_INTERVAL", serviceInterval)
                // putParcelableArrayList needs an ArrayList, so the items are copied into one.
                // When the imported isNullOrEmpty check is true, a new empty list is stored
                // instead.
                putParcelableArrayList(
                    "ARG_SERVICE_ITEMS",
                    if (serviceItems.isNullOrEmpty()) ArrayList<ServiceItem>() else ArrayList(
                        serviceItems!!
                    )
                )
            }
            return newIntent(context, fragmentName, args)
        }

        /**
         * Both factories end here. Intents built this way are the only ones whose extras onCreate
         * can read back, because the keys are private.
         */
        fun newIntent(
            context: Context,
            fragmentName: String,
            args: Bundle
        ): Intent {
            return Intent(context, ServiceScheduleActionActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                putExtra(EXTRA_ARGS, args)
            }
        }
    }
}
