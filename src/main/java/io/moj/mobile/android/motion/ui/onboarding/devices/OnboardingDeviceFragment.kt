/*
 * Claims a device by IMEI, loads and unclaims devices, and runs a Bluetooth LE scan that checks
 * whether the device is nearby, all as a shared base for onboarding screens. syncData picks a
 * Retrofit call by request code and enqueues it inside persisting or deleting callbacks. Results
 * come back through this fragment's Listener methods, which dismiss progress, record an analytics
 * event chosen by the concrete subclass and hand off to OnboardingDeviceActivity. The scan is
 * started by pullMdiStatusFromDeviceWithTimeout and ends in onBleFound, onBleError or a 30-second
 * timeout. All of these outcomes report to the screen through CommonListener, and they share
 * scanTimeoutHandler and SyncUpDriveLeManager.failureTimes.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.moj.java.sdk.Query
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetMojioCallback
import io.moj.mobile.android.motion.data.callback.GetMojiosCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.model.ClaimMojioError
import io.moj.mobile.android.motion.service.ble.drive.BleState
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.helper.FlavourManager

import kotlinx.coroutines.launch

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

/**
 * Subclasses supply the screen UI and hooks such as onAlreadyClaimedByUser, onImeiNotProvisioned
 * and onOtherError. The `when (this)` checks below choose analytics events only for the barcode
 * and manual-entry subclasses.
 */
