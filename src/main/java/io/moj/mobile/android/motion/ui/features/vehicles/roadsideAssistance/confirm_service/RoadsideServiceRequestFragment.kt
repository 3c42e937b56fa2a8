/*
 * Presents a roadside service request for review on a map and in editable contact fields, then
 * submits it to the services API. onCreateView builds the map presenter and the
 * RoadsideServiceRequestPresenter, which holds the name, email and phone. The later lifecycle
 * callbacks and all edit handlers depend on both of them existing. Edits go out through
 * EditTextDialogFragment dialogs whose results come back to onActivityResult by request code; they
 * are validated, stored in the presenter, and the send button is then re-evaluated. Sending asks
 * for confirmation, copies the presenter's values and the map center into
 * allstateRequest.serviceRequestInfo, enqueues the call, and ends in either a success dialog or a
 * call-for-help dialog.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllstateGetActiveRequestListDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleImageUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.toMarker
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateRequestResponse
import io.moj.motion.base.core.model.AllstateTowAddress
import io.moj.motion.base.core.model.MojioLatLng
import io.moj.motion.base.core.model.enums.AllstateServiceType
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.util.DialogUtils

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Listens to its own view clicks, to the success dialog's button, and to the presenter's
 * edit-request and user-loaded callbacks.
 */
