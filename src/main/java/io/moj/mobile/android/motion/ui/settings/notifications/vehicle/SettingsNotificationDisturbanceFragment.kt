/*
 * Lets the user pick a disturbance sensitivity for a vehicle's device, writes it to the device
 * configuration endpoint and then reads the configuration back to confirm it. A pick stores the
 * pending configuration and calls syncData(1), which the parent class handles. A vehicle passed to
 * onApiGetVehicleSuccess in the DRIVING state leads to the update request; anything else leads to
 * a retry dialog. When the update returns a transaction id, the configuration is polled every 5 s
 * until it matches or 45 s pass; when it does not, one final read is made. The nested callbacks
 * reach the fragment only through weak references, and the failure and error handlers reset the
 * picker to the last known threshold.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.TransactionResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehicleCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.VehicleConfigurationDataPersistingCallback
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.UnexpectedServerErrorException
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.data.api.V2Api
import java.io.IOException
import java.lang.ref.WeakReference
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * Serves as the presenter's listener for sensitivity picks, as the GetVehicleCallback listener for
 * the vehicle check before saving, and as the click listener of the retry dialog it shows.
 */
class SettingsNotificationDisturbanceFragment :
    SettingsVehicleNotificationFragment(),
    GetVehicleCallback.Listener,
    SettingsNotificationDisturbancePresenter.OnDisturbanceSettingsChangedListener,
    DialogInterface.OnClickListener {

    companion object {

        private const val TAG = "SettingsNotificationDisturbanceFragment"

        /**
         * Bundle keys written by newArguments; of these, only ARG_MOJIO_ID is read in this class,
         * in onCreate.
         */
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_SETTING = "ARG_SETTING"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        /**
         * With no network latency, polling reads the configuration at 0, 5, …, 45 s after the
         * update response, ten reads in all; latency only lowers the count.
         */
        private const val POLL_DURATION_MS = 45000
        private const val POLL_INTERVAL_MS = 5000
        /**
         * Request codes handled by syncData; any other code, including the 1 used for save and
         * retry, falls through to the parent's syncData.
         */
        private const val REQUEST_CODE_API_GET_DEVICE_CONFIGS = 5
        private const val REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL = 8
        private const val REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS = 7
        /**
         * Written to timeToLive on the pending configuration right before each update request.
         */
        private const val UPDATE_TTL_MS: Long = 30000L

        /**
         * mojioId may be null; in that case onActivityCreated skips the first fetch and a
         * sensitivity pick shows the info dialog instead of saving.
         */
        fun newArguments(
            vehicleId: String,
            mojioId: String?,
            setting: SettingsVehicleNotification
        ): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_VEHICLE_ID, vehicleId)
            arguments.putString(ARG_MOJIO_ID, mojioId)
            arguments.putSerializable(ARG_SETTING, setting)
            return arguments
        }

        fun newInstance(
            vehicleId: String,
            mojioId: String?,
            setting: SettingsVehicleNotification
        ): SettingsNotificationDisturbanceFragment {
            val fragment = SettingsNotificationDisturbanceFragment()
            fragment.arguments =
                newArguments(vehicleId, mojioId, setting)
            return fragment
        }
    }

    /**
     * Last threshold known from the notification settings; the failure paths put the picker back
     * to it, or to DEFAULT_SENSITIVITY when it is null.
     */
    private var deviceConfiguration: DeviceConfiguration.DisturbanceThreshold? = null
    /**
     * Pending configuration built on each pick; the update request and the final read use it, so
     * both need a pick to have happened first.
     */
    private var deviceConfigurationToBeSaved: DeviceConfiguration? = null
    private var mojioId: String? = null
    /**
     * Created in onCreate on the main thread, so delayed re-polls run on the main looper;
     * onDestroy clears whatever it still holds.
     */
    private var pollHandler: Handler? = null
    private lateinit var thresholdPresenter: SettingsNotificationDisturbancePresenter
    /**
     * Set by onVehicleLoaded; its ignitionState decides whether a pick may be saved.
     */
    private var vehicle: Vehicle? = null

    // Called to do initial creation of a fragment.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pollHandler = Handler()
        mojioId = requireArguments().getString(ARG_MOJIO_ID)
    }

    // Called to have the fragment instantiate its user interface view.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_settings_notification_disturbance,
            container,
            false
        )
        // The shared layout provides a custom container, which is made visible and filled with the
        // threshold item before the presenter is built, because the presenter is given the whole
        // view.
        val containerView =
            view.findViewById<View>(R.id.container_settings_custom_notification) as FrameLayout
        containerView.visibility = View.VISIBLE
        layoutInflater.inflate(
            R.layout.item_settings_notifications_disturbance_threshold,
            containerView
        )
        val setting = this.setting
        thresholdPresenter =
            SettingsNotificationDisturbancePresenter(
                view,
                setting
            )
        // The parent's presenter and thresholdPresenter now point to the same object;
        // threshold-specific calls go through thresholdPresenter.
        presenter = thresholdPresenter
        thresholdPresenter.setOnDisturbanceSettingsChangedListener(this)
        subtitle = getString(this.setting.titleResId)
        return view
    }

    // Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first fetch goes to the persisting callback with no chained callback, so nothing in
        // this fragment reacts to its result directly.
        if (mojioId != null) {
            syncData(REQUEST_CODE_API_GET_DEVICE_CONFIGS)
        }
    }

    override fun onDestroy() {
        // Drops pending re-poll runnables so none runs after destroy; the handler itself stays
        // non-null.
        pollHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // This method will be called when a button in the dialog is clicked.
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The positive button is Retry on the failure dialog; it restarts the save at the same
            // step a new pick uses, with the same pending configuration.
            DialogInterface.BUTTON_POSITIVE -> syncData(1)
            else -> {}
        }
    }

    override protected fun syncData(requestCode: Int) {
        when (requestCode) {
            // Each GET branch does nothing when mojioId, the API service or the call is null.
            REQUEST_CODE_API_GET_DEVICE_CONFIGS -> {
                val context = requireContext()
                val app = context.app
                if (mojioId != null) {
                    val apiService: V2Api? = get<MojioClient>().v2Api
                    if (apiService != null) {
                        val call = apiService.getDeviceConfiguration(mojioId!!)
                        if (call != null) {
                            call.enqueue(
                                VehicleConfigurationDataPersistingCallback(app,
                                    mojioId!!,
                                    null)
                            )
                        }
                    }
                }
            }
            // Needs deviceConfigurationToBeSaved from onDisturbanceSensitivitySelected; the API
            // and the configuration are unwrapped with !! here instead of being checked.
            REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS -> {
                if (deviceConfigurationToBeSaved != null) {
                    deviceConfigurationToBeSaved!!.timeToLive = UPDATE_TTL_MS
                }
                val context = requireContext()
                context.app
                if (mojioId != null) {
                    val call: Call<TransactionResponse> =
                        get<MojioClient>().v2Api!!
                            .updateDeviceConfiguration(mojioId!!, deviceConfigurationToBeSaved!!)
                    call.enqueue(
                        UpdateDisturbanceThresholdCallback(this,
                            mojioId!!,
                            deviceConfigurationToBeSaved!!)
                    )
                }
            }
            // Used after an update that returned no transaction id;
            // GetDisturbanceThresholdCallback starts with success = true, so any successful
            // response is reported as success without comparing thresholds.
            REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL -> {
                val context = requireContext()
                val app = context.app
                if (mojioId != null) {
                    val apiService: V2Api? = get<MojioClient>().v2Api
                    if (apiService != null) {
                        val call = apiService.getDeviceConfiguration(mojioId!!)
                        if (call != null) {
                            call.enqueue(
                                VehicleConfigurationDataPersistingCallback(app,
                                    mojioId!!,
                                    GetDisturbanceThresholdCallback(this,
                                        true,
                                        deviceConfigurationToBeSaved)
                                )
                            )
                        }
                    }
                }
            }
            else -> super.syncData(requestCode)
        }
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        super.onVehicleLoaded(vehicle)
        this.vehicle = vehicle
    }

    override fun onApiGetVehicleSuccess(vehicle: Vehicle?) {
        // The save goes on only when the vehicle's state resolves to DRIVING; a null vehicle or
        // any other state resets the picker and offers a retry.
        if (vehicle == null ||
            VehicleState.fromVehicle(
                requireContext(),
                vehicle
            ) !== VehicleState.DRIVING) {
            onDisturbanceThresholdUpdateFailure()
        } else {
            updateDisturbanceThreshold()
        }
    }

    override fun onApiGetVehicleError(
        call: Call<Vehicle>,
        response: Response<Vehicle>?
    ) {
        // A failed vehicle request is handled the same way as a vehicle that is not driving.
        onDisturbanceThresholdUpdateFailure()
    }

    override fun onApiGetVehicleNotificationSettingsSuccess(settings: Settings?) {
        super.onApiGetVehicleNotificationSettingsSuccess(settings)
        // The key from the settings stream is mapped to a threshold; a null result falls back to
        // the default on the picker.
        deviceConfiguration =
            DeviceConfiguration.DisturbanceThreshold
                .fromKey(settings?.disturbanceThreshold?.key)
        thresholdPresenter.setSensitivityThreshold((if (deviceConfiguration == null) SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY else deviceConfiguration)!!)
    }

    override fun onDisturbanceSensitivitySelected(sensitivity: DeviceConfiguration.DisturbanceThreshold) {
        // Saving needs a mojio id and an ignition state that SanityUtils.isTrue accepts; otherwise
        // only an OK dialog is shown and nothing is stored.
        if (mojioId != null && SanityUtils.isTrue(vehicle?.ignitionState)) {
            // The same choice is kept in two forms: as Settings for the parent's
            // settingsToBeSaved, mapped by key, and as a DeviceConfiguration for the update
            // request.
            settingsToBeSaved = Settings()
            settingsToBeSaved?.setDisturbanceThreshold(
                Settings.DisturbanceSensitivity.fromKey(
                    sensitivity.key
                )
            )
            deviceConfigurationToBeSaved = DeviceConfiguration().apply { disturbanceThreshold = sensitivity }
            // Code 1 is handled by the parent; in this class the flow picks up again in
            // onApiGetVehicleSuccess or onApiGetVehicleError.
            syncData(1)
        } else {
            val dialogContext = context
            // A detached fragment has no context, and then no dialog is shown.
            if (dialogContext != null) {
                val dialog =
                    AlertDialogFragment.Builder(dialogContext)
                        .title(R.string.settings_wifi_failure_dialog_title)
                        .message(R.string.settings_wifi_failure_dialog_message)
                        .positiveButton(R.string.ok).build()
                dialogHelper?.show(dialog)
            }
        }
    }

    private fun updateDisturbanceThreshold() {
        syncData(REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS)
    }

    /**
     * Dismisses progress and puts the picker back so it does not show an unsaved choice, then
     * offers Retry/Cancel, whose click reaches onClick.
     */
    private fun onDisturbanceThresholdUpdateFailure() {
        dialogHelper?.dismissProgress()
        thresholdPresenter.setSensitivityThreshold((if (deviceConfiguration == null) SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY else deviceConfiguration)!!)
        if (getContext() != null) {
            val dialog =
                AlertDialogFragment.Builder(requireContext())
                    .title(R.string.settings_wifi_failure_dialog_title)
                    .message(R.string.settings_wifi_failure_dialog_message)
                    .positiveButton(R.string.retry)
                    .negativeButton(R.string.cancel).build()
            dialog.setOnClickListener(this)
            dialogHelper?.show(dialog)
        }
    }

    /**
     * Reached when the update was accepted but returned no transaction id.
     */
    private fun onDisturbanceThresholdUpdated() {
        syncData(REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL)
    }

    private fun onDisturbanceThresholdUpdateSuccess() {
        dialogHelper?.dismissProgress()
    }
    /**
     * Parses the error body as a MessageResponse with Gson and maps its modelState to a
     * ModelStateError. A recognised error is shown on the edit dialog. A missing body, malformed
     * JSON or an unmapped state falls back to the retry dialog.
     */
    private fun onError(response: Response<*>) {
        dialogHelper?.dismissProgress()
        thresholdPresenter.setSensitivityThreshold((if (deviceConfiguration == null) SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY else deviceConfiguration)!!)
        var handled = false
        try {
            // Throwing IOException sends a missing body into the same catch as an unreadable one.
            val body = response.errorBody() ?: throw IOException("Response does not have an error body")
            val modelStateError = ModelStateError.fromModelState(
                get<Gson>()
                    .fromJson(body.string(), MessageResponse::class.java)
                    .modelState
            )
            if (modelStateError != null) {
                handled = true
                dialogHelper?.setEditDialogError(modelStateError.resId)
            }
        } catch (e: IOException) {
            Log.e(this.TAG, "Error updating Disturbance Threshold settings", e)
        } catch (e: JsonSyntaxException) {
            Log.e(this.TAG, "Error updating Disturbance Threshold settings", e)
        }
        if (!handled) {
            onDisturbanceThresholdUpdateFailure()
        }
    }


    /**
     * Checks one read of the configuration; expected and actual are compared only when success
     * starts false, and if either is null the initial value of success decides the outcome.
     */
    private class GetDisturbanceThresholdCallback(
        parent: SettingsNotificationDisturbanceFragment,
        private var success: Boolean,
        private val requestedConfiguration: DeviceConfiguration?
    ) :
        LoggingCallback<DeviceConfiguration>(parent.context, parent.TAG) {
        /**
         * A pending request holds only a weak reference to the fragment; if the fragment is
         * collected, the result is dropped.
         */
        private val parentRef: WeakReference<SettingsNotificationDisturbanceFragment> =
            WeakReference<SettingsNotificationDisturbanceFragment>(parent)
        override fun onCallbackFailure(call: Call<DeviceConfiguration>, t: Throwable) {
            val parent = parentRef.get()
            // A transport failure shows the network error without putting the picker back.
            parent?.dialogHelper?.showNetworkError(true)
        }

        override fun onCallbackResponse(
            call: Call<DeviceConfiguration>,
            response: Response<DeviceConfiguration>
        ) {
            val parent = parentRef.get()
            if (response.isSuccessful) {
                val actual = response.body()
                val expected = if (requestedConfiguration == null) null else requestedConfiguration!!.disturbanceThreshold
                val actualThreshold = if (actual == null) null else actual!!.disturbanceThreshold
                if (!success) {
                    if (expected != null && actualThreshold != null) {
                        success = expected == actualThreshold
                    }
                }
                if (success) {
                    parent?.onDisturbanceThresholdUpdateSuccess()
                } else {
                    parent?.onDisturbanceThresholdUpdateFailure()
                }
            } else {
                // A non-2xx response is turned into an exception and passed to LoggingCallback's
                // onFailure.
                onFailure(call, UnexpectedServerErrorException.fromResponse(response))
            }
        }
    }

    /**
     * Polls the device configuration until it reports the requested threshold, the fragment is
     * gone or expirationTimestamp passes.
     */
    private class GetUpdatedConfigurationCallback(
        parent: SettingsNotificationDisturbanceFragment,
        private val expirationTimestamp: Long,
        private val mojioId: String,
        private val configuration: DeviceConfiguration
    ) :
        LoggingCallback<DeviceConfiguration>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<SettingsNotificationDisturbanceFragment> =
            WeakReference<SettingsNotificationDisturbanceFragment>(parent)
        override fun onCallbackFailure(call: Call<DeviceConfiguration>, t: Throwable) {
            val parent = parentRef.get()
            parent?.dialogHelper?.showNetworkError(true)
        }

        override fun onCallbackResponse(
            call: Call<DeviceConfiguration>,
            response: Response<DeviceConfiguration>
        ) {
            // A fragment with no context is treated like a collected one.
            val parent = parentRef.get()?.takeIf { it.context != null }
            var configurationMatched = false
            if (response.isSuccessful) {
                val body = response.body()
                configurationMatched =
                    body?.disturbanceThreshold == configuration.disturbanceThreshold
            }
            // Example: the update response arrives at T, so the deadline is T+45000. A mismatch
            // read at T+42000 schedules another read about 5000 ms later; if that read at about
            // T+47000 matches, the result is success, otherwise failure.
            if (configurationMatched || parent == null || LocalTimeUtils.getCurrentLocalTime(
                    parent.requireContext()
                ) >= expirationTimestamp
            ) {
                if (configurationMatched) {
                    // When the fragment is gone, parent is null and both calls do nothing.
                    parent?.onDisturbanceThresholdUpdateSuccess()
                } else {
                    parent?.onDisturbanceThresholdUpdateFailure()
                }
            } else {
                // Poll again until the device reports the new threshold or the poll window expires
                if (parent!!.pollHandler == null) {
                    return
                }
                parent.pollHandler?.postDelayed({
                    // A Retrofit Call can run only once, so it is cloned; passing this same
                    // callback keeps the deadline and the target configuration across polls.
                    call.clone().enqueue(
                        VehicleConfigurationDataPersistingCallback(
                            parent.requireContext(),
                            mojioId,
                            this@GetUpdatedConfigurationCallback
                        )
                    )
                }, POLL_INTERVAL_MS.toLong())
            }
        }
    }

    /**
     * Handles the response to the update request and chooses between polling and a single final
     * read.
     */
    private class UpdateDisturbanceThresholdCallback(
        parent: SettingsNotificationDisturbanceFragment,
        private val mojioId: String,
        private val configuration: DeviceConfiguration
    ) :
        LoggingCallback<TransactionResponse>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<SettingsNotificationDisturbanceFragment> =
            WeakReference<SettingsNotificationDisturbanceFragment>(parent)
        override fun onCallbackFailure(call: Call<TransactionResponse>, t: Throwable) {
            val parent = parentRef.get()
            parent?.dialogHelper?.showNetworkError(true)
        }

        override fun onCallbackResponse(
            call: Call<TransactionResponse>,
            response: Response<TransactionResponse>
        ) {
            val parent = parentRef.get()?.takeIf { it.context != null }
            if (response.isSuccessful && parent != null) {
                // A non-empty transactionId starts polling; a null or empty one leads to one final
                // read through onDisturbanceThresholdUpdated.
                if (!TextUtils.isEmpty(response.body()?.transactionId)) {
                    // The deadline is fixed once, here, for example 1000 + 45000 = 46000 if the
                    // local time is 1000.
                    val expirationTimestamp =
                        LocalTimeUtils.getCurrentLocalTime(
                            parent.requireContext()
                        ) + POLL_DURATION_MS
                    parent.context?.let { context ->
                        val app = context.app
                        if (app != null) {
                            app.get<MojioClient>()
                                .v2Api!!
                                .getDeviceConfiguration(mojioId)
                                .enqueue(
                                    VehicleConfigurationDataPersistingCallback(
                                    app,
                                    mojioId,
                                    GetUpdatedConfigurationCallback(
                                        parent,
                                        expirationTimestamp,
                                        mojioId,
                                        configuration
                                    )
                                )
                            )
                        }
                    }
                } else {
                    parent.onDisturbanceThresholdUpdated()
                }
            } else {
                // An unsuccessful response goes to onError; if the fragment is gone, nothing
                // happens.
                parent?.onError(response)
            }
        }
    }
}
