/*
 * Hosts many settings screens in a single toolbar activity. A caller builds an Intent through one
 * of the companion factories, which store a fragment class name and an argument Bundle as extras,
 * and onCreate instantiates that fragment into the content container. From then on, fragments
 * navigate by calling the public on...Selected methods or navigateToFragment, each of which adds a
 * new fragment to the same container. Every method uses that one container id, so getFragment
 * returns whichever fragment is currently placed there. Title and subtitle changes are mirrored
 * onto the action bar that onCreate sets up.
 */
package io.moj.mobile.android.motion.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.featureNavigation.SettingsWiFiDataFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.BatteryStatusInfoFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc.DtcListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.SettingsFuelFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.help.IssuesHelpFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsHelpFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi.SettingsWifiFragment
import io.moj.mobile.android.motion.ui.settings.about.LicensesListFragment
import io.moj.mobile.android.motion.ui.settings.about.SettingsAboutFragment
import io.moj.mobile.android.motion.ui.settings.account.SettingsAccountFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountFinalFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountPromptFragment
import io.moj.mobile.android.motion.ui.settings.devices.details.DeviceSettingsFragment
import io.moj.mobile.android.motion.ui.settings.devices.list.DevicesListFragment
import io.moj.mobile.android.motion.ui.settings.devices.map.DeviceMapFragment
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationsAssetListFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsNotificationDisturbanceFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsNotificationSpeedFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.SettingsVehicleSmartFuelNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.SmartSettingsVehicleNotificationsListFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.seatbelt.SettingsSeatbeltNotificationFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsEditSosFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import io.moj.mobile.android.motion.ui.settings.tripexport.SettingsExportTripFragment
import io.moj.mobile.android.motion.ui.sos.SosNavigation
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported
import io.moj.motion.base.util.setupActionBar

/**
 * Implements SosNavigation so that picking an SOS contact opens the edit screen inside this same
 * activity rather than elsewhere.
 */
