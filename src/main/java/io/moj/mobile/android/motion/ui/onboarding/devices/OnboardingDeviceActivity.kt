/*
 * Hosts the device onboarding screens: a navigation fragment that stays in place and a content
 * fragment that the start intent or saved state picks. On a fresh start or a new intent, the flag
 * extras are checked in a fixed order and the first match chooses the content fragment. The device
 * id, IMEI and status flags live in fields that later callbacks (claiming, plug-in, connection
 * failure, back) read and update. When the IMEI belongs to an MDI device, it is also handed to
 * SyncUpDriveLeManager, and BLE scanning is stopped on back.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigationFragment
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.helper.FlavourManager
import org.koin.android.ext.android.get

class OnboardingDeviceActivity : AuthenticatedActivity(), OnboardingNavigation {

    private var isOnboarding = false
    /**
     * Set from the intent, saved state or onMojioClaimed. Whenever it is non-null on a fresh
     * start, the connection-failed route wins over every other flag, and back goes through
     * exitFragment.
     */
    internal var mojioId: String? = null
    internal var imei: String? = null
    var isBleOffFlow: Boolean = false

    /**
     * The three status flags below are read once per start and only forwarded to
     * OnboardingBleStatusCustomerSupportFragment.
     */
    internal var gpsStatus = false

    internal var networkStatus = false

    internal var syncUpDriveStatus = false

    override val pageCount: Int = OnboardingDeviceFragment.pageCount

    /**
     * This is a hard cast, so reading it throws if the content container holds a fragment that is
     * not an OnboardingBaseFragment.
     */
    private val currentFragment: OnboardingBaseFragment
        get() = supportFragmentManager.findFragmentById(CONTENT_RES_ID) as OnboardingBaseFragment

    /**
     * This reads the same container as currentFragment. It is only read on back when mojioId is
     * set, and it throws unless that fragment is a BaseExitFragment.
     */
    private val exitFragment: BaseExitFragment
        get() = supportFragmentManager.findFragmentById(CONTENT_RES_ID) as BaseExitFragment

    /**
     * This is a safe cast, so it is null when no navigation fragment is attached yet.
     */
    val navigationFragment: OnboardingNavigationFragment?
        get() = supportFragmentManager.findFragmentById(NAVIGATION_RES_ID) as? OnboardingNavigationFragment

    /**
     * Returns FailureAttemptManagerDefault on every access, so failure counts are kept there
     * rather than in this activity.
     */
    private val failureAttemptManager: FailureAttemptManager
        get() = FailureAttemptManagerDefault

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)
        // The navigation fragment is added before routing so invalidateNavigationFragment can find
        // it once content fragments attach.
        addFragment(NAVIGATION_RES_ID, OnboardingNavigationFragment.newInstance(), false, false)

        // The bundle is passed through so that, on recreation, values come from saved state and no
        // content fragment is added twice.
        handleIntentOrRestoreState(savedInstanceState, intent)
    }

    override fun onResume() {
        super.onResume()

        // Both listeners use the same polling period from resources. The !! throws if the app has
        // no updateServiceManager at this point.
        app.updateServiceManager!!.attachVehicleListener(this, resources.getInteger(R.integer.update_service_polling_period_ms), true)
        app.updateServiceManager!!.attachMojioListener(this, resources.getInteger(R.integer.update_service_polling_period_ms), true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // there are flows where we do NOT restore the previous state.
        // instead the intent extra's (passed via newIntentFor...()) define the fragment to show
        if (intent != null) {
            // Passing a null bundle forces the intent flags to decide, so a new content fragment
            // is always routed here.
            handleIntentOrRestoreState(null, intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.apply {
            // Id, IMEI and onboarding come from the live fields, which may have changed since
            // launch. The other flags, including the three status flags, are copied from the
            // current intent.
            putBoolean(EXTRA_IS_ONBOARDING, isOnboarding)
            putString(EXTRA_MOJIO_ID, mojioId)
            putString(EXTRA_MOJIO_IMEI, imei)
            putBoolean(EXTRA_IS_LOCATE_ODB, intent.getBooleanExtra(EXTRA_IS_LOCATE_ODB, false))
            putBoolean(EXTRA_IS_BLE_SCAN, intent.getBooleanExtra(EXTRA_IS_BLE_SCAN, false))
            putBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND, intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND, false))
            putBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, false))
            putBoolean(EXTRA_IS_BLE_STATUS, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS, false))
            putBoolean(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, false))
            putBoolean(EXTRA_IS_BLE_STATUS_GPS, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_GPS, false))
            putBoolean(EXTRA_IS_BLE_STATUS_NETWORK, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_NETWORK, false))
            putBoolean(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, false))
            putBoolean(EXTRA_IS_BLE_NOTES, intent.getBooleanExtra(EXTRA_IS_BLE_NOTES, false))
            putBoolean(EXTRA_IS_PLUG_IN, intent.getBooleanExtra(EXTRA_IS_PLUG_IN, false))
        }
    }

    private fun handleIntentOrRestoreState(savedInstanceState: Bundle?, intent: Intent) {
        fun isConnectionFailed(activity: OnboardingDeviceActivity): Boolean {
            return activity.mojioId != null
        }

        // With a bundle present, Bundle.getBoolean returns false for a missing key, so the intent
        // is only consulted when there is no bundle. Without either, onboarding defaults to true.
        isOnboarding = savedInstanceState?.getBoolean(EXTRA_IS_ONBOARDING) ?: intent.getBooleanExtra(EXTRA_IS_ONBOARDING, true)

        // Bundle.getString returns null for a missing key, so a saved null id or IMEI still falls
        // back to the intent value.
        mojioId = savedInstanceState?.getString(EXTRA_MOJIO_ID) ?: intent.getStringExtra(EXTRA_MOJIO_ID)
        imei = savedInstanceState?.getString(EXTRA_MOJIO_IMEI) ?: intent.getStringExtra(EXTRA_MOJIO_IMEI)

        gpsStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_GPS) ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_GPS, false)
        networkStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_NETWORK) ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_NETWORK, false)
        syncUpDriveStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE) ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, false)
        val isLocateObd = savedInstanceState?.getBoolean(EXTRA_IS_LOCATE_ODB) ?: intent.getBooleanExtra(EXTRA_IS_LOCATE_ODB, false)
        val isBlePreCondition = savedInstanceState?.getBoolean(EXTRA_IS_BLE_PRE_CONDITION) ?: intent.getBooleanExtra(EXTRA_IS_BLE_PRE_CONDITION, false)
        val isBleScan = savedInstanceState?.getBoolean(EXTRA_IS_BLE_SCAN) ?: intent.getBooleanExtra(EXTRA_IS_BLE_SCAN, false)
        val isBleDeviceNotFound = savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND) ?: intent.getBooleanExtra(
            EXTRA_IS_BLE_DEVICE_NOT_FOUND,
            false
        )
        val isBleDeviceFound = savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_FOUND) ?: intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_FOUND, false)
        val isBleOff = savedInstanceState?.getBoolean(EXTRA_IS_BLE_OFF) ?: intent.getBooleanExtra(EXTRA_IS_BLE_OFF, false)
        val isBleDeviceNotFoundCustomerSupport = savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT)
            ?: intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, false)
        val isBleStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS) ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS, false)
        val isBleStatusCustomerSupport = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT)
            ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, false)
        val isBleNotes = savedInstanceState?.getBoolean(EXTRA_IS_BLE_NOTES) ?: intent.getBooleanExtra(EXTRA_IS_BLE_NOTES, false)

        val isPlugIn = savedInstanceState?.getBoolean(EXTRA_IS_PLUG_IN) ?: intent.getBooleanExtra(EXTRA_IS_PLUG_IN, false)

        // The MDI IMEI is registered before routing so that BLE fragments created below can use
        // SyncUpDriveLeManager with it.
        if (get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
            SyncUpDriveLeManager.bleDeviceIMEI = imei
        }

        // on a restored state the fragment manager brings back the content fragment itself
        if (savedInstanceState == null) {

            // The branches are tried in order and the first true one wins. For example, an intent
            // with both a mojio id and the plug-in flag shows the connection-failed flow. Branches
            // that need an IMEI add nothing when it is null.
            when {
                // isConnectionFailed already ensured mojioId is non-null. A missing IMEI is passed
                // on as an empty string.
                isConnectionFailed(this) -> mojioId?.let { onConnectionFailed(it, imei.orEmpty()) }
                isLocateObd -> addFragment(CONTENT_RES_ID, OnboardingLocateObdFragment.newInstance(isOnboarding), false, true)
                isBlePreCondition -> imei?.let { addFragment(CONTENT_RES_ID, OnboardingBlePreConditionFragment.newInstance(isOnboarding, it), false, true) }
                isBleScan -> imei?.let { addFragment(CONTENT_RES_ID, OnboardingBleScanFragment.newInstance(isOnboarding, it), false, true) }
                isBleDeviceNotFound -> addFragment(CONTENT_RES_ID, OnboardingBleDeviceNotFoundFragment.newInstance(isOnboarding), false, true)
                isBleDeviceFound -> addFragment(CONTENT_RES_ID, OnboardingBleDeviceFoundFragment.newInstance(isOnboarding), false, true)
                isBleOff -> addFragment(CONTENT_RES_ID, OnboardingBleOffFragment.newInstance(isOnboarding), false, true)
                isBleDeviceNotFoundCustomerSupport -> addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleDeviceNotFoundCustomerSupportFragment.newInstance(isOnboarding),
                    false,
                    true
                )
                isBleStatus -> imei?.let { addFragment(CONTENT_RES_ID, OnboardingBleStatusFragment.newInstance(isOnboarding, it), false, true) }
                isBleStatusCustomerSupport -> imei?.let {
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingBleStatusCustomerSupportFragment.newInstance(isOnboarding, it, gpsStatus, networkStatus, syncUpDriveStatus),
                        false,
                        true
                    )
                }
                isBleNotes -> addFragment(CONTENT_RES_ID, OnboardingBleNotesFragment.newInstance(isOnboarding), false, true)
                // The plug-in screen accepts a null IMEI, unlike the BLE screens above.
                isPlugIn -> addFragment(CONTENT_RES_ID, OnboardingPlugInFragment.newInstance(imei), false, true)
                else -> addFragment(CONTENT_RES_ID, OnboardingStartFragment.newInstance(), false, false)
            }
        }
    }

    /**
     * The order matters: BLE is stopped first, then unsaved IMEI input is checked, then the exit
     * flow, and only then the default back.
     */
    override fun onBackPressed() {

        val currentFragment = supportFragmentManager.findFragmentById(CONTENT_RES_ID)

        // Stops the scan and the connection for MDI devices even when back is then ignored on the
        // insert-SIM screen.
        if (get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
            SyncUpDriveLeManager.stopBleScan()
            SyncUpDriveLeManager.disconnect()
        }

        // On the insert-SIM screen, back does nothing further, so the user cannot leave it with
        // back.
        if (currentFragment !is OnboardingInsertSIMFragment) {
            // The IMEI field is only present on some content fragments, so a null view counts as
            // no changes.
            val editImei: PinTextInputLayout? = findViewById(R.id.edit_imei)
            val imeiCharSequence = editImei?.text
            val hasMadeChanges = imeiCharSequence != null && imeiCharSequence.isNotEmpty()

            when {
                hasMadeChanges -> showUnsavedChangesDialog()
                // With a claimed or failed device, the content fragment decides how to leave
                // through onExit.
                mojioId != null -> exitFragment.onExit()
                else -> super.onBackPressed()
            }
        }
    }

    override fun navigateBack() {
        onBackPressed()
    }

    /**
     * Does nothing unless the content fragment offers a next action. It throws if that fragment is
     * not an OnboardingBaseFragment.
     */
    override fun navigateNext() {
        (currentFragment as? OnboardingNavigation.HasNextAction)?.onNextAction()
    }

    /**
     * Content fragments call this when they appear, to sync the page indicator and show or hide
     * the navigation bar. Nothing happens if the navigation fragment is missing.
     */
    fun invalidateNavigationFragment(fragment: OnboardingDeviceFragment) {
        navigationFragment?.let {
            it.onPageSelected(fragment.pageNumber)

            supportFragmentManager.beginTransaction()
                .apply {
                    // Visibility is changed through a fragment transaction, unlike hideNavigation,
                    // which hides the container view directly.
                    if (fragment.isNavigationVisible()) show(it) else hide(it)
                }
                .commit()
        }
    }

    fun onShowBarcodeScanner() {
        addFragment(CONTENT_RES_ID, OnboardingBarcodeFragment.newInstance(), true, false)
    }

    fun onFindIMEI() {
        addFragment(CONTENT_RES_ID, OnboardingFindIMEIFragment.newInstance(isOnboarding), true, true)
    }

    fun onManualEntry() {
        addFragment(CONTENT_RES_ID, OnboardingManualEntryFragment.newInstance(isOnboarding), true, true)
    }

    /**
     * The claimed id and IMEI replace the fields, so later back presses and saved state use the
     * claimed device.
     */
    fun onMojioClaimed(mojio: Mojio) {
        mojioId = mojio.id
        imei = mojio.imei

        val isMdiDevice = get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)

        if (isMdiDevice) {
            SyncUpDriveLeManager.bleDeviceIMEI = imei
        }

        // Only non-MDI devices in the ZTE flavour can reach the insert-SIM screen.
        var showInsertSim = get<FlavourManager>().isZTEDevice() && !isMdiDevice

        // only IMEIs starting with one of the configured prefixes get the insert SIM screen
        if (showInsertSim && resources.getBoolean(R.bool.onboarding_has_6200_and_6500_devices)) {
            val imeis = resources.getStringArray(R.array.onboarding_show_insert_sim_screen_for_imeis_in_range)
            showInsertSim = imeis.any { mojio.imei?.startsWith(it) == true }
        }

        if (showInsertSim) {
            addFragment(CONTENT_RES_ID, OnboardingInsertSIMFragment.newInstance(isOnboarding), true, true)
        } else {
            // The claimed IMEI is passed on here, while the path through the SIM screen ends in
            // onSIMCardInserted, which passes null.
            onPlugIn(mojio.imei)
        }
    }

    fun onSIMCardInserted() {
        onPlugIn(null)
    }

    private fun onPlugIn(imei: String?) {
        addFragment(CONTENT_RES_ID, OnboardingPlugInFragment.newInstance(imei), false, true)
    }

    fun hideNavigation() {
        // The container view itself is set to GONE, which invalidateNavigationFragment does not
        // undo because it only shows or hides the fragment.
        findViewById<View>(NAVIGATION_RES_ID)?.visibility = View.GONE
    }

    /**
     * Called from routing and from outside. The manager's callback decides, per IMEI, whether this
     * failure shows the contact-support screen or the retry screen.
     */
    fun onConnectionFailed(mojioId: String, imei: String) {

        failureAttemptManager.onNextFailure(imei) { showContactSupport ->

            if (showContactSupport) {
                // The third argument is the inverse of isOnboarding, so the two flows pass
                // opposite values for this fragment.
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingContactSupportFragment.newInstance(isOnboarding, mojioId, imei),
                    !isOnboarding,
                    false
                )

                // Called for the same IMEI right after contact support is shown, and only on that
                // branch.
                failureAttemptManager.refreshAttempts(imei)
            } else {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingConnectionFailedFragment.newInstance(isOnboarding, mojioId, imei),
                    !isOnboarding,
                    false
                )
            }
        }
    }

    /**
     * Closes the activity, so the caller that started the connection-failed flow takes over again.
     */
    fun onConnectionRetry(mojio: Mojio) {
        finish()
    }

    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.claim_device_imei_changes_not_saved_title)
            .setMessage(R.string.claim_device_imei_changes_not_saved_message)
            .setPositiveButton(R.string.discard) { _, _ -> super.onBackPressed() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        private val CONTENT_RES_ID = R.id.container_content
        private val NAVIGATION_RES_ID = R.id.container_navigation

        /**
         * The keys below serve both as intent extras and as saved-state keys, so renaming one
         * changes both.
         */
        const val EXTRA_MOJIO_IMEI = "EXTRA_MOJIO_IMEI"

        const val EXTRA_IS_ONBOARDING = "EXTRA_IS_ONBOARDING"
        private const val EXTRA_IS_LOCATE_ODB = "EXTRA_IS_LOCATE_ODB"
        private const val EXTRA_IS_BLE_PRE_CONDITION = "EXTRA_IS_BLE_PRE_CONDITION"
        private const val EXTRA_IS_PLUG_IN = "EXTRA_IS_PLUG_IN"
        private const val EXTRA_MOJIO_ID = "EXTRA_MOJIO_ID"
        private const val EXTRA_IS_BLE_SCAN = "EXTRA_IS_BLE_SCAN"
        private const val EXTRA_IS_BLE_DEVICE_NOT_FOUND = "EXTRA_IS_BLE_DEVICE_NOT_FOUND"
        private const val EXTRA_IS_BLE_DEVICE_FOUND = "EXTRA_IS_BLE_DEVICE_FOUND"
        private const val EXTRA_IS_BLE_OFF = "EXTRA_IS_BLE_OFF"
        private const val EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT = "EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT"
        private const val EXTRA_IS_BLE_STATUS = "EXTRA_IS_BLE_STATUS"
        private const val EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT = "EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT"
        /**
         * Public status keys let other code build or read these extras directly.
         */
        const val EXTRA_IS_BLE_STATUS_GPS = "EXTRA_IS_BLE_STATUS_GPS"
        const val EXTRA_IS_BLE_STATUS_NETWORK = "EXTRA_IS_BLE_STATUS_NETWORK"
        const val EXTRA_IS_BLE_STATUS_SYNCUPDRIVE = "EXTRA_IS_BLE_STATUS_SYNCUPDRIVE"
        private const val EXTRA_IS_BLE_NOTES = "EXTRA_IS_BLE_NOTES"

        /**
         * This is the only factory that can start in onboarding mode. All the others set
         * onboarding to false.
         */
        fun newIntent(context: Context, isOnboarding: Boolean): Intent {
            val intent = Intent(context, OnboardingDeviceActivity::class.java)
            intent.putExtra(EXTRA_IS_ONBOARDING, isOnboarding)
            return intent
        }

        /**
         * Setting a mojio id alone is enough to route to the connection-failed flow.
         */
        fun newIntentForConnectionFailed(context: Context, mojioId: String, imei: String): Intent {
            val intent = Intent(context, OnboardingDeviceActivity::class.java)
            intent.putExtra(EXTRA_IS_ONBOARDING, false)
            intent.putExtra(EXTRA_MOJIO_ID, mojioId)
            intent.putExtra(EXTRA_MOJIO_IMEI, imei)
            return intent
        }

        fun newIntentForLocateOdb(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_LOCATE_ODB, true)
            }
        }

        fun newIntentForBleStatus(context: Context, imei: String): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_STATUS, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }
        }

        /**
         * The three booleans travel to OnboardingBleStatusCustomerSupportFragment through the
         * fields set in handleIntentOrRestoreState.
         */
        fun newIntentForBleStatusCustomerSupport(context: Context, imei: String, gpsStatus: Boolean, networkStatus: Boolean, syncUpDriveStatus: Boolean): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, true)
                putExtra(EXTRA_IS_BLE_STATUS_GPS, gpsStatus)
                putExtra(EXTRA_IS_BLE_STATUS_NETWORK, networkStatus)
                putExtra(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, syncUpDriveStatus)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }
        }

        /**
         * A null IMEI is stored as a null extra, so routing then adds no fragment and the content
         * area stays empty.
         */
        fun newIntentForBlePreCondition(context: Context, imei: String?): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_PRE_CONDITION, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }
        }

        fun newIntentForLeDeviceNotFound(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND, true)
            }
        }

        fun newIntentForLeOff(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_OFF, true)
            }
        }

        fun newIntentForLeDeviceFound(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_FOUND, true)
            }
        }

        /**
         * Despite the name, this sets the customer-support not-found flag, not
         * EXTRA_IS_BLE_DEVICE_NOT_FOUND, and it is checked after the plain not-found, found and
         * BLE-off flags.
         */
        fun newIntentForBleDeviceNotFound(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, true)
            }
        }

        fun newIntentForBleNotes(context: Context): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_NOTES, true)
            }
        }

        /**
         * A null IMEI is allowed here because the plug-in screen takes one.
         */
        fun newIntentForPlugIn(context: Context, imei: String? = null): Intent {
            return Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_PLUG_IN, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }
        }
    }
}
