/*
 * Turns a launch Intent into one notification detail screen. Each companion factory builds
 * argument bundles for a specific detail fragment and passes them, with that fragment's class name
 * and tracking extras, to the private newIntent. When the activity is created, it reads the class
 * name back, instantiates the fragment with the bundle and places it in the content container. It
 * also records the launch for analytics. Later screens (DTC coverage, glovebox documents) are
 * stacked in the same container. Back first unwinds that fragment stack; when this activity is
 * alone in its task, back opens Home before finishing.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.featureNavigation.DtcCoverageFragmentNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesModalFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.SmartServiceScheduleFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.isGloveboxAuthenticationEnabled
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupActionBar

/**
 * Notification detail to be opened from a notification
 */
class NotificationDetailActivity : AuthenticatedActivity() {

    /**
     * Vehicle passed to showGlovebox, kept so onActivityResult can open its document categories
     * once authentication succeeds; it stays null until showGlovebox runs.
     */
    private var vehicle: Vehicle? = null

    /**
     * The fragment to show comes entirely from the Intent extras written by newIntent, so any
     * caller that builds the Intent by hand must set at least EXTRA_FRAGMENT_NAME.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)

        // The toolbar setup receives true only when the screen was not opened from a notification;
        // notification launches get a close menu item in onCreateOptionsMenu instead.
        findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupActionBar(
            this,
            !intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false),
            null
        )

        // Either extra may be null; a null bundle is handed to the fragment as-is.
        val args = intent.getBundleExtra(EXTRA_DATA_BUNDLE)
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
        // The name must be a fully qualified Fragment subclass with a public no-argument
        // constructor, because it is created by reflection from this string.
        if (!fragmentName.isNullOrEmpty()) {
            val fragment = Fragment.instantiate(this, fragmentName, args)
            // Added without the back stack, so it is the base screen: back from it falls through
            // to the task check in onBackPressed rather than popping to an empty container.
            addFragment(FRAGMENT_CONTAINER, fragment, false, false)
        } else {
            // onCreate keeps running after finish(), so the analytics call below still fires even
            // when no fragment was given.
            finish()
        }

        // Extras written by newIntent default to empty strings, so a missing type, id or user
        // arrives here as an empty string; only Intents not built by newIntent pass nulls.
        Event.trackOriginOfApplicationLaunchFromNotification(
            this@NotificationDetailActivity.baseContext,
            intent.getStringExtra(NOTIFICATION_ID),
            intent.getStringExtra(NOTIFICATION_TYPE),
            intent.getStringExtra(USER_ID)
        )
    }

    /**
     * When launched from a notification, the close item replaces the parent result and the method
     * always returns true so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val created = super.onCreateOptionsMenu(menu)

        if (intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)) {
            menuInflater.inflate(R.menu.menu_close_clear, menu)
            // The close item uses a custom action view, so its click goes through this listener
            // rather than onOptionsItemSelected; routing it to onBackPressed makes close follow
            // the same fragment and Home rules as back.
            menu.findItem(R.id.close).actionView.setOnClickListener { onBackPressed() }
            return true
        }
        return created
    }

    /**
     * The declared exceptions are for Java callers; the body itself only delegates to the
     * navigator.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun showDtcCoverage(
        assetId: String,
        screenTitle: String,
        assetName: String,
        code: String
    ) {
        // The navigator may return no fragment, in which case nothing changes on screen. When it
        // does return one, the fragment goes on the back stack, so back returns to the
        // notification detail.
        DtcCoverageFragmentNavigator(
            context = this,
            assetId = assetId,
            screenTitle = screenTitle,
            assetName = assetName,
            code = code
        ).fragment()?.let { fragment ->
            addFragment(FRAGMENT_CONTAINER, fragment, true, false)
        }
    }

    /**
     * Entry point for opening a vehicle's glovebox documents; the vehicle is stored first because
     * the authentication path finishes later in onActivityResult.
     */
    fun showGlovebox(vehicle: Vehicle) {
        this.vehicle = vehicle
        // Authentication is shown only while the feature is on and the preference is still true,
        // which it is by default when never set. Once one login succeeds the preference is
        // cleared, so later calls go straight to the categories.
        if (this.isGloveboxAuthenticationEnabled() && Preference.SHOW_GLOVEBOX_AUTHENTICATION.getBooleanValue(this, true)) {
            startActivityForResult(
                GloveBoxAuthenticationActivity.newIntent(
                    this,
                    VehicleUtils.normalizeVehicleName(this, vehicle)
                ),
                REQUEST_CODE_GLOVEBOX_AUTHENTICATION
            )
        } else {
            showDocumentCategoriesModalFragment(vehicle)
        }
    }