class RoadsideServiceRequestFragment : BaseAllstateVehicleImageUserFragment(), View.OnClickListener, DialogInterface.OnClickListener,
    RoadsideServiceRequestPresenter.OnUserChangedListener {
    companion object {
        private val TAG = "RoadsideServiceRequestFragment"
        /**
         * Request codes 1 to 4 tag each dialog this fragment targets, so onActivityResult can tell
         * the name, email, phone and send-confirmation results apart.
         */
        private const val REQUEST_CODE_EDIT_NAME = 1
        private const val REQUEST_CODE_EDIT_EMAIL = 2
        private const val REQUEST_CODE_EDIT_PHONE = 3
        private const val REQUEST_CODE_SEND_REQUEST = 4
        private const val TAG_SEND_CONFIRMATION_DIALOG = "TAG_SEND_CONFIRMATION_DIALOG"
        /**
         * Keys read from the host activity's intent in onStart, not from this fragment's
         * arguments.
         */
        private const val EXTRA_RESULT = "EXTRA_RESULT"
        private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"

        /**
         * The tow address may be null; onTowDestinationClicked falls back to reading a tow address
         * from the arguments built here.
         */
        fun newInstance(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?): RoadsideServiceRequestFragment {
            val fragment = RoadsideServiceRequestFragment()
            fragment.arguments = BaseConfirmServiceFragment.newArguments(allstateRequest, allstateTowAddress)
            return fragment
        }
    }

    private lateinit var presenter: RoadsideServiceRequestPresenter
    private lateinit var sendRequestButton: Button
    /**
     * Map point chosen on the edit-location screen and refreshed in each onStart; when set, it
     * wins over every other source of the vehicle location.
     */
    private var editedLocation: LatLng? = null
    /**
     * Truck drop marker built once the activity exists. It stays null if the fragment had no
     * context then, and getMarkerLocation then yields no marker for tow requests.
     */
    private var TRUCK_BITMAP: Bitmap? = null
    /**
     * Tow address from the host intent; it takes precedence over the argument address when the tow
     * destination is reopened.
     */
    private var towLocationAddress: AllstateTowAddress? = null

    override fun getTitleResId(): Int {
        return allstateRequest.serviceType.requestScreenTitleResId
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs a context, which is why this happens here rather than at construction.
        TRUCK_BITMAP = context?.let { MapMarkerUtils.buildTruckDropMarker(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_roadside_service_request, container, false)
        // The map presenter gets the saved state to restore the MapView, and this fragment as the
        // listener for the vehicle image bitmap.
        mapPresenter =
            VehicleMapPresenter(root.findViewById<MapView>(R.id.locationMap), savedInstanceState, bitmapVehicleImageApiListener = this)
        // Created before any edit, load or lifecycle callback below touches presenter, which is
        // lateinit and would throw if read earlier.
        presenter = RoadsideServiceRequestPresenter(root, allstateRequest, arguments, this)
        sendRequestButton = root.findViewById<Button>(R.id.send_request)
        sendRequestButton.setOnClickListener(this)
        root.findViewById<View>(R.id.edit_location).setOnClickListener(this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the presenter with the request's phone; a null phone becomes an empty string.
        presenter.onPhoneUpdated(allstateRequest.phone ?: "")
    }

    override fun onNameClicked(user: User?) {
        trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_TAPPED)
        // With no context (fragment detached) the tap is silently ignored.
        context?.let {
            // The name edit auto-dismisses and is never validated, unlike email and phone.
            EditTextDialogFragment.Builder(it)
                .title(R.string.settings_account_name)
                .text(presenter.name)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(true)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .target(this, REQUEST_CODE_EDIT_NAME).show(parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    override fun onEmailClicked(user: User?) {
        trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_TAPPED)
        context?.let {
            // autoDismiss is false so the dialog stays open to show a validation error;
            // onValidateEmailUpdated dismisses it only once the address passes.
            EditTextDialogFragment.Builder(it)
                .title(R.string.settings_account_dialog_title_email)
                .text(presenter.email)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .target(this, REQUEST_CODE_EDIT_EMAIL)
                .hint(getString(R.string.required_hint))
                .show(
                    parentFragmentManager,
                    EditTextDialogFragment.TAG
                )
        }
    }

    override fun onPhoneClicked(user: User?) {
        trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_TAPPED)
        context?.let {
            // Prefilled with the locale-friendly form of the phone, while the presenter keeps the
            // server format set in onValidatePhoneUpdated.
            EditTextDialogFragment.Builder(it)
                .title(R.string.add_update_phone_update_phone)
                .text(phoneNumber)
                .description(R.string.phone_footer)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .target(this, REQUEST_CODE_EDIT_PHONE)
                .hint(getString(R.string.required_hint))
                .show(parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    /**
     * Formats presenter.phone for the user's locale. If the number cannot be parsed, it logs the
     * locale and number and falls back to the raw stored string, so the dialog always gets some
     * text.
     */
    private val phoneNumber: String
        get() = try {
            PhoneUtils.formatFriendly(presenter.phone, ResourceUtils.getLocale(context), false)
        } catch (e: NumberParseException) {
            Log.e(this.TAG, "${ResourceUtils.getLocale(context)} ${presenter.phone}")
            presenter.phone
        }

    override fun onTowDestinationClicked(allstateRequest: AllstateRequest) {
        // 0: tow flow, 1: tow-elsewhere flow
        when (allstateActivity?.selectedFlow) {
            // Flow 0 hands the request back to the activity; any other value, including a null
            // activity, falls to the empty branch and does nothing.
            0 -> {
                allstateActivity?.onTowSelected(allstateRequest, true)
            }
            1 -> {
                // Prefers the address read from the intent in onStart, then the one in the
                // fragment arguments. If either the address or the request's tow destination
                // coordinates are missing, nothing happens.
                val address = towLocationAddress?.towAddress
                    ?: arguments?.getParcelable<AllstateTowAddress>("ARG_ALLSTATE_TOW_ADDRESS")?.towAddress
                val latLng = allstateRequest.towDestination?.getLatLng()

                if (address != null && latLng != null) {
                    allstateActivity?.onTowElseWhereAddressSelected(allstateRequest, null, address, latLng, true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each edit result arrives as the "RESULT_TEXT" extra, and a missing extra is read as an empty
     * string. A non-OK result counts as a cancel and only logs an analytics event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_EDIT_NAME -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_SAVE_TAPPED)
                // A name is stored as typed, even if empty; the send button state then decides
                // whether it is enough.
                presenter.onNameUpdated(data?.getStringExtra("RESULT_TEXT").orEmpty())
                onCheckEnableSendRequest()
            } else {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_CANCEL_TAPPED)
            }
            REQUEST_CODE_EDIT_EMAIL -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_SAVE_TAPPED)
                onValidateEmailUpdated(data?.getStringExtra("RESULT_TEXT").orEmpty())
                onCheckEnableSendRequest()
            } else {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_CANCEL_TAPPED)
            }
            REQUEST_CODE_EDIT_PHONE -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_SAVE_TAPPED)
                onValidatePhoneUpdated(data?.getStringExtra("RESULT_TEXT").orEmpty())
                onCheckEnableSendRequest()
            } else {
                trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_CANCEL_TAPPED)
            }
            REQUEST_CODE_SEND_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_YES_SEND_TAPPED)
                // Only the confirmed send path reaches doRequest.
                doRequest()
            } else {
                trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_CANCEL_TAPPED)
            }
        }
    }

    private fun onValidateEmailUpdated(email: String) {
        val emailToValidate = email.trim()
        val emailInvalidError = ValidationUtils.isEmailValid(emailToValidate)
        if (!emailInvalidError) {
            dialogHelper?.setEditDialogError(R.string.sign_up_error_invalid_email)
            return
        }
        // Dismiss the edit dialog.
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        presenter.onEmailUpdated(emailToValidate)
        onCheckEnableSendRequest()
    }

    private fun onValidatePhoneUpdated(phoneNumber: String) {
        // Trims anything at or below a space at both ends, then converts to the server format that
        // is both validated and stored.
        val serverFormat = PhoneUtils.formatServer(phoneNumber.trim { it <= ' ' })
        // Without a context it returns early, leaving the dialog open and the presenter unchanged.
        val context = this.context ?: return
        val phoneError = ValidationUtils.validatePhoneNumberFully(context, serverFormat)
        // A non-null result is the error message resource, and the dialog stays open showing it.
        if (phoneError != null) {
            dialogHelper?.setEditDialogError(phoneError)
            return
        }
        // Dismiss the edit dialog.
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        presenter.onPhoneUpdated(serverFormat)
        onCheckEnableSendRequest()
    }

    /**
     * Picks where to show the vehicle and draws its marker. The order is the edited location, then
     * the vehicle's own reported location, then the location already on the service request; if
     * none exists, it shows a toast and draws nothing.
     */
    override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
        val context = this.context ?: return
        // if no cached location has been loaded and no current vehicle location exists
        // use the last know vehicle location.
        // current vehicles last know location, last position object.
        location = editedLocation ?: when {
            decoratedVehicle.vehicle.location != null ->
                LatLng(
                    decoratedVehicle.vehicle.location.lat.toDouble(),
                    decoratedVehicle.vehicle.location.lng.toDouble()
                )
            allstateRequest.serviceRequestInfo.location != null ->
                allstateRequest.serviceRequestInfo.location!!.getLatLng()
            else -> {
                Toast.makeText(context, R.string.sos_error_vehicle_location_unknown, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Backfills a missing vehicle location with the chosen point, converted to floats, so
        // later readers of the vehicle see the same position.
        if (decoratedVehicle.vehicle.location == null) decoratedVehicle.vehicle.location =
            Location().apply {
                lat = location?.latitude?.toFloat()
                lng = location?.longitude?.toFloat()
            }

        // An edited location replaces what was drawn before, so old markers are cleared first.
        if (editedLocation != null) {
            mapPresenter?.cleanUpMarkers()
        }

        when (allstateRequest.serviceType) {
            // Tow requests try the fuel marker first and fall back to the decorated vehicle marker
            // when there is no fuel drawable or it cannot be applied.
            AllstateServiceType.TOW -> {
                fuelMarkerDrawable?.let {
                    if (!tryApplyFuelMarker(it)) {
                        applyDecoratedMarker(decoratedVehicle)
                    }
                } ?: applyDecoratedMarker(decoratedVehicle)
            }
            else -> {
                // Other service types draw the vehicle's marker moved to the chosen location; no
                // marker is added if none can be built.
                location?.let {
                    getMarkerLocation(decoratedVehicle, it)
                }?.let {
                    mapPresenter?.appendMarker(it)
                }
            }
        }
    }

    /**
     * Tow requests use the truck bitmap and yield null until it exists. Other types use the
     * vehicle's own marker with its location replaced, or null when there is no context.
     */
    private fun getMarkerLocation(decoratedVehicle: DecoratedVehicle, location: LatLng): VehicleMapPresenter.MarkerLocation? {
        return when (allstateRequest.serviceType) {
            AllstateServiceType.TOW -> TRUCK_BITMAP?.let { VehicleMapPresenter.MarkerLocation(it, location) }
            else -> decoratedVehicle.toMarker(context ?: return null)?.copy(location = location)
        }
    }

    /**
     * A null user leaves the fields as they are; otherwise the fields are refilled and the send
     * button is re-evaluated.
     */
    override fun onUserLoaded(user: User?) {
        user?.run {
            presenter.updateUserPersonalInfo(this)
            onCheckEnableSendRequest()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.send_request -> {
                trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_TAPPED)
                showSendConfirmationDialog()
            }
            // The activity opens the location editor; its result returns through the intent extra
            // read in onStart.
            R.id.edit_location -> {
                trackEvent(Event.DRA_REQUEST_SUMMARY_MAP_EDIT_LOCATION_TAPPED)
                allstateActivity?.onEditLocation(allstateRequest)
            }
        }
    }

    /**
     * Only the success dialog from onDataSent registers this listener, and its positive button
     * finishes the flow through the activity.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                trackEvent(Event.DRA_REQUEST_SENT_OK_TAPPED)
                allstateActivity?.onServiceConfirmed()
            }
        }
    }

    /**
     * Runs on every start, including a return from the location editor, so the map center and the
     * request's destinationLocation follow the latest edited point. The tow address is re-read the
     * same way.
     */
    override fun onStart() {
        super.onStart()
        editedLocation = allstateActivity?.intent?.getParcelableExtra(EXTRA_RESULT)
        editedLocation?.let {
            mapPresenter?.setCenter(it)
            allstateRequest.serviceRequestInfo.destinationLocation = MojioLatLng(it.latitude, it.longitude)
        }

        towLocationAddress = allstateActivity?.intent?.getParcelableExtra(EXTRA_TOW_LOCATION)
        towLocationAddress?.let { presenter.setupTowLocationAddress(it) }
    }

    override fun onResume() {
        super.onResume()
        // Re-binds the send-confirmation dialog, found by its tag, to this fragment and
        // REQUEST_CODE_SEND_REQUEST, matching the target set in showSendConfirmationDialog.
        restoreTargetFragment(TAG_SEND_CONFIRMATION_DIALOG, this, REQUEST_CODE_SEND_REQUEST)
    }

    override fun onBackPressed(): Boolean {
        // Drops the tow address extra from the host intent so it is not picked up from there
        // again.
        allstateActivity?.intent?.removeExtra(EXTRA_TOW_LOCATION)
        return super.onBackPressed()
    }

    /**
     * Shows progress before sending, and copies the edited values into the request first so the
     * body sent matches the screen. dialogHelper and servicesApi are asserted non-null here and
     * throw if missing.
     */
    private fun doRequest() {
        dialogHelper!!.showProgress(R.string.allstate_confirm_service_covered_sending_request)
        invalidateRequestInfo()

        // The response is handled by AllstateRequestResponseCallback, which calls onDataSent or
        // requestFailed.
        get<MojioClient>()
            .servicesApi?.requestService(allstateRequest.serviceRequestInfo)!!
            .enqueue(
                AllstateRequestResponseCallback(this)
            )
    }

    private fun showSendConfirmationDialog() {
        DialogUtils.newConfirmationDialog(
            requireContext(),
            R.string.ra_send_request_confirmation_title,
            getString(R.string.ra_send_request_confirmation_msg),
            getString(R.string.yes_send),
            getString(R.string.cancel)
        )
            .target(this, REQUEST_CODE_SEND_REQUEST)
            .build()
            .also { dialogHelper?.show(it, TAG_SEND_CONFIRMATION_DIALOG) }
    }

    private fun onCheckEnableSendRequest() {
        // Enabled exactly when the presenter reports the personal info as complete; called after
        // each edit and after the user loads.
        sendRequestButton.isEnabled = presenter.isPersonalInfoFulfilled()
    }

    /**
     * Copies the presenter's values and the current map center into serviceRequestInfo just before
     * sending, so a map panned by the user sets the reported location.
     */
    private fun invalidateRequestInfo() {
        with(allstateRequest.serviceRequestInfo) {
            email = presenter.email
            val name = presenter.name
            // Splits at the first space: "Jo Ann Lee" gives first name "Jo" and last name "Ann
            // Lee". "Jo" gives first name "Jo" and last name "No surname".
            firstName = name.substringBefore(" ")
            lastName = name.substringAfter(" ", "No surname")
            phoneNumber = presenter.phone
            location = MojioLatLng(mapPresenter?.getMapCenter())
        }
    }

    /**
     * Runs on a successful response. A null request id skips the feedback event and the stored
     * dialog timer, but the active services list is still refreshed and the success dialog is
     * still shown.
     */
    private fun onDataSent(requestId: String?) {
        requestId?.run {
            get<ApptentiveManager>().engage(ApptentiveEvent.DRA_REQUEST_COMPLETED)
        }

        get<MojioClient>()
            .servicesApi
            ?.getActiveServices()!!
            .enqueue(AllstateGetActiveRequestListDataPersistingCallback(requireContext()))

        // vehicleId must be non-null here or this throws.
        requestId?.let { AllStateUtils.setTimeToShowDialog(requireContext(), it, allstateRequest.vehicleId!!) }

        dialogHelper?.dismissProgress()
        // The OK button is routed to onClick(dialog, which) through setOnClickListener(this).
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.allstate_confirm_service_covered_sent_request_dialog_title)
            .message(R.string.allstate_confirm_service_covered_sent_request_dialog_msg)
            .positiveButton(R.string.ok)
            .build().also {
                it.setOnClickListener(this)
                it.show(parentFragmentManager, "AlertDialogFragment")
            }
    }

    /**
     * Called for an unsuccessful response, an empty body, or a network failure; it replaces the
     * progress with a dialog offering to call for help.
     */
    fun requestFailed() {
        dialogHelper?.dismissProgress()
        showCallAllstateDialog(
            this,
            R.string.allstate_error_service_unavailable_title,
            R.string.allstate_error_service_unavailable_msg,
            R.string.close, R.string.roadside_assistance_call_allstate
        )
    }

    /**
     * Holds the fragment weakly so a pending call does not keep it alive, and ignores results once
     * it is no longer added.
     */
    private class AllstateRequestResponseCallback(parent: RoadsideServiceRequestFragment) :
        LoggingCallback<AllstateRequestResponse?>(parent.context, parent.TAG) {
        private val parentRef by weak(parent)
        override fun onCallbackResponse(
            call: Call<AllstateRequestResponse?>,
            response: Response<AllstateRequestResponse?>
        ) {
            val parent = parentRef?.takeIf { it.isAdded }
            // If the fragment is gone or detached when the response arrives, the result is dropped.
            if (parent != null) {
                // A successful status with an empty body counts as a failure.
                if (response.isSuccessful && response.body() != null) {
                    parent.onDataSent(response.body()!!.id)
                } else {
                    parent.requestFailed()
                }
            }
        }

        override fun onCallbackFailure(call: Call<AllstateRequestResponse?>, t: Throwable) {
            // Uses the same detached check as for responses, so failures that arrive after leaving
            // the screen are dropped.
            val parent = parentRef?.takeIf { it.isAdded }
            parent?.requestFailed()
        }
    }
}