class SettingsActivity : AuthenticatedActivity(), SosNavigation {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.settings_title)
        // Adds the initial fragment only on first creation; on recreation the fragment manager
        // restores the fragment already in the container, so adding again would put a second copy
        // on top.
        if (savedInstanceState == null) {
            val args = intent.getBundleExtra(EXTRA_ARGS)
            // The fragment name extra is required: an Intent lacking EXTRA_FRAGMENT_NAME fails on
            // !! here. The args extra may be absent, in which case getBundleExtra gives null and
            // the fragment gets no arguments.
            val name = intent.getStringExtra(EXTRA_FRAGMENT_NAME)!!
            val fragment = Fragment.instantiate(this, name, args)
            // Not added to the back stack, so this first fragment is the root screen and pressing
            // back from it leaves the activity.
            addFragment(CONTENT_RES_ID, fragment, false, false)
        }
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed, so it pops the fragment back stack
     * exactly like the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Lets fragments call setTitle and have the text shown in the action bar installed by
     * setupActionBar; the ?. skips the update when no action bar is set.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.setTitle(title)
    }

    /**
     * Only touches the action bar; passing null clears the subtitle.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        supportActionBar?.setSubtitle(subtitle)
    }

    /**
     * Unlike the on...Selected methods, passes false as the fourth addFragment argument, and lets
     * the caller keep the fragment off the back stack when addToBackStack is false.
     */
    fun navigateToFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        addFragment(CONTENT_RES_ID, fragment, addToBackStack, false)
    }

    /**
     * Throws when the container is empty (null cannot be cast to BaseFragment) or holds a fragment
     * of another type.
     */
    override fun getFragment(): BaseFragment {
        return supportFragmentManager.findFragmentById(CONTENT_RES_ID) as BaseFragment
    }

    /**
     * Chooses the list screen by isSmartFuelRecommendationSupported; both variants get the same
     * vehicle id and device id. asset.vehicle must be non-null or the !! throws.
     */
    fun onVehicleNotificationSelected(asset: Asset) {
        val fragment = if (isSmartFuelRecommendationSupported()) {
            SmartSettingsVehicleNotificationsListFragment.newInstance(asset.vehicle!!.vehicle.id, asset.deviceId)
        } else {
            SettingsVehicleNotificationsListFragment.newInstance(asset.vehicle!!.vehicle.id, asset.deviceId)
        }
        addFragment(CONTENT_RES_ID, fragment, true, true)
    }

    /**
     * Equivalent to onVehicleNotificationSelected(vehicleId, TRIP_START); the trip-complete method
     * below does the same with TRIP_COMPLETE.
     */
    fun onVehicleTripStartNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(vehicleId, SettingsVehicleNotification.TRIP_START),
            true, true
        )
    }

    fun onVehicleTripCompleteNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.TRIP_COMPLETE
            ), true, true
        )
    }

    fun onDtcHelpSelected() {
        addFragment(CONTENT_RES_ID, IssuesHelpFragment.newInstance(), true, true)
    }

    fun onRecallHelpSelected() {
        addFragment(CONTENT_RES_ID, RecallsHelpFragment.newInstance(), true, true)
    }

    /**
     * When smart fuel recommendation is supported, opens the smart fuel screen with type
     * SMART_FUEL; otherwise the generic notification screen with type LOW_FUEL.
     */
    fun onVehicleLowFuelNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID,
            if (isSmartFuelRecommendationSupported()) {
                SettingsVehicleSmartFuelNotificationFragment.newInstance(vehicleId,
                    SettingsVehicleNotification.SMART_FUEL)
            } else {
                SettingsVehicleNotificationFragment.newInstance(vehicleId,
                    SettingsVehicleNotification.LOW_FUEL)
            }
            ,true,
            true
        )
    }

    fun onVehicleSpeedNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsNotificationSpeedFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.SPEED_LIMIT
            ), true, true
        )
    }

    fun onVehicleSeatbeltNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsSeatbeltNotificationFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.SEATBELTS
            ), true, true
        )
    }

    /**
     * A boolean resource picks the screen. mojioId is passed only to the disturbance sensitivity
     * screen and is not used in the generic branch.
     */
    fun onVehicleDisturbanceNotificationSelected(vehicleId: String, mojioId: String?) {
        addFragment(
            CONTENT_RES_ID, if (resources.getBoolean(R.bool.notification_disturbance_sensitivity_threshold_enabled))
                SettingsNotificationDisturbanceFragment.newInstance(vehicleId, mojioId, SettingsVehicleNotification.DISTURBANCE)
            else
                SettingsVehicleNotificationFragment.newInstance(vehicleId, SettingsVehicleNotification.DISTURBANCE)

            , true, true
        )
    }

    fun onVehicleTowNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.TOWING
            ), true, true
        )
    }

    /**
     * Generic form: the tow, check engine, low battery, DTC, recalls and air filter methods below
     * each give the same result as calling this with their fixed type.
     */
    fun onVehicleNotificationSelected(vehicleId : String, type: SettingsVehicleNotification){
        addFragment(CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(vehicleId, type),
            true, true)
    }

    fun onVehicleCheckEngineNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId, SettingsVehicleNotification.CHECK_ENGINE
            ), true, true
        )
    }

    fun onVehicleLowBatteryNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId, SettingsVehicleNotification.LOW_BATTERY
            ), true, true
        )
    }

    fun onVehicleDtcNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.DTC
            ), true, true
        )
    }

    fun onVehicleRecallsNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId,
                SettingsVehicleNotification.RECALLS
            ), true, true
        )
    }

    fun onVehicleAirFilterNotificationSelected(vehicleId: String) {
        addFragment(
            CONTENT_RES_ID, SettingsVehicleNotificationFragment.newInstance(
                vehicleId, SettingsVehicleNotification.AIR_FILTER
            ), true, true
        )
    }

    fun onExportTripSelected() {
        addFragment(CONTENT_RES_ID, SettingsExportTripFragment.newInstance(), true, true)
    }

    fun onShowDeviceOnMapSelected(deviceId: String) {
        addFragment(CONTENT_RES_ID, DeviceMapFragment.newInstance(deviceId), true, true)
    }

    /**
     * Forwards all three values unchanged; assetId may be null.
     */
    fun onDeviceSettingsSelected(deviceId: String, assetId: String?, sortedId: Int) {
        addFragment(CONTENT_RES_ID, DeviceSettingsFragment.newInstance(deviceId, assetId, sortedId), true, true)
    }

    fun onDeleteAccountSelected() {
        addFragment(CONTENT_RES_ID, DeleteAccountPromptFragment.newInstance(), true, true)
    }

    /**
     * Second step after the prompt screen; both go on the back stack, so back from the final
     * screen returns to the prompt.
     */
    fun onConfirmDeleteAccountSelected() {
        addFragment(CONTENT_RES_ID, DeleteAccountFinalFragment.newInstance(), true, true)
    }

    fun onSosSelected() {
        addFragment(CONTENT_RES_ID, SettingsSosFragment.newInstance(), true, true)
    }

    /**
     * SosNavigation overload for a contact given by name and phone; the overload below opens the
     * same edit screen from a contact id instead.
     */
    override fun onSosContactSelected(name: String, phone: String) {
        addFragment(CONTENT_RES_ID, SettingsEditSosFragment.newInstance(name, phone), true, true)
    }

    override fun onSosContactSelected(contactId: String) {
        addFragment(CONTENT_RES_ID, SettingsEditSosFragment.newInstance(contactId), true, true)
    }

    /**
     * The fragment class comes from the feature navigator's entryPointClassName and is
     * instantiated by name with the navigator's argument bundle, so this class holds no direct
     * reference to that fragment type.
     */
    fun onDataUsageSelected(mojioId: String?, vehicleId: String?) {
        val fragment =
            Fragment.instantiate(
                this, SettingsWiFiDataFragmentFeatureNavigator(this).entryPointClassName,
                SettingsWiFiDataFragmentFeatureNavigator.newArguments(
                    mojioId = mojioId,
                    vehicleId = vehicleId
                )
            )
        addFragment(CONTENT_RES_ID, fragment, true, true)
    }

    companion object {
        /**
         * Every navigation method and getFragment use this one container, so only one settings
         * screen is visible at a time.
         */
        private val CONTENT_RES_ID = R.id.container_content

        /**
         * Keys written by newIntent and read back in onCreate; the two must stay in step.
         */
        const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        const val EXTRA_ARGS = "EXTRA_ARGS"

        fun newAccountIntent(context: Context, userId: String, menu: Int): Intent =
            newIntent(context, SettingsAccountFragment::class.java.name, SettingsAccountFragment.newArguments(userId, menu))

        fun newWifiIntent(context: Context, mojioId: String?, vehicleId: String?): Intent =
            newIntent(context, SettingsWifiFragment::class.java.name, SettingsWifiFragment.newArguments(mojioId, vehicleId))

        fun newDtcIntent(context: Context, vehicleId: String): Intent =
            newIntent(context, DtcListFragment::class.java.name, DtcListFragment.newArguments(vehicleId))

        fun newRecallsIntent(context: Context, vehicleId: String, vinCode: String?, vehicleName: String): Intent =
            newIntent(
                context, RecallsListFragment::class.java.name,
                RecallsListFragment.newArguments(vehicleId, vinCode, vehicleName)
            )

        fun newBatteryIntent(context: Context, vehicle: Vehicle, isZte: Boolean): Intent =
            newIntent(
                context, BatteryStatusInfoFragment::class.java.name,
                BatteryStatusInfoFragment.newArguments(vehicle, isZte)
            )

        fun newFuelIntent(context: Context, vehicleId: String?): Intent =
            newIntent(context, SettingsFuelFragment::class.java.name, SettingsFuelFragment.newArguments(vehicleId))

        /**
         * The parameter is nullable but the !! requires a real context. Bundle.EMPTY is used
         * because the asset list screen takes no arguments.
         */
        fun newNotificationsAssetSelectorIntent(context: Context?): Intent =
            newIntent(context!!, SettingsNotificationsAssetListFragment::class.java.name, Bundle.EMPTY)

        /**
         * Picks the smart or standard list screen by the same support check as
         * onVehicleNotificationSelected; the chosen class name and its arguments are returned as a
         * Pair and destructured.
         */
        fun newNotificationsIntent(context: Context?, assetId: String, deviceId: String?): Intent {
            val (fragmentName, args) = if (context != null && context.isSmartFuelRecommendationSupported()) {
                Pair(
                    SmartSettingsVehicleNotificationsListFragment::class.java.name,
                    SmartSettingsVehicleNotificationsListFragment.newArguments(assetId, deviceId)
                )
            } else {
                Pair(
                    SettingsVehicleNotificationsListFragment::class.java.name,
                    SettingsVehicleNotificationsListFragment.newArguments(assetId, deviceId)
                )
            }
            return newIntent(context!!, fragmentName, args)
        }

        fun newDevicesIntent(context: Context) =
            newIntent(context, DevicesListFragment::class.java.name, Bundle.EMPTY)

        /**
         * Opens the delete-account prompt as the root screen, so the final step pushed by
         * onConfirmDeleteAccountSelected sits on the back stack above it.
         */
        fun newRescindingConsentIntent(context: Context): Intent =
            newIntent(context, DeleteAccountPromptFragment::class.java.name, Bundle.EMPTY)

        fun newLicencesListIntent(context: Context): Intent =
            newIntent(context, LicensesListFragment::class.java.name, Bundle.EMPTY)

        fun newAboutIntent(context: Context): Intent =
            newIntent(context, SettingsAboutFragment::class.java.name, Bundle.EMPTY)

        /**
         * Unlike the other argument-free screens, the SOS screen builds its bundle through its own
         * newArguments rather than Bundle.EMPTY.
         */
        fun newSosIntent(context: Context): Intent =
            newIntent(context, SettingsSosFragment::class.java.name, SettingsSosFragment.newArguments())

        /**
         * Every factory ends here. For example, newDevicesIntent yields an Intent for
         * SettingsActivity whose EXTRA_FRAGMENT_NAME is DevicesListFragment's class name and whose
         * EXTRA_ARGS is Bundle.EMPTY, which onCreate then turns into that fragment.
         */
        private fun newIntent(context: Context, fragmentName: String, args: Bundle): Intent {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_ARGS, args)
            return intent
        }
    }
}