    /**
     * Only a successful result for the glovebox request code continues the flow; cancelled or
     * other results leave the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GLOVEBOX_AUTHENTICATION && resultCode == RESULT_OK) {
            // Clearing the preference before showing the documents makes every later showGlovebox
            // call skip authentication.
            Preference.SHOW_GLOVEBOX_AUTHENTICATION.setValue(this, false)

            // If no vehicle is held, no fragment is shown.
            vehicle?.let {
                showDocumentCategoriesModalFragment(it)
            }

        }
    }

    /**
     * Back is resolved in order: pop stacked fragments first, then decide whether Home must be
     * started beneath the exit.
     */
    override fun onBackPressed() {
        // Fragments added by showDtcCoverage or the glovebox flow are popped one per press before
        // the activity itself is left.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        // Example: opened from a notification into a fresh task, the count is 1, so Home is
        // started with the saved selected asset; opened from inside the app with Home below, the
        // count is 2 and the activity just finishes. A count of 0, when no task is found, also
        // starts Home.
        if (backStackSize() <= 1) {
            startActivity(
                HomeActivity.newNormalStateIntent(
                    this,
                    Preference.SELECTED_ASSET.getValue(this)
                )
            )
        }
        // This runs on every path that leaves the screen, including after Home has been started,
        // so this screen never stays under Home.
        finish()
    }

