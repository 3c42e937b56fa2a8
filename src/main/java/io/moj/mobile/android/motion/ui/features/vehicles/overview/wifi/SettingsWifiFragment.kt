package io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.TransactionResponse
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.EntityLoader
import io.moj.mobile.android.motion.data.util.Request
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.UnexpectedServerErrorException
import io.moj.mobile.module.utility.android.mojio.MojioUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.util.LocalTimeUtils

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class SettingsWifiFragment : SettingsFragment(), SettingsWifiPresenter.OnSettingsChangedListener, DialogInterface.OnClickListener {
    private var mojio: Mojio? = null
    private var mojioId: String? = null

    private var vehicle: Vehicle? = null
    private var vehicleId: String? = null

    /**
     * Handle to the presenter that is part of the Model-View-Presenter (MVP) architecture. The
     * presenter contains all business logic related to the fragment and updates the layout for the
     * associated view if necessary.
     */
    internal var presenter: SettingsWifiPresenter? = null

    /**
     * Handler used to perform repeating tasks
     */
    private var pollHandler: Handler? = null

    /**
     * The request code for the last wifi update request
     */
    private var lastRequestCode: Int = 0
    /**
     * The WifiRadio settings to be updated on the Mojio
     */
    private var lastWifiRadioUpdate: WifiRadio? = null
    /**
     * The message to display while requesting a wifi update
     */
    @StringRes
    private var lastWifiRadioUpdateMessageId: Int = 0

    /**
     * Callbacks for the LoaderManager
     */
    private val mojioLoaderCallbacks: LoaderManager.LoaderCallbacks<Mojio> = object : LoaderManager.LoaderCallbacks<Mojio> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Mojio> {
            return EntityLoader(context!!, Mojio::class.java, mojioId)
        }

        override fun onLoaderReset(loader: Loader<Mojio>) {
            // Empty
        }

        override fun onLoadFinished(loader: Loader<Mojio>, data: Mojio) {
            mojio = data
            // The presenter is created in onCreateView, which runs before the loaders are
            // initialized in onActivityCreated.
            presenter!!.setMojio(data)
        }
    }

    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Vehicle> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Vehicle> {
            // A null vehicle id falls back to "" so the loader always receives a non-null id.
            return EntityLoader(context!!, Vehicle::class.java, vehicleId ?: "")
        }

        override fun onLoaderReset(loader: Loader<Vehicle>) {}

        override fun onLoadFinished(loader: Loader<Vehicle>, data: Vehicle?) {
            vehicle = data
            // The title comes from the vehicle name, so titleResId stays 0.
            title = vehicle?.let { VehicleUtils.normalizeVehicleName(requireContext(), it) }
        }
    }

    /**
     * No resource title is used. The title is set once the vehicle loads.
     */
    override val titleResId: Int
        get() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws when the fragment was not created through newInstance or
        // newArguments. Either id may still be null when passed through newArguments.
        mojioId = requireArguments().getString(ARG_MOJIO_ID)
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
        subtitle = getString(R.string.settings_wifi_title)
        pollHandler = Handler()

        // Trigger an update for the MoJio so the loader will reflect the latest available data
        getDefaultScope().get<MojioClient>().v2Api
                ?.getMojio(mojioId)
                ?.enqueue(DataPersistingCallback(requireContext(), this.TAG, "GetMojio"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_wifi, container, false)

        // Initialize the presenter
        presenter = SettingsWifiPresenter(view, this)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mojioLoaderCallbacks?.let { callbacks ->
            LoaderManager.getInstance(this).initLoader(LOADER_ID_MOJIO, Bundle.EMPTY, callbacks)
        }
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE, Bundle.EMPTY, vehicleLoaderCallbacks)
    }

    override fun onMasterSwitchChanged(mojio: Mojio?, enabled: Boolean) {
        if (enabled) {
            showConfirmDialog(
                    R.string.settings_wifi_turn_wifi_on,
                    R.string.settings_wifi_turn_wifi_on_message,
                    { connect(enabled) },
                    {
                        // Cancelling resets the presenter with the mojio passed to this method,
                        // which returns the master switch to the device's state. If that mojio is
                        // null, the switch is left as toggled.
                        mojio?.let { presenter?.setMojio(it) }
                    }
            )
        } else {
            showConfirmDialog(
                    R.string.settings_wifi_turn_wifi_off,
                    R.string.settings_wifi_turn_wifi_off_message,
                    { connect(enabled) },
                    {
                        mojio?.let { presenter?.setMojio(it) }
                    }
            )
        }
    }

    /**
     * Request the wifi connection status is changed to the specified state
     *
     * @param enabled The desired WiFi connection state
     */
    private fun connect(enabled: Boolean) {
        trackEvent(if (enabled)
            Event.CAR_OVERVIEW_HOTSPOT_ENABLE_TAPPED
        else
            Event.CAR_OVERVIEW_HOTSPOT_DISABLE_TAPPED
        )

        dialogHelper?.showProgress(R.string.settings_wifi_connection_progress_dialog_message)

        val wifiRadio = WifiRadio()
        wifiRadio.status = if (enabled) WifiRadio.Status.CONNECTED else WifiRadio.Status.DISCONNECTED
        lastWifiRadioUpdate = wifiRadio
        lastWifiRadioUpdateMessageId = R.string.settings_wifi_connection_progress_dialog_message
        // The request code tells GetMojioCallback to compare the radio status rather than the name
        // or password.
        lastRequestCode = if (enabled) REQUEST_CODE_EDIT_ON else REQUEST_CODE_EDIT_OFF

        val call = getDefaultScope().get<MojioClient>().v2Api?.getVehicle(vehicleId)
        Request(call)
                .withCallback(GetVehicleCallback(this, wifiRadio, lastRequestCode))
                .enqueue()
    }

    override fun onSSIDClicked(mojio: Mojio?) {
        trackEvent(Event.SETTINGS_WIFI_CAR_TAP_NAME)

        context?.let {
            val requestCode =
                    it.app.getDefaultScope().get<FlavourManager>().mojioMR1Manager.isMR1Device(mojio).let {
                        // The MR1 code shares every step of the handling with the plain code. It
                        // changes only the error message chosen on failure.
                        if (it) REQUEST_CODE_MR1_EDIT_SSID else REQUEST_CODE_EDIT_SSID
                    }
            val editDialogBuilder = EditTextDialogFragment.Builder(it)
                    .title(R.string.settings_wifi_ssid_dialog_title)
                    .text(MojioUtils.getWifiSSID(mojio)!!)
                    .target(this@SettingsWifiFragment, requestCode)
                    .inputType(INPUT_TYPE_SSID)

            showEditDialog(editDialogBuilder)
        }
    }

    override fun onPasswordClicked(mojio: Mojio?) {
        context?.let {
            trackEvent(Event.SETTINGS_WIFI_CAR_TAP_PASSWORD)
            val requestCode =
                    it.app.getDefaultScope().get<FlavourManager>().mojioMR1Manager.isMR1Device(mojio).let {
                        if (it) REQUEST_CODE_MR1_EDIT_PASSWORD else REQUEST_CODE_EDIT_PASSWORD
                    }

            val editDialogBuilder = EditTextDialogFragment.Builder(it)
                    .title(R.string.settings_wifi_password_dialog_title)
                    .text(MojioUtils.getWifiPassword(mojio)!!)
                    .target(this@SettingsWifiFragment, requestCode)
                    .inputType(INPUT_TYPE_PASSWORD)

            showEditDialog(editDialogBuilder)
        }
    }

    override fun onDataUsageClicked() {
        context?.let {
            UrlUtils.launch(
                    it,
                    R.string.wifi_data_usage_url,
                    R.string.settings_wifi_view_data_usage,
                    Event.WIFI_DATA_USAGE_BACK_TAPPED
            )
        }
    }

    /**
     * Show the edit dialog with the given builder
     *
     * @param builder the [EditTextDialogFragment.Builder] used to show the dialog
     */
    private fun showEditDialog(builder: EditTextDialogFragment.Builder) {
        // autoDismiss(false) keeps the edit dialog open after Save so server errors can be written
        // into it. It is closed on success by EditTextDialogFragment.TAG.
        dialogHelper!!.show(builder
                .autoDismiss(false)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .build())
    }

    /**
     * Show the alert dialog for confirming the Wifi update with the given title. Optionally
     * provide listeners to handle the positive and negative buttons.
     *
     * @param title The resource id for the dialog's title
     * @param message The resource id for the dialog's message
     * @param positiveListener The lambda for handling positive button clicks (if any)
     * @param negativeListener The lambda for handling negative button clicks (if any)
     */
    private fun showConfirmDialog(
            @StringRes title: Int,
            @StringRes message: Int,
            positiveListener: (() -> Unit)?,
            negativeListener: (() -> Unit)?
    ) {
        val confirmDialog =
                AlertDialogFragment.newInstance(
                        title,
                        getString(message),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        null,
                        false
                )
                        .apply {
                            setOnClickListener(
                                    DialogInterface.OnClickListener { dialog, which ->
                                        when (which) {
                                            // Only the positive and neutral buttons run a
                                            // listener. Other buttons just close the dialog.
                                            DialogInterface.BUTTON_POSITIVE -> positiveListener?.invoke()
                                            DialogInterface.BUTTON_NEUTRAL -> negativeListener?.invoke()
                                        }
                                    }
                            )
                        }

        confirmDialog.show(parentFragmentManager, TAG_DIALOG_CONFIRM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Same handling for both MR1 and older versions: Verify successful edit of the wifi name or password
            REQUEST_CODE_EDIT_SSID, REQUEST_CODE_EDIT_PASSWORD,
            REQUEST_CODE_MR1_EDIT_SSID, REQUEST_CODE_MR1_EDIT_PASSWORD -> {
                if (resultCode == Activity.RESULT_OK) {
                    val resultText = data?.getStringExtra("RESULT_TEXT")

                    // Generate a wifi radio with the new parameters
                    val wifiRadio = WifiRadio()
                    if (requestCode == REQUEST_CODE_EDIT_SSID || requestCode == REQUEST_CODE_MR1_EDIT_SSID) {
                        // Leading and trailing characters up to and including ' ' (spaces and
                        // control characters) are trimmed from the name. For example, "  Car 1 "
                        // becomes "Car 1". The password is sent exactly as typed.
                        wifiRadio.ssid = resultText?.trim { it <= ' ' }
                    } else {
                        wifiRadio.password = resultText
                    }

                    // Notify the user of the operation
                    val titleId =
                            when (requestCode) {
                                REQUEST_CODE_EDIT_SSID, REQUEST_CODE_MR1_EDIT_SSID -> R.string.settings_wifi_change_hotspot_name
                                else -> R.string.settings_wifi_change_hotspot_password
                            }
                    showConfirmDialog(
                            titleId,
                            R.string.settings_wifi_disconnect_users_message,
                            {
                                trackEvent(
                                        if (requestCode == REQUEST_CODE_EDIT_SSID || requestCode == REQUEST_CODE_MR1_EDIT_SSID)
                                            Event.SETTINGS_WIFI_CAR_SSID_TAP_SAVE
                                        else
                                            Event.SETTINGS_WIFI_CAR_PASSWORD_TAP_SAVE
                                )

                                val progressMessageId =
                                        when (requestCode) {
                                            REQUEST_CODE_EDIT_SSID, REQUEST_CODE_MR1_EDIT_SSID -> R.string.settings_wifi_ssid_progress_dialog_message
                                            else -> R.string.settings_wifi_password_progress_dialog_message
                                        }
                                dialogHelper?.showProgress(progressMessageId)

                                // Record the last wifi radio update so we can retry if needed
                                lastWifiRadioUpdate = wifiRadio
                                lastWifiRadioUpdateMessageId = progressMessageId
                                lastRequestCode = requestCode

                                // Request the vehicle so we can verify its state before updating
                                val call = getDefaultScope().get<MojioClient>().v2Api?.getVehicle(vehicleId)
                                val message = getString(progressMessageId)
                                Request(call)
                                        .withCallback(GetVehicleCallback(this, wifiRadio, requestCode))
                                        .withMessage(message)
                                        .enqueue()
                            },
                            null
                    )
                } else {
                    // A result other than RESULT_OK means the edit was cancelled, and only the
                    // cancel event is tracked.
                    when (requestCode) {
                        REQUEST_CODE_EDIT_SSID, REQUEST_CODE_MR1_EDIT_SSID -> {
                            trackEvent(Event.SETTINGS_WIFI_CAR_SSID_TAP_CANCEL)
                        }
                        REQUEST_CODE_EDIT_PASSWORD, REQUEST_CODE_MR1_EDIT_PASSWORD -> {
                            trackEvent(Event.SETTINGS_WIFI_CAR_PASSWORD_TAP_CANCEL)
                        }
                    }
                }
            }

            // Skip handling for these request codes as they are not tied to any user interaction.
            REQUEST_CODE_EDIT_ON, REQUEST_CODE_EDIT_OFF -> Unit
        }
    }

    override fun onCancelRequest() {
        super.onCancelRequest()
        // Reloading the mojio puts the switch and fields back to the values the device reports,
        // dropping the unapplied toggle.
        mojioLoaderCallbacks?.let {
            // Restart the loader so we can return to the current state
            LoaderManager.getInstance(this).restartLoader(LOADER_ID_MOJIO, Bundle.EMPTY, it)
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // This resends the stored update only when one exists. It is null until connect or a
        // confirmed edit has run.
        if (which == DialogInterface.BUTTON_POSITIVE
                && lastWifiRadioUpdate != null) {
            dialogHelper?.showProgress(lastWifiRadioUpdateMessageId)

            val call = getDefaultScope().get<MojioClient>().v2Api?.getVehicle(vehicleId)
            Request(call)
                    .withCallback(GetVehicleCallback(this, lastWifiRadioUpdate!!, lastRequestCode))
                    .enqueue()
        }
    }

    /**
     * Request that a Wifi radio update is performed
     *
     * @param updatedRadio The wifi radio containing the updated settings
     */
    private fun updateWifiRadio(updatedRadio: WifiRadio, requestCode: Int) {
        // 3 * 10000 = 30000 ms, which is 30 seconds for the device to apply the change.
        updatedRadio.timeToLive = UPDATE_TTL_MS

        // All cleanup is handled in the callback
        val call = getDefaultScope().get<MojioClient>().v2Api?.updateMojioWifi(mojioId, updatedRadio)
        // `!!` requires a mojio id. All later cleanup and polling are handled by
        // UpdateWifiCallback.
        Request(call)
                .withCallback(UpdateWifiCallback(this, mojioId!!, requestCode, updatedRadio))
                .enqueue()
    }

    /**
     * Common handling for a request error.
     *
     * @param response The [Response] representing the server error
     */
    private fun onError(response: Response<*>, requestCode: Int) {
        // The mojio is reset here before the error dialog appears, so the switch matches the
        // device again.
        dialogHelper!!.dismissProgress()

        mojio?.let {
            presenter!!.setMojio(it)
        }

        var handled = false

        try {
            // The error body is parsed as a MessageResponse. A missing body becomes an IOException
            // so that it takes the same logged, unhandled path as a read failure.
            val errorResponse = getDefaultScope().get<Gson>().fromJson(
                    response.errorBody()?.string() ?: throw IOException("Response does not have an error body"),
                    MessageResponse::class.java
            )

            // The error counts as handled only when the model state maps to a known
            // ModelStateError. Otherwise the HTTP status chooses the dialog below.
            ModelStateError.fromModelState(errorResponse?.modelState)?.let {
                handleWifiUpdateError(it)
                handled = true
            }
        } catch (e: IOException) {
            Log.e(this.TAG, "Error updating Mojio WiFi settings", e)
        } catch (e: JsonSyntaxException) {
            Log.e(this.TAG, "Error updating Mojio WiFi settings", e)
        }

        if (!handled) {
            // A 400 or a 404 gets a title and message tied to the edited field. Every other status
            // gets the generic failure dialog with Retry and Cancel.
            if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                onWifiUpdateFailure(getErrorTitleForRequestCode(requestCode), getErrorMsgForRequestCode(requestCode))
            } else {
                onWifiUpdateFailure()
            }
        }
    }

    /**
     * Handle the given model state error as they relate to a WiFi update.
     *
     * @param error The [ModelStateError] for the error
     */
    private fun handleWifiUpdateError(error: ModelStateError) {
        when (error) {
            // Name and password validation errors get a dialog with only an OK button. Any other
            // model-state error is shown inside the open edit dialog instead.
            ModelStateError.SSID_LENGTH_EXCEEDED, ModelStateError.INVALID_SSID, ModelStateError.INVALID_PASSWORD_LENGTH, ModelStateError.INVALID_PASSWORD_UNACCEPTED_CHAR,
            ModelStateError.MR1_SSID_LENGTH_EXCEEDED, ModelStateError.MR1_INVALID_SSID, ModelStateError.MR1_INVALID_PASSWORD_LENGTH, ModelStateError.MR1_INVALID_PASSWORD_UNACCEPTED_CHAR -> {
                showWifiUpdateError(error.titleResId, error.resId, R.string.ok)
            }
            else -> {
                dialogHelper!!.setEditDialogError(error.resId)
            }
        }
    }

    /**
     * Handles a successful update by dismissing any active dialogs and updating the presenter with the updated MoJio.
     */
    private fun onWifiUpdateSuccess() {
        dialogHelper!!.dismissProgress()
        // The edit dialog was kept open by autoDismiss(false), so it is closed here by its tag.
        dialogHelper!!.dismiss(EditTextDialogFragment.TAG)

        // The restart reloads the Mojio loader that GetVehicleCallback destroyed before the
        // update, so the presenter shows the applied settings.
        mojioLoaderCallbacks?.let {
            // Restart the loader so we can return to the current state
            LoaderManager.getInstance(this).restartLoader(LOADER_ID_MOJIO, Bundle.EMPTY, it)
        }
    }

    /**
     * Displays an alert dialog for an unrecoverable failure when updating Wifi
     *
     * @param errorTitleResId: resource id of the error title dialog text
     * @param errorMsgResId: resource id of the error title dialog message
     */
    private fun onWifiUpdateFailure(
        @StringRes errorTitleResId: Int = R.string.settings_wifi_operation_failed_dialog_title,
        @StringRes errorMsgResId: Int = R.string.settings_wifi_failure_dialog_message
    ) {
        showWifiUpdateError(errorTitleResId, errorMsgResId, R.string.retry, R.string.cancel)
    }

    /**
     * Shows an alert dialog for recoverable and unrecoverable errors when updating wifi
     */
    private fun showWifiUpdateError(
        title: Int,
        message: Int,
        @StringRes positiveButton: Int = 0x0,
        @StringRes negativeButton: Int = 0x0
    ) {
        // The progress dialog is dismissed and the switch is restored before any error is shown,
        // so the view does not keep an unapplied state.
        dialogHelper!!.dismissProgress()

        mojio?.let {
            // Restore the master switch to the current state
            presenter!!.setMojio(it)
        }

        context?.let {
            val dialogBuilder = AlertDialogFragment.Builder(it)
                    .title(title)
                    .message(message).apply {
                        // 0x0 means the button is left out, so a dialog built with the defaults
                        // has no buttons.
                        if (positiveButton != 0x0) positiveButton(positiveButton)
                        if (negativeButton != 0x0) negativeButton(negativeButton)
                    }
            val dialog = dialogBuilder.build()
            // Only the positive button dismisses the dialog from here.
            dialog.setOnClickListener( DialogInterface.OnClickListener { d, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    if (positiveButton == R.string.retry) this@SettingsWifiFragment.onClick(d, which)
                }
            } )
            dialogHelper!!.show(dialog)
        }
    }

    /**
     * Gets a string resource id for the error message indicated by the request code. The
     * default message will be returned if the request code does not have an associated error
     * message.
     *
     * @param requestCode: the request code identifying which error message to return
     */
    @StringRes
    private fun getErrorMsgForRequestCode(requestCode: Int): Int {
        // MR1 devices get their own invalid-name and invalid-password messages. The on/off codes,
        // or any other code, fall back to the generic failure message.
        return when (requestCode) {
            REQUEST_CODE_EDIT_SSID -> R.string.error_invalid_ssid
            REQUEST_CODE_EDIT_PASSWORD -> R.string.error_invalid_password
            REQUEST_CODE_MR1_EDIT_SSID -> R.string.mr1_hotspot_error_invalid_ssid
            REQUEST_CODE_MR1_EDIT_PASSWORD -> R.string.mr1_hotspot_error_invalid_password
            else -> R.string.settings_wifi_failure_dialog_message
        }
    }

    /**
     * Gets a string resource id for the error title indicated by the request code. The
     * default message will be returned if the request code does not have an associated error
     * message.
     *
     * @param requestCode: the request code identifying which error message to return
     */
    @StringRes
    private fun getErrorTitleForRequestCode(requestCode: Int): Int {
        // MR1 and older devices share the same titles. Only the messages differ.
        return when (requestCode) {
            REQUEST_CODE_EDIT_SSID -> R.string.settings_wifi_invalid_hotsopt_name_dialog_title
            REQUEST_CODE_EDIT_PASSWORD -> R.string.settings_wifi_invalid_hotsopt_password_dialog_title
            REQUEST_CODE_MR1_EDIT_SSID -> R.string.settings_wifi_invalid_hotsopt_name_dialog_title
            REQUEST_CODE_MR1_EDIT_PASSWORD -> R.string.settings_wifi_invalid_hotsopt_password_dialog_title
            else -> R.string.settings_wifi_operation_failed_dialog_title
        }
    }

    /**
     * Callback used to poll for updates to the Mojio. The callback ends either when
     * the poll timeout is reached or the Wifi radio is updated.
     */
    private class GetMojioCallback(
            parent: SettingsWifiFragment,
            private val expirationTimestamp: Long,
            private var hasTransaction: Boolean,
            private val requestCode: Int,
            private val requestedRadio: WifiRadio?
    ) : LoggingCallback<Mojio>(parent.context, parent.TAG) {
        /**
         * Held weakly so a pending network call does not keep the fragment alive. Once it is
         * collected, responses are ignored.
         */
        private val parentRef =  WeakReference(parent)

        override fun onCallbackResponse(call: Call<Mojio>, response: Response<Mojio>) {
            val dialogFragment = parentRef.get()
            if (dialogFragment != null) {
                if (response.isSuccessful) {
                    val mojio = response.body()
                    var changesApplied = false
                    val wifiRadio = mojio?.wifiRadio
                    // Only the field named by requestCode is compared, because the requested radio
                    // carries just that one field. If either radio is null, changesApplied stays
                    // false, which means polling continues or the update is reported as a failure.
                    if (requestedRadio != null && wifiRadio != null) {
                        when (requestCode) {
                            REQUEST_CODE_EDIT_SSID, REQUEST_CODE_MR1_EDIT_SSID-> {
                                // TextUtils.equals treats two nulls as equal, so an SSID that is
                                // null on both sides counts as applied.
                                changesApplied = TextUtils.equals(requestedRadio.ssid, wifiRadio.ssid)
                            }
                            REQUEST_CODE_EDIT_PASSWORD, REQUEST_CODE_MR1_EDIT_PASSWORD -> {
                                changesApplied = TextUtils.equals(requestedRadio.password, wifiRadio.password)
                            }
                            REQUEST_CODE_EDIT_ON, REQUEST_CODE_EDIT_OFF-> {
                                changesApplied = requestedRadio.status == wifiRadio.status
                            }
                        }
                    }

                    // If the fragment has lost its context, no branch runs. Polling stops and the
                    // progress dialog is left as it is.
                    dialogFragment.context?.let {
                        val timeNow = LocalTimeUtils.getCurrentLocalTime(it)
                        // Polling repeats only while the requested change is not yet visible, the
                        // update returned a transaction id, and the deadline is still ahead. With
                        // POLL_DURATION_MS 60000 and POLL_INTERVAL_MS 5000 that gives about 12
                        // follow-up fetches. Without a transaction id, the first fetch alone
                        // decides between success and failure.
                        if (!changesApplied && hasTransaction && timeNow < expirationTimestamp) {
                            dialogFragment.pollHandler!!.postDelayed({
                                // A Retrofit Call can be executed only once, so each poll enqueues
                                // a clone of the finished call and reuses this callback.
                                call.clone()
                                        .enqueue(
                                                DataPersistingCallback.wrap(
                                                        dialogFragment.context,
                                                        this
                                                )
                                        )
                            }, POLL_INTERVAL_MS.toLong())
                        } else if (changesApplied) {
                            // The success events follow the request code, and MR1 codes report the
                            // same events as older devices.
                            when (requestCode) {
                                REQUEST_CODE_EDIT_SSID,
                                REQUEST_CODE_MR1_EDIT_SSID -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_SSID_SUCCESS)
                                REQUEST_CODE_EDIT_PASSWORD,
                                REQUEST_CODE_MR1_EDIT_PASSWORD -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_PASSWORD_SUCCESS)
                                REQUEST_CODE_EDIT_ON -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_ON_SUCCESS)
                                REQUEST_CODE_EDIT_OFF -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_OFF_SUCCESS)
                            }
                            dialogFragment.onWifiUpdateSuccess()
                        } else {
                            when (requestCode) {
                                REQUEST_CODE_EDIT_SSID,
                                REQUEST_CODE_MR1_EDIT_SSID -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_SSID_FAILURE)
                                REQUEST_CODE_EDIT_PASSWORD ,
                                REQUEST_CODE_MR1_EDIT_PASSWORD -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_PASSWORD_FAILURE)
                                REQUEST_CODE_EDIT_ON -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_ON_FAILURE)
                                REQUEST_CODE_EDIT_OFF -> dialogFragment.trackEvent(Event.SETTINGS_WIFI_CAR_OFF_FAILURE)
                            }
                            dialogFragment.onWifiUpdateFailure(
                                    dialogFragment.getErrorTitleForRequestCode(requestCode),
                                    dialogFragment.getErrorMsgForRequestCode(requestCode)
                            )
                        }
                    }
                } else {
                    // An unsuccessful response goes through onFailure, which leads to the network
                    // error dialog in onCallbackFailure.
                    onFailure(call, UnexpectedServerErrorException.fromResponse(response))
                }
            }
        }

        override fun onCallbackFailure(call: Call<Mojio>, t: Throwable) {
            val ref = parentRef.get()
            if (ref != null) {
                ref.dialogHelper?.showNetworkError(true)
            }
        }
    }

    /**
     * Callback used to update the Wifi radio settings
     */
    private class UpdateWifiCallback(
        parent: SettingsWifiFragment,
        private val mojioId: String,
        private val requestCode: Int,
        private val wifiRadio: WifiRadio
    ): LoggingCallback<TransactionResponse>(parent.context, parent.TAG) {
        private val parentRef =  WeakReference(parent)

        override fun onCallbackResponse(call: Call<TransactionResponse>, response: Response<TransactionResponse>) {
           // If the fragment has been collected, the response is dropped.
           parentRef.get()?.apply {
                if (response.isSuccessful) {
                    // Start polling for the updated Wifi settings
                    val transactionId = response.body()!!.transactionId

                    // 60 second polling limit
                    val expirationTimestamp  = LocalTimeUtils.getCurrentLocalTime(this.requireContext()) + POLL_DURATION_MS

                    // Poll for the radio update in the transaction
                    context?.app?.let { app -> app.getDefaultScope().get<MojioClient>() }
                            ?.v2Api?.getMojio(this@UpdateWifiCallback.mojioId)?.enqueue(
                           DataPersistingCallback.wrap(
                                   context,
                                    GetMojioCallback(
                                            this,
                                            expirationTimestamp,
                                            transactionId != null && transactionId.isNotEmpty(),
                                            requestCode,
                                            wifiRadio
                                    )
                            )
                        )
                } else {
                    onError(response, requestCode)
                }
            }
        }

        override fun onCallbackFailure(call: Call<TransactionResponse>, t: Throwable) {
            parentRef.get()?.apply {
                dialogHelper?.showNetworkError(true)
            }
        }
    }

    /**
     * Callback used to verify the state of the Vehicle prior to updating Wifi
     */
    private class GetVehicleCallback(
            parent: SettingsWifiFragment,
            private val wifiRadio: WifiRadio,
            private val requestCode: Int
    ) : LoggingCallback<Vehicle>(parent.context, parent.TAG) {
        private val parentRef =  WeakReference(parent)

        override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) {
            val parent = parentRef.get()
            if (parent != null) {
                if (response.isSuccessful) {
                    var updateSuccess = false
                    val vehicle = response.body()
                    if (null != vehicle) {
                        // Verify the vehicle is in an acceptable state for the update
                        if (VehicleState.fromVehicle(parent.requireContext(), vehicle) == VehicleState.DRIVING) {
                            updateSuccess = true
                            // Clean up the Mojio loader before updating
                            LoaderManager.getInstance(parent).destroyLoader(LOADER_ID_MOJIO)
                            parent.updateWifiRadio(wifiRadio, requestCode)
                        }
                    }

                    if (!updateSuccess) {
                        // Negative case for unacceptable state or a null vehicle
                        parent.onWifiUpdateFailure()
                    }
                } else {
                    // Server errors on the vehicle check take the same path as transport failures
                    // and show the network error.
                    onFailure(call, UnexpectedServerErrorException.fromResponse(response))
                }
            }
        }

        override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) {
            val parent = parentRef.get()
            parent?.dialogHelper?.showNetworkError(true)
        }
    }

    companion object {

        /**
         * Key for the MoJio id argument
         */
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"

        /**
         * Key for the Vehicle id argument
         */
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * Tag for this fragment
         */
        private const val TAG = "SettingsWifiFragment"

        /**
         * Tag used to identify the confirm dialog
         */
        private const val TAG_DIALOG_CONFIRM = "TAG_DIALOG_CONFIRM"

        /**
         * The time-to-live for a Wifi update in milliseconds
         */
        private val UPDATE_TTL_MS: Long = 3 * 10000

        /**
         * The duration to poll an update's status until timeout
         */
        private const val POLL_DURATION_MS = 60000

        /**
         * The interval to poll an update's status
         */
        private const val POLL_INTERVAL_MS = 5000

        /**
         * Loader id for the Mojio to be updated
         */
        private const val LOADER_ID_MOJIO = 0

        /**
         * Loader id for the Vehicle
         */
        private const val LOADER_ID_VEHICLE = 1

        /**
         * Request code for editing the Wifi hotspot name
         */
        private const val REQUEST_CODE_EDIT_SSID = 0

        /**
         * Request code for editing the Wifi hotspot password
         */
        private const val REQUEST_CODE_EDIT_PASSWORD = 1

        /**
         * Request code for changing the Wifi radio to on
         */
        private const val REQUEST_CODE_EDIT_ON = 2

        /**
         * Request code for changing the Wifi radio to off
         */
        private const val REQUEST_CODE_EDIT_OFF = 3

        /**
         * Request code for editing the Wifi hotspot name on MR1 devices
         */
        private const val REQUEST_CODE_MR1_EDIT_SSID = 4

        /**
         * Request code for editing the Wifi hotspot password on MR1 devices
         */
        private const val REQUEST_CODE_MR1_EDIT_PASSWORD = 5

        /**
         * Wifi SSID regex for the MDI
         */
        private const val PATTERN_MDI_WIFI_SSID = "[^A-Za-z0-9_\\- ]"

        /**
         * Wifi password regex for the MDI
         */
        private const val PATTERN_MDI_WIFI_PASSWORD = "[^A-Za-z0-9_\\-]"

        /**
         * [InputType] used for editing the Wifi hotspot SSID
         */
        private val INPUT_TYPE_SSID = InputType.TYPE_CLASS_TEXT

        /**
         * [InputType] used for editing the Wifi hotspot password
         */
        private val INPUT_TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        /**
         * Creates a new arguments bundle for a [SettingsWifiFragment].
         *
         * @param mojioId The MoJio id
         *
         * @return A bundle supplied to all instances by default
         */
        fun newArguments(mojioId: String?, vehicleId: String?): Bundle {
            // Either id may be null here. The fragment then passes a null mojio id to its loader
            // and requests.
            return Bundle().apply {
                putString(ARG_MOJIO_ID, mojioId)
                putString(ARG_VEHICLE_ID, vehicleId)
            }
        }

        /**
         * Creates a new [SettingsWifiFragment] instance with the given arguments.
         *
         * @param mojioId The MoJio id
         *
         * @return A new [SettingsWifiFragment] instance
         */
        fun newInstance(mojioId: String, vehicleId: String): SettingsWifiFragment {
            // Both ids are non-null on this path, which onCreate relies on when it reads the
            // arguments.
            return SettingsWifiFragment().apply {
                arguments = newArguments(mojioId, vehicleId)
            }
        }
    }
}
