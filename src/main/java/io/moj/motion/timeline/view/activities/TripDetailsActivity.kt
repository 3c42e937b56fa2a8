/*
 * Displays a single trip of a vehicle. onCreate engages an Apptentive event and titles the toolbar
 * with the vehicle name. When the notification flag is set, it also shows the app rater. It then
 * places either TripDetailsFragment or, on the fallback path, TimelineOverviewFragment in the
 * content container. Finally it reports notification origin to analytics. The public methods
 * onTripDetail, onTripOverview, onTripBehavior and showRoadscoreCalculationInfo each add a
 * fragment to that same container and read the extras written by newIntent.
 */
package io.moj.motion.timeline.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ToolbarActivityNew
import io.moj.motion.base.core.shared.AppRaterDialogHelper
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.helper.supportDriverScoring
import io.moj.motion.base.helper.supportNewTripDetails
import io.moj.motion.base.util.announceAccessibilityForToolbar
import io.moj.motion.timeline.R
import io.moj.motion.timeline.view.fragment.RoadScoreCalculationFragment
import io.moj.motion.timeline.view.fragment.TimelineOverviewFragment
import io.moj.motion.timeline.view.fragment.TripBehaviourFragment
import io.moj.motion.timeline.view.fragment.TripDetailsFragment
import org.koin.android.ext.android.getDefaultScope

class TripDetailsActivity : ToolbarActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getDefaultScope().get<ApptentiveManager>().engage(ApptentiveEvent.TRIP_DETAIL_SCREEN)

        val vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)
        setToolbarTitle(vehicleName)

        // newIntent never writes EXTRA_IS_NOTIFICATION, so this is true only when a launcher sets
        // that key itself; otherwise it defaults to false.
        val showAppRater = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)
        if (showAppRater) AppRaterDialogHelper().newCompletedTrip(this, supportFragmentManager)

        // Only the else branch sets a subtitle, so on the detail path the toolbar shows just the
        // vehicle name.
        if (this.supportDriverScoring() || this.supportNewTripDetails()) {
            onTripDetail()
        } else {
            val title = getString(R.string.vehicle_trip_details_toolbar_subtitle)
            updateToolbarSubtitle(title)

            onTripOverview()
        }

        //fancy analytics
        Event.trackOriginOfApplicationLaunchFromNotification(
            baseContext,
            intent.getStringExtra(NOTIFICATION_ID),
            intent.getStringExtra(NOTIFICATION_TYPE),
            intent.getStringExtra(USER_ID)
        )
    }

    /**
     * Public so hosted code can change the subtitle. After updating it, the toolbar is announced
     * for accessibility.
     */
    fun updateToolbarSubtitle(subtitle: String) {
        setToolbarSubtitle(subtitle)

        announceAccessibilityForToolbar(false)
    }

    /**
     * Yields the fragment currently in the content container, or null when the container is empty
     * or holds a non-BaseFragment.
     */
    override fun getFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? BaseFragment

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow is routed through onBackPressed, so it behaves exactly like the
        // system back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * onTripDetail, onTripOverview and onTripBehavior read the same three extras with `!!` and
     * throw if any is missing. newIntent always writes them from non-null parameters.
     */
    fun onTripDetail() {
        showToolbarShadow(true)

        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TripDetailsFragment.newInstance(
                vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)!!,
                tripId = intent.getStringExtra(EXTRA_TRIP_ID)!!,
                vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)!!
            ),
            false,
            false
        )
    }

    fun onTripOverview() {
        showToolbarShadow(true)
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TimelineOverviewFragment.newInstance(
                vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)!!,
                tripId = intent.getStringExtra(EXTRA_TRIP_ID)!!,
                vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)!!
            ),
            false,
            false
        )
    }

    fun onTripBehavior() {
        showToolbarShadow(true)
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TripBehaviourFragment.newInstance(
                vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)!!,
                tripId = intent.getStringExtra(EXTRA_TRIP_ID)!!,
                vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)!!
            ),
            false,
            false
        )
    }

    /**
     * Unlike the three trip methods, this passes true for both flags and leaves the toolbar shadow
     * unchanged.
     */
    fun showRoadscoreCalculationInfo() {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            RoadScoreCalculationFragment.newInstance(),
            true,
            true
        )
    }

    companion object {
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        /**
         * Public, unlike the other keys, so code outside this class can refer to the same
         * vehicle-name key.
         */
        const val EXTRA_VEHICLE_NAME = "EXTRA_VEHICLE_NAME"
        private const val EXTRA_TRIP_ID = "EXTRA_TRIP_ID"
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"

        private const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        private const val USER_ID = "USER_ID"

        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private val TAG = TripDetailsActivity::class.java.simpleName

        /**
         * The notification fields default to empty strings, so callers not coming from a
         * notification can omit them. onCreate forwards all three to
         * Event.trackOriginOfApplicationLaunchFromNotification unchanged.
         */
        fun newIntent(
            context: Context,
            vehicleId: String,
            vehicleName: String,
            tripId: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            return Intent(context, TripDetailsActivity::class.java).also {
                it.putExtra(EXTRA_VEHICLE_ID, vehicleId)
                it.putExtra(EXTRA_VEHICLE_NAME, vehicleName)
                it.putExtra(EXTRA_TRIP_ID, tripId)
                it.putExtra(NOTIFICATION_TYPE, notificationType)
                it.putExtra(NOTIFICATION_ID, notificationId)
                it.putExtra(USER_ID, userId)
            }
        }
    }
}