    /**
     * Counts the activities in the current task so onBackPressed can tell whether this screen is
     * the task's only activity.
     */
    private fun backStackSize(): Int {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Before Android M the first running task is read through getRunningTasks, capped at five
        // entries; from M on the app's own task list is used.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activityManager.getRunningTasks(5)[0].numActivities
        } else {
            // Falls back to 0 when no app task or task info exists, which onBackPressed treats
            // like a single-activity task.
            activityManager.appTasks.firstOrNull()?.taskInfo?.numActivities ?: 0
        }
    }

    /**
     * Requires the vehicle to have a non-null id; a null id throws here. The modal is added to the
     * back stack so back closes it and returns to the detail.
     */
    private fun showDocumentCategoriesModalFragment(vehicle: Vehicle) {
        addFragment(
            containerRes = FRAGMENT_CONTAINER,
            fragment = DocumentCategoriesModalFragment.newInstance(
                vehicle.id!!,
                vehicle.vin
            ),
            addToBackStack = true,
            animate = false
        )
    }

    /**
     * Intent extra keys and the factories that fill them; the keys must match between newIntent
     * and the reads in onCreate and onCreateOptionsMenu.
     */
    companion object {

        private val TAG = "NotificationDetailActivity"
        /**
         * Public so other code can read or set the flag that switches between the up-style toolbar
         * and the close menu item.
         */
        const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        private const val USER_ID = "USER_ID"
        /**
         * Single container for the base detail fragment and for every fragment stacked on it.
         */
        private const val FRAGMENT_CONTAINER = R.id.container_content
        /**
         * Must match the check in onActivityResult, or a successful authentication would not open
         * the documents.
         */
        private const val REQUEST_CODE_GLOVEBOX_AUTHENTICATION = 1

        /**
         * Every factory follows the same two steps: build the target fragment's arguments with its
         * own newArguments, then wrap them with that fragment's class name through newIntent.
         */
        fun newIntentForMapEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            latLng: LatLng,
            timestamp: Long,
            notificationTitle: String,
            notificationSubtitle: String?,
            showAddress: Boolean,
            notificationAddress: String?,
            additionalDescription: String?,
            online: Boolean,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            // The argument order must follow MapNotificationDetailFragment.newArguments exactly,
            // since most values share types and a swap would still compile.
            val fragmentArgs = MapNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                latLng,
                timestamp,
                notificationTitle,
                notificationSubtitle,
                showAddress,
                notificationAddress,
                additionalDescription,
                online
            )
            return newIntent(
                context,
                MapNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * The geofence centre and polyline are nullable, while the asset location and radius are
         * always supplied.
         */
        fun newIntentForGeofenceEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLocation: LatLng,
            geofenceLatLng: LatLng?,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String?,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {

            val fragmentArgs = GeofenceNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                assetLocation,
                geofenceLatLng,
                geofenceRadius,
                geofencePolyline,
                timestamp,
                notificationTitle,
                notificationAddress
            )
            return newIntent(
                context,
                GeofenceNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * isNotification comes after the defaulted tracking parameters, so callers that skip those
         * defaults must pass it by name.
         */
        fun newIntentForBasicEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            notificationSubTitle: String?,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = BasicNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                notificationTitle,
                notificationSubTitle,
                content
            )
            return newIntent(
                context,
                BasicNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Low fuel, low battery and new car all share the argument layout of
         * BaseVehicleNotificationDetailFragment; only the class name passed to newIntent decides
         * which screen opens.
         */
        fun newIntentForLowFuel(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = BaseVehicleNotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle, content
            )
            return newIntent(
                context,
                LowFuelNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForLowBattery(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = BaseVehicleNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                notificationTitle,
                content
            )
            return newIntent(
                context,
                LowBatteryNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForNewCar(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = BaseVehicleNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                notificationTitle,
                content
            )
            return newIntent(
                context,
                NewCarNotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        fun newIntentForDtc(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = DtcNotificationFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                code,
                severity,
                summary
            )
            return newIntent(
                context,
                DtcNotificationFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        fun newIntentForOilEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            // Oil, tire pressure and brake fluid events all open the same generic
            // NotificationDetailFragment with identical arguments, so the title and screen title
            // carry the only difference between them.
            val fragmentArgs = NotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle
            )
            return newIntent(
                context,
                NotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForTirePressureEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentArgs = NotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle
            )
            return newIntent(
                context,
                NotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        fun newIntentForRecall(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            componentId: String?,
            summary: String?,
            correctiveAction: String?,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val fragmentArgs = RecallNotificationFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, componentId, summary, correctiveAction
            )
            return newIntent(
                context,
                RecallNotificationFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        /**
         * When no screen title is given, it defaults to the battery alert string resolved from the
         * supplied context.
         */
        fun newIntentForBatteryPrediction(
            context: Context,
            assetId: String,
            screenTitle: String = context.getString(R.string.battery_alert_title),
            assetName: String?,
            timestamp: Long,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentClassName = BatteryPredictionFragment::class.java.name
            val fragmentArgs = BatteryPredictionFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp
            )
            return newIntent(
                context,
                fragmentClassName,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        /**
         * The default screen title here is the air filter card title resource.
         */
        fun newIntentForAirFilterPrediction(
            context: Context,
            assetId: String,
            screenTitle: String = context.getString(R.string.card_air_title),
            assetName: String?,
            timestamp: Long,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentClassName = AirFilterPredictionFragment::class.java.name
            val fragmentArgs = AirFilterPredictionFragment.newArguments(
                assetId, screenTitle, assetName, timestamp
            )
            return newIntent(
                context,
                fragmentClassName,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        /**
         * Carries no notification type, id or user, so analytics receives empty strings for this
         * launch; isNotification is passed to the fragment's arguments as well as to the Intent.
         */
        fun newIntentForMaintenanceReminderEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            isNotification: Boolean
        ): Intent {
            val fragmentClassName = SmartServiceScheduleFragment::class.java.name
            val fragmentArgs = SmartServiceScheduleFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                isNotification
            )
            // Uses the defaulted tracking parameters of newIntent.
            return newIntent(context, fragmentClassName, fragmentArgs, isNotification)
        }

        fun newIntentForBrakeFluidEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentArgs = NotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                notificationTitle
            )
            return newIntent(
                context,
                NotificationDetailFragment::class.java.name,
                fragmentArgs,
                isNotification,
                notificationType,
                notificationId, userId
            )
        }

        /**
         * Writes all six extras every time, so onCreate never sees a missing tracking extra for
         * Intents built here. The data bundle may be null.
         */
        private fun newIntent(
            context: Context,
            fragmentName: String,
            dataBundle: Bundle?,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            // Stored as a class name string rather than an instance, so the fragment is recreated
            // from scratch when the activity starts.
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            intent.putExtra(EXTRA_IS_NOTIFICATION, isNotification)
            intent.putExtra(NOTIFICATION_TYPE, notificationType)
            intent.putExtra(NOTIFICATION_ID, notificationId)
            intent.putExtra(USER_ID, userId)
            return intent
        }
    }
}