abstract class OnboardingDeviceFragment : OnboardingBaseFragment(),
    ClaimMojioCallback.Listener, UnclaimMojioCallback.Listener,
    GetMojiosCallback.Listener, GetMojioCallback.Listener,
    GetVehicleCallback.Listener, CustomerSupportUtils.Supportable, SyncUpDriveLeManager.BleCallback {

    /**
     * Each request code has its own value, so syncData, onActivityResult and
     * onRequestPermissionsResult can route on it. Code 5 is shared by the CALL_PHONE permission
     * request and the explanation dialog that follows it, so both results end up in the same
     * handlers.
     */
    companion object {
        const val REQUEST_CODE_LOCATION_PERMISSIONS_DISABLED = 7
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 5
        private const val REQUEST_CODE_LOCATION_RESOLVE = 6
        const val REQUEST_CODE_API_UNCLAIM_MOJIO = 4
        const val REQUEST_API_GET_DEVICE = 2
        const val REQUEST_API_GET_VEHICLE = 3
        const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"
        const val TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG = "TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG"
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"
        const val REQUEST_API_CLAIM_DEVICE = 0
        const val REQUEST_API_GET_DEVICES = 1

        /**
         * A null imei is stored under its key as null. onCreate reads EXTRA_IS_ONBOARDING from
         * saved state or the host activity's intent, not from this Bundle.
         */
        fun newArguments(isOnboarding: Boolean, imei: String? = null): Bundle {
            val args = Bundle()
            args.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
            args.putString("EXTRA_MOJIO_IMEI", imei)
            return args
        }

        /**
         * gpsStatus has no default, so a caller that omits imei must pass the remaining flags by
         * name.
         */
        fun newArguments(
            isOnboarding: Boolean,
            imei: String? = null,
            gpsStatus: Boolean,
            networkStatus: Boolean,
            syncUpDriveStatus: Boolean
        ): Bundle {
            val args = Bundle()
            args.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
            args.putString("EXTRA_MOJIO_IMEI", imei)
            args.putBoolean("EXTRA_IS_BLE_STATUS_GPS", gpsStatus)
            args.putBoolean("EXTRA_IS_BLE_STATUS_NETWORK", networkStatus)
            args.putBoolean(
                "EXTRA_IS_BLE_STATUS_SYNCUPDRIVE",
                syncUpDriveStatus
            )
            return args
        }
    }

    /**
     * Set by onClaimSuccess and onApiGetMojioSuccess, and null when a claim result held no device.
     */
    protected var mojio: Mojio? = null
    protected var mojios: List<Mojio>? = null
    /**
     * Used as the path parameter for REQUEST_API_GET_DEVICE and as the Id selection handed to
     * withDelete for the same record.
     */
    protected var mojioId: String? = null
    protected var vehicleId: String? = null
    /**
     * Kept so the click listener can be attached after build; positive clicks reach onClick.
     */
    private var bleDialog: AlertDialogFragment? = null
    /**
     * Stays null when the system has no BluetoothManager, and isBluetoothReady then reports false.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * Must be set through setCommonListener before any scan, timeout or onBleOff path runs;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var commonListener: CommonListener

    /**
     * Created on first use with this fragment as the Supportable, so contactRes and
     * getContactSupportFragment feed it.
     */
    protected val contactSupport: CustomerSupportUtils.ContactSupport by lazy {
        CustomerSupportUtils.CustomerSupportFactory.create(
            this
        )
    }

    /**
     * The cast throws if the fragment is detached or hosted by any other activity, so use it only
     * while attached.
     */
    val onboardingActivity: OnboardingDeviceActivity
        get() = activity as OnboardingDeviceActivity

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Only the scan
     * timeout is posted here, so removeCallbacksAndMessages(null) cancels exactly that timeout.
     */
    private val scanTimeoutHandler = Handler()
    /**
     * On success nothing happens here; the retry comes only through onActivityResult after a
     * resolution dialog.
     */
    private val onLocationRequestCompleteListener: OnCompleteListener<LocationSettingsResponse> =
        object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(task: Task<LocationSettingsResponse>) {
                // if fragment is not added, it is too early to do the operations in context
                if (!isAdded) {
                    return
                }
                try {
                    // getResult rethrows the task's failure as ApiException so its status code can
                    // be inspected. Status codes other than RESOLUTION_REQUIRED are dropped
                    // silently.
                    task.getResult(ApiException::class.java)
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            if (exception is ResolvableApiException) {
                                try {
                                    // Show the dialog by calling startIntentSenderForResult() and check the
                                    // result in onActivityResult().
                                    startIntentSenderForResult(
                                        exception.resolution.intentSender,
                                        REQUEST_CODE_LOCATION_RESOLVE,
                                        null, 0, 0, 0, null
                                    )
                                } catch (e: IntentSender.SendIntentException) {
                                    // Ignore the error.
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * Saved state wins so the flag survives recreation; otherwise it falls back to the intent
     * extra. The `!!` throws if there is no host activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isOnboarding =
            savedInstanceState?.getBoolean("EXTRA_IS_ONBOARDING", false)
                ?: activity?.intent?.getBooleanExtra(
                    "EXTRA_IS_ONBOARDING",
                    false
                )!!
    }

    override fun onStart() {
        super.onStart()

        // Lets the host refresh its navigation for whichever onboarding fragment is now visible.
        onboardingActivity.invalidateNavigationFragment(this)
    }

    /**
     * Cancelling the timeout and stopping the scan before the view goes away keeps either callback
     * from driving CommonListener on a dead view.
     */
    override fun onDestroyView() {
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.stopBleScan()
        super.onDestroyView()
    }

    /**
     * This fragment is the click listener of the Bluetooth dialog, and only the positive button is
     * acted on. close() builds the unclaim request from onboardingActivity.mojioId synchronously,
     * so the id must be cleared after close(), not before.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            close()
            onboardingActivity.mojioId = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
    }

    /**
     * The cast is safe, so a missing service leaves the adapter null instead of crashing.
     * Resetting failureTimes means each new screen starts its failure count at zero.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE)
                as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        SyncUpDriveLeManager.initialize(requireContext())
        SyncUpDriveLeManager.failureTimes = 0
    }

    /**
     * Every branch is asynchronous; results arrive later through the matching Listener methods on
     * this fragment. The v2Api `!!` throws in every branch except unclaim, which skips the call
     * when the API is null.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_API_CLAIM_DEVICE -> {
                // The chosen event goes to ClaimMojioCallback; for example,
                // OnboardingBarcodeFragment passes ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT and any other
                // subclass passes Event.TIMEOUT.
                val trackingEvent = when (this) {
                    is OnboardingBarcodeFragment -> Event.ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT
                    is OnboardingManualEntryFragment -> Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_TIMEOUT
                    else -> Event.TIMEOUT
                }
                // Launched in the view's lifecycle scope so the progress dialog is shown only
                // while the view exists; viewLifecycleOwner throws if there is no view yet.
                viewLifecycleOwner.lifecycleScope.launch {
                    dialogHelper?.showProgress(R.string.claim_device_dialog_claiming_device)
                }
                val api = getDefaultScope().get<MojioClient>().v2Api!!
                api.claimMojio(Mojio(imei)).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        ClaimMojioCallback(
                            this,
                            requestCode,
                            true,
                            trackingEvent
                        )
                    )
                )
            }
            REQUEST_API_GET_DEVICES -> {
                // The page size comes from the update_service_mojios_to_sync integer resource.
                // Unlike the single-item branches, withDelete is given only the class here, with
                // no Id Selection.
                val query = Query().top(
                    resources.getInteger(R.integer.update_service_mojios_to_sync)
                )
                val api = getDefaultScope().get<MojioClient>().v2Api!!
                api.getMojios(query).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        GetMojiosCallback(
                            this,
                            requestCode,
                            false
                        )
                    )
                        .withDelete(Mojio::class.java)
                )
            }
            REQUEST_API_GET_DEVICE -> {
                val api = getDefaultScope().get<MojioClient>().v2Api!!
                api.getMojio(mojioId).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        GetMojioCallback(
                            this,
                            requestCode,
                            false
                        )
                    )
                        .withDelete(Selection.equals("Id", mojioId), Mojio::class.java)
                )
            }
            REQUEST_API_GET_VEHICLE -> {
                val api = getDefaultScope().get<MojioClient>().v2Api!!
                // The result is reported under REQUEST_API_GET_DEVICE, not under the requestCode
                // of this branch.
                api.getVehicle(vehicleId).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        GetVehicleCallback(
                            this,
                            REQUEST_API_GET_DEVICE,
                            false
                        )
                    )
                        .withDelete(Selection.equals("Id", vehicleId), Vehicle::class.java)
                )
            }
            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                // onboardingActivity.mojioId is read twice, and the `!!` throws if it is null;
                // close() only reaches this branch when it is non-null.
                getDefaultScope().get<MojioClient>().v2Api
                    ?.unclaimMojio(onboardingActivity.mojioId)
                    ?.enqueue(
                        DataDeletionCallback(
                            requireContext(),
                            Mojio::class.java, onboardingActivity.mojioId!!,
                            UnclaimMojioCallback(
                                this,
                                requestCode,
                                true
                            )
                        )
                    )
            }
        }
    }

    /**
     * Also reached from onApiGetMojiosSuccess with the matching device or null. With null,
     * progress is dismissed and the success event is still tracked, but there is no engagement
     * event and no handoff to the activity.
     */
    override fun onClaimSuccess(mojio: Mojio?) {
        this.mojio = mojio

        dialogHelper?.dismissProgress()

        when (this) {
            is OnboardingBarcodeFragment ->
                trackEvent(Event.ADD_CAR_SCAN_IMEI_SUCCESS)
            is OnboardingManualEntryFragment ->
                trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_SUCCESS)
        }

        mojio?.let {
            getDefaultScope().get<ApptentiveManager>().engage(ApptentiveEvent.DEVICE_ADDED_SUCCESS)
            onboardingActivity.onMojioClaimed(it)
        }
    }

    /**
     * A null response passes a null error body to fromResponseBody. Each recognised error runs its
     * subclass hook and a subclass-specific event; anything else counts as a timeout-style error.
     */
    override fun onClaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        dialogHelper?.dismissProgress()

        when (ClaimMojioError.fromResponseBody(response?.errorBody())) {
            ClaimMojioError.CLAIMED_BY_USER -> {
                onAlreadyClaimedByUser()
                when (this) {
                    is OnboardingBarcodeFragment ->
                        trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_CURRENT_USER)
                    is OnboardingManualEntryFragment ->
                        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_CURRENT_USER)
                }
            }
            ClaimMojioError.CLAIMED_BY_OTHER_USER -> {
                onAlreadyClaimedByOther()
                when (this) {
                    is OnboardingBarcodeFragment ->
                        trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_OTHER_USER)
                    is OnboardingManualEntryFragment ->
                        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_OTHER_USER)
                }
            }
            ClaimMojioError.IMEI_NOT_PROVISIONED -> {
                onImeiNotProvisioned()
                when (this) {
                    is OnboardingBarcodeFragment ->
                        trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_INVALID_IMEI)
                    is OnboardingManualEntryFragment ->
                        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_INVALID_IMEI)
                }
            }
            else -> {
                onOtherError()
                when (this) {
                    is OnboardingBarcodeFragment ->
                        trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT)
                    is OnboardingManualEntryFragment ->
                        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_TIMEOUT)

                }
            }
        }
    }

    /**
     * With location off, the button is shown and the system is asked to resolve settings, and the
     * scan is retried from onActivityResult. Otherwise the scan starts with a timeout of 30000 ms,
     * which is 30 s, that calls stopBleScan and so reports not found. The success and error paths
     * cancel the timeout.
     */
    fun pullMdiStatusFromDeviceWithTimeout() {
        if (!isLocationEnabled()) {
            commonListener.setButtonVisibility(true)
            resolveLocation()
        } else {
            commonListener.onScanView()
            SyncUpDriveLeManager.startBleScan(this)
            scanTimeoutHandler.postDelayed({
                stopBleScan()
            }, 30000L)
        }
    }

    /**
     * Cancelling the timeout first stops a later stopBleScan from reporting not found after a
     * success.
     */
    override fun onBleFound() {
        dialogHelper?.dismissProgress()
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.failureTimes = 0

        // The flag is cleared before launching so the next find takes the other branch. In the
        // other branch nothing opens unless the manager holds a device IMEI.
        if (onboardingActivity.isBleOffFlow) {
            onboardingActivity.isBleOffFlow = false
            startActivity(OnboardingDeviceActivity.newIntentForLeDeviceFound(requireActivity()))
        } else {
            trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_TRY_AGAIN_TAPPED)
            SyncUpDriveLeManager.bleDeviceIMEI?.let {
                startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), it))
            }
        }
    }


    override fun onBleDataReceived(mdiInfo: MdiInfo) {

    }

    /**
     * Every BleState is treated like a missed scan, so it counts toward failureTimes.
     */
    override fun onBleError(state: BleState, throwable: Throwable) {
        Log.w(OnboardingBlePreConditionFragment.TAG, "onBleError BleState: $state")
        onDeviceNotFound()
    }

    /**
     * Both are required: location permission and an adapter that exists and is enabled. A null
     * adapter gives false.
     */
    fun isBluetoothReady(): Boolean {
        return PermissionUtils.hasLocationPermissions(requireActivity()) &&
                bluetoothAdapter != null && bluetoothAdapter!!.isEnabled
    }

    /**
     * Either provider is enough; for example, GPS off but network on still returns true.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only the timeout is cancelled, so it cannot later replace the Bluetooth-off view with the
     * not-found view.
     */
    fun onBleOff() {
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        commonListener.onBleOffView()
    }

    /**
     * failureTimes counts misses since the last reset, and a reset happens on a find, in
     * onActivityCreated and after location is resolved.
     */
    private fun onDeviceNotFound() {
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.failureTimes++
        commonListener.onDeviceNotFoundView()
    }

    /**
     * Timeout path: stop the radio scan, then report a miss.
     */
    private fun stopBleScan() {
        SyncUpDriveLeManager.stopBleScan()
        onDeviceNotFound()
    }


    /**
     * Shows alert dialog for BT disabled
     */
    fun showBluetoothDisabledDialog() {
        // The fragment is set as the click listener, so the positive button runs onClick.
        bleDialog = AlertDialogFragment.Builder(requireContext())
            .title(R.string.onboarding_ble_scan_bluetooth_off_title)
            .message(getString(R.string.onboarding_ble_scan_bluetooth_off_promt))
            .positiveButton(getString(R.string.onboarding_ble_scan_button_ble_settings))
            .negativeButton(getString(R.string.onboarding_ble_scan_button_ble_cancel))
            .build()
        bleDialog?.setOnClickListener(this)
        bleDialog?.show(parentFragmentManager, TAG_BLUETOOTH_DISABLED_DIALOG)
    }

    /**
     * The one-update location request only describes what the scan needs from settings. The
     * check's outcome arrives asynchronously in onLocationRequestCompleteListener.
     */
    private fun resolveLocation() {
        val locationSettingsRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(
            LocationRequest.create().setNumUpdates(1)
        )
        LocationServices.getSettingsClient(requireActivity())
            .checkLocationSettings(locationSettingsRequestBuilder.build())
            .addOnCompleteListener(onLocationRequestCompleteListener)
    }

    /**
     * Non-OK results for code 5 are ignored. Other codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                if (resultCode == Activity.RESULT_OK) {
                    context?.startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
                }
            }

            // Location is checked again instead of trusting resultCode, so the retry runs only if
            // a provider really came on, and the failure count starts again from zero.
            REQUEST_CODE_LOCATION_RESOLVE -> {
                // After a user resolves the issue, attempt searching for devices again
                if (isLocationEnabled()) {
                    pullMdiStatusFromDeviceWithTimeout()
                    SyncUpDriveLeManager.failureTimes = 0
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?) {}

    override fun onApiGetMojioSuccess(mojio: Mojio?) {
        this.mojio = mojio
    }

    /**
     * Picks the first device whose IMEI equals the current imei and treats it as a claim. The `!!`
     * throws if the list is null.
     */
    override fun onApiGetMojiosSuccess(mojios: List<Mojio>?) {
        this.mojios = mojios

        onClaimSuccess(mojios!!.firstOrNull { it.getIMEI() == imei })
    }

    /**
     * Only progress is dismissed, so the screen stays as it was.
     */
    override fun onApiGetMojiosError(
        call: Call<ListResponse<Mojio>>,
        response: retrofit2.Response<ListResponse<Mojio>>?
    ) {
        dialogHelper?.dismissProgress()
    }

    override fun onApiGetVehicleSuccess(vehicle: Vehicle?) {}
    override fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?) {}

    /**
     * Reached only after a successful unclaim from close(), which then finishes the host activity.
     */
    override fun onUnclaimSuccess() {
        onUnclaimDevice()
    }

    /**
     * On failure the activity stays open with the device still claimed; only progress is
     * dismissed.
     */
    override fun onUnclaimError(call: Call<Mojio>, response: Response<Mojio>) {
        dialogHelper?.dismissProgress()
    }

    /**
     * A claimed device is unclaimed first, and the activity finishes in onUnclaimSuccess. With no
     * mojioId, it finishes at once.
     */
    protected fun close() {
        if (onboardingActivity.mojioId != null) {
            syncData(REQUEST_CODE_API_UNCLAIM_MOJIO)
        } else {
            onUnclaimDevice()
        }
    }

    protected fun onUnclaimDevice() {
        // The null check makes this a no-op when the fragment is detached.
        with(activity) {
            this?.finish()
        }
    }

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear_branded

    /**
     * The brand manager picks the support contact resource from the current imei.
     */
    override val contactRes: Int
        get() = requireContext().app.getDefaultScope().get<FlavourManager>().mojioBrandManager.onboardingContactSupport(
            imei
        )

    override fun getContactSupportFragment(): Fragment = this

    /**
     * Without the ability to call, this asks for CALL_PHONE under code 5, and the answer arrives
     * in onRequestPermissionsResult.
     */
    protected fun dialCustomerSupport() {
        if (contactSupport.canContact()) {
            contactSupport.contactSupport()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS
            )
        }
    }

    /**
     * If calling is now possible, the call goes ahead. If there is no rationale to show, the
     * explanation dialog opens and targets this fragment with code 5. The `permissions[0]` check
     * relies on the single-permission request that dialCustomerSupport makes.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS && CustomerSupportUtils.canCall(
                requireContext()
            )
        ) {
            contactSupport.contactSupport()
        } else if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS && !shouldShowRequestPermissionRationale(
                permissions[0]
            )
        ) {
            showPermissionExplanationDialog(
                this, R.string.call_permission_disabled_title,
                getString(
                    R.string.call_permission_disabled_message,
                    getString(R.string.app_name)
                ),
                getString(
                    R.string.call_permission_disabled_go_to_settings
                ), negativeText = getString(R.string.cancel), requestCode = REQUEST_CODE_REQUEST_PERMISSIONS,
                tag = TAG_CALL_PERMISSIONS_DISABLED_DIALOG
            )
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * setTargetFragment records the fragment and requestCode as the dialog's target. With code 5,
     * a positive result reaches onActivityResult, which opens app settings.
     */
    protected fun showPermissionExplanationDialog(
        fragment: Fragment, titleResId: Int,
        message: String, positiveText: String, neutralText: String? = null,
        negativeText: String, requestCode: Int, tag: String
    ): AlertDialogFragment {
        val dialog =
            AlertDialogFragment.newInstance(titleResId, message, positiveText, neutralText, negativeText,true)
        dialog.setTargetFragment(fragment, requestCode)
        dialog.show(fragment.parentFragmentManager, tag)
        return dialog
    }

    /**
     * The screen implements these; scan start, not-found (timeout or error), Bluetooth off and
     * location-off button visibility each call exactly one of them.
     */
    interface CommonListener {
        fun onScanView()
        fun onDeviceNotFoundView()
        fun onBleOffView()
        fun setButtonVisibility(isVisible: Boolean)
    }

    /**
     * Call before pullMdiStatusFromDeviceWithTimeout or onBleOff, since those use the lateinit
     * listener.
     */
    fun setCommonListener(commonListener: CommonListener) {
        this.commonListener = commonListener
    }

}
