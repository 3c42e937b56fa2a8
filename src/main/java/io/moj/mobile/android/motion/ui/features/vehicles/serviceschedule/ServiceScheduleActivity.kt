/*
 * Hosts the service-schedule list. It uses the same intent-driven setup as
 * ServiceScheduleActionActivity, with its own layout and toolbar flag.
 * newServiceScheduleListIntent picks the list fragment and passes it the vehicle id. From there,
 * onServiceScheduleDetailsSelected puts a detail fragment into the same container.
 * onCompleteSelected logs an analytics event and opens the confirmation screen in the separate
 * action activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details.ServiceScheduleDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager.ServiceSchedulePagerFragment
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.util.setupActionBar

class ServiceScheduleActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, 0)

        // On recreation the fragment manager restores the stack, including any detail fragment
        // added later, so the first fragment is added only once.
        if (savedInstanceState == null) {
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
                ?: ServiceSchedulePagerFragment::class.java.name

            // Reflection needs a public no-argument constructor on the named class. The bundle
            // becomes its arguments only when EXTRA_ARGS is present.
            val fragment = Fragment.instantiate(
                this,
                fragmentName,
                intent.getBundleExtra(EXTRA_ARGS)
            )

            addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, false, false)
        }
    }

    /**
     * Uses the same container as the first fragment, but passes true for both addFragment flags,
     * while the initial add passes false.
     */
    fun onServiceScheduleDetailsSelected(distance: Int, vehicleId: String) {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            ServiceScheduleDetailFragment.newInstance(distance, vehicleId),
            true,
            true
        )
    }

    /**
     * The event is tracked before the new activity starts, so it is recorded even if that launch
     * fails. The values are passed unchanged into newConfirmationIntent, which swaps null items
     * for an empty list.
     */
    fun onCompleteSelected(
        vehicleId: String,
        serviceDistance: Int,
        distanceUnit: String,
        serviceInterval: ServiceInterval?,
        serviceItems: List<ServiceItem>?
    ) {
        trackEvent(Event.SERVICE_SCHEDULE_COMPLETED_CONFIRM_TAPPED)
        startActivity(
            ServiceScheduleActionActivity.newConfirmationIntent(
                this,
                vehicleId,
                serviceDistance,
                distanceUnit,
                serviceInterval,
                serviceItems
            )
        )
    }

    companion object {

        const val REQUEST_CODE_CREATE_NEW_DOCUMENT = 1

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_ARGS = "EXTRA_ARGS"
        /**
         * Public so that list fragments can read the vehicle id back from their arguments under
         * this key.
         */
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * The branches differ only in the fragment class. For example, true gives
         * SmartServiceScheduleFragment and false gives ServiceSchedulePagerFragment, and both get
         * a bundle holding only ARG_VEHICLE_ID.
         */
        fun newServiceScheduleListIntent(
            context: Context,
            vehicleId: String,
            isSmartMaintenanceSupported: Boolean
        ): Intent {
            return if (isSmartMaintenanceSupported) {
                val fragmentName = SmartServiceScheduleFragment::class.java.name
                val args = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                }
                newIntent(context, fragmentName, args)
            } else {
                val fragmentName = ServiceSchedulePagerFragment::class.java.name
                val args = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                }
                newIntent(context, fragmentName, args)
            }
        }

        fun newIntent(
            context: Context,
            fragmentName: String,
            args: Bundle
        ): Intent {
            // These extra keys have the same text as the action activity's, but they are separate
            // private constants. Each activity reads only its own.
            return Intent(context, ServiceScheduleActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                putExtra(EXTRA_ARGS, args)
            }
        }
    }
}
