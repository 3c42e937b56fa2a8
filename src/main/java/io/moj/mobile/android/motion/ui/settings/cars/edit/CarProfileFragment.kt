/*
 * Shows one vehicle's profile and turns each user edit into a request to the server. A presenter
 * renders the screen and reports taps back to this fragment. The fragment opens an edit dialog for
 * each tap, and the dialog's answer comes back through onActivityResult. From there it either
 * builds a partial Vehicle and sends it with syncData(REQUEST_CODE_API_SAVE_VEHICLE), or rewrites
 * the per-user "Motion.Vehicles" storage blob. Removing a car is a chain of requests: refresh the
 * vehicle, confirm with the user, delete it, refetch the vehicle list, then finish the activity.
 * Each network callback holds the fragment only through a WeakReference.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.moj.java.sdk.Query
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Odometer
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.SaveImageCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleCallback
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.image.lruCache.ImageCacheIdentifier
import io.moj.mobile.module.utility.android.image.lruCache.ImageCacheWorker
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.core.model.values.Image
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * Listens both to the presenter's edit requests and to three kinds of API callback. The vehicle on
 * screen lives in selectedVehicle, which onAssetDeviceMapLoaded assigns before any edit or removal
 * reads it.
 */
class CarProfileFragment : CarFragment(), CarProfileEditPresenter.Listener,
    SaveImageCallback.Listener, UpdateVehicleCallback.Listener,
    GetVinDetailsCallback.Listener {

    companion object {

        internal val TAG = "CarProfileFragment"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_IS_SCROLL_TO_BOTTOM = "ARG_IS_SCROLL_TO_BOTTOM"
        /**
         * These codes, together with RC_API_GET_VEHICLE_VIN_DETAILS, REQUEST_CODE_API_SAVE_VEHICLE
         * and REQUEST_CODE_API_VEHICLE_DELETED, are passed only to syncData in this class. The
         * REQUEST_CODE_* values below go to onActivityResult instead. That is why the values 3 and
         * 4 can appear in both sets.
         */
        const val REQUEST_ID_SAVE_IMAGE = 3
        const val REQUEST_ID_UPDATE_VEHICLE = 4
        private const val RC_API_GET_VEHICLE_VIN_DETAILS = 19

        /**
         * Used as target request codes for dialogs. Each dialog result returns to onActivityResult
         * under the same code and is dispatched there.
         */
        private const val REQUEST_CODE_PIN_COLOR = 1
        private const val REQUEST_CODE_DATE_ADDED = 3
        private const val REQUEST_CODE_EDIT_LICENSE_PLATE = 4
        private const val REQUEST_CODE_EDIT_VIN = 5
        private const val REQUEST_CODE_EDIT_ODOMETER = 6
        private const val REQUEST_CODE_NEW_PHOTO = 7
        private const val REQUEST_CODE_MAX_MAP_LIMIT_REACHED = 8
        private const val REQUEST_CODE_REMOVE_CAR = 9
        private const val TAG_ALERT_DIALOG_MAP_LIMIT = "TAG_ALERT_DIALOG_MAP_LIMIT"
        private const val REQUEST_CODE_CAMERA_PERMISSION = 10
        private const val REQUEST_CODE_CAMERA_PHOTO = 11
        private const val REQUEST_CODE_PICK_IMAGE = 12
        private const val REQUEST_CODE_PHOTO_EDIT = 13
        private const val REQUEST_CODE_EDIT_CAR_NAME = 14
        private const val REQUEST_CODE_UNSAVED_CHANGES = 15
        private const val REQUEST_CODE_API_SAVE_VEHICLE = 17

        private const val REQUEST_CODE_API_VEHICLE_DELETED = 18

        /**
         * Keyboard hints for the edit dialogs. Nicknames capitalise the first letter of each
         * sentence, licence plates capitalise every character, and the odometer accepts only
         * number input.
         */
        private const val INPUT_TYPE_NICKNAME = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
        private const val INPUT_TYPE_LICENSE_PLATE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        private const val INPUT_TYPE_ODOMETER = InputType.TYPE_CLASS_NUMBER
        private const val TAG_DIALOG_NO_VIN = "TAG_DIALOG_NO_VIN"
        private const val TAG_DIALOG_UNSAVED_CHANGES = "TAG_DIALOG_UNSAVED_CHANGES"

        /**
         * The vehicle id and scroll flag travel as fragment arguments and are read back in
         * onCreateView.
         */
        fun newInstance(vehicleId: String, isScrollToBottom: Boolean = false): CarProfileFragment {
            return CarProfileFragment().apply {
                arguments = newArguments(vehicleId, isScrollToBottom)
            }
        }

        fun newArguments(vehicleId: String, isScrollToBottom: Boolean): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putBoolean(ARG_IS_SCROLL_TO_BOTTOM, isScrollToBottom)
            }
        }
    }

    /**
     * Built on first use, and only if the fragment has a context at that moment. Otherwise it
     * stays null, and every call on it below is skipped.
     */
    private val imageCacheWorker: ImageCacheWorker? by lazy {
        context?.let { ImageCacheWorker(it) }
    }
    private var editedBitmap: Bitmap? = null

    /**
     * Assigned in onCreateView. Any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var carProfileEditPresenter: CarProfileEditPresenter
    /**
     * Comes from the arguments. It is set to null once the vehicle is deleted, so a later
     * VIN-details sync returns without making a request.
     */
    private var vehicleId: String? = null
    /**
     * Holds a fresh Vehicle with only the edited field set.
     * syncData(REQUEST_CODE_API_SAVE_VEHICLE) sends it, and returns without a request while it is
     * null.
     */
    private var vehicleToSave: Vehicle? = null
    private var isScrollToBottom: Boolean = false
    /**
     * Starts as the full profile menu. onAssetDeviceMapLoaded swaps it to the remove-only menu and
     * then invalidates the options menu so the new one is inflated.
     */
    private var menuResourceId: Int = R.menu.menu_car_profile
    private var savedImageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_car_profile, container, false)
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        isScrollToBottom = arguments?.getBoolean(ARG_IS_SCROLL_TO_BOTTOM) ?: false
        // The presenter gets the inflated root, this fragment as its listener, and one dependency
        // resolved by Koin's get().
        carProfileEditPresenter = CarProfileEditPresenter(
            rootView, this,
            get()
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(Event.EDIT_CAR_SCREEN)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Runs again after each invalidateOptionsMenu, so a changed menuResourceId takes effect on
        // the next inflation.
        inflater.inflate(menuResourceId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.merge_car -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_MERGE_DUPLICATE_CAR_TAPPED)
                // Both menu actions use the id of the vehicle the presenter currently shows.
                mergeCar(carProfileEditPresenter.vehicle.vehicle.id)
                return true
            }

            R.id.remove_car -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_REMOVE_CAR_TAPPED)
                removeCar(carProfileEditPresenter.vehicle.vehicle.id)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        imageCacheWorker?.onPause()
    }

    override fun onResume() {
        super.onResume()
        setTitle(requireContext().getString(R.string.car_profile_title))
    }

    override fun onDestroy() {
        super.onDestroy()
        imageCacheWorker?.onDestroy()
    }

    /**
     * Scrolling is done after the details are applied, so the requested bottom position takes the
     * newly loaded content into account.
     */
    override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
        carProfileEditPresenter.onDetailsLoaded(vinDetails)
        carProfileEditPresenter.scrollToBottom(isScrollToBottom)
    }

    /**
     * Scrolls even on failure, so the scroll request from the arguments is still honoured when VIN
     * details cannot be fetched.
     */
    override fun onApiGetVinDetailsError(call: Call<VinDetails>?, response: Response<VinDetails>?) {
        carProfileEditPresenter.scrollToBottom(isScrollToBottom)
    }

    /**
     * Nothing on screen changes here. The presenter was already told about the edit (on*Loaded)
     * before the request was sent.
     */
    override fun onApiUpdateVehicleSuccess(vehicle: Vehicle?) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_SUCCESS)
        dialogHelper?.dismissProgress()
    }

    /**
     * Turns the server's error body into a readable message, falling back to a generic network
     * error text. The progress dialog is closed first so the error dialog is not shown beneath it.
     */
    override fun onApiUpdateVehicleError(call: Call<Vehicle>?, response: Response<Vehicle>?) {

        dialogHelper?.dismissProgress()
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_FAILED)

        // Chooses a ModelStateError from the model-state map if there is one, otherwise from the
        // plain message. A null choice yields the unknown-error string.
        fun toValidatedString(messageResponse: MessageResponse): String? {
            val apiError = messageResponse.modelState?.let {
                ModelStateError.fromModelState(it)
            } ?: ModelStateError.fromError(messageResponse.message)

            // Keeps the last number found in the error text
            fun getExactNum(error: String): String? {
                var exactNum: String? = null
                val pattern = Pattern.compile("\\d+")
                val matcher = pattern.matcher(error)
                while (matcher.find()) {
                    exactNum = matcher.group()
                }
                return exactNum
            }


            apiError?.let {
                // Only EXACT_LENGTH with a model-state map is formatted with a field name and a
                // length. Every other error uses its resource string as it is.
                val errorType = if (apiError == ModelStateError.EXACT_LENGTH && messageResponse.modelState != null) {
                    apiError
                } else {
                    null
                }
                errorType?.let {
                    // Takes the first message of the first model-state entry. For example,
                    // {"request.Vin": ["must be 17 characters"]} gives exactNum "17" and
                    // fieldDisplay "Vin".
                    val exactNum = messageResponse
                        .modelState?.values
                        ?.first()
                        ?.first()?.let {
                            getExactNum(it)
                        }
                    val fieldDisplay = messageResponse.modelState?.keys
                        ?.first()
                        ?.toString()
                        ?.removePrefix("request.")
                    return getString(it.resId, fieldDisplay, exactNum)
                }
            }
            return if (apiError == null) {
                getString(R.string.error_unknown)
            } else {
                getString(apiError.resId)
            }
        }


        // A missing error body, an unreadable stream (IOException) or malformed JSON all leave
        // errorMessage null, so the dialog falls back to the generic message.
        var errorMessage: String? = null
        try {
            errorMessage = get<Gson>().fromJson(
                response?.errorBody()?.string(),
                MessageResponse::class.java
            )?.let { messageResponse -> toValidatedString(messageResponse) }
        } catch (e: IOException) {
            Log.e(this.TAG, "Error parsing error response", e)
        } catch (e: JsonParseException) {
            Log.e(this.TAG, "Error parsing error response", e)
        }
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_network_error_title,
            errorMessage ?: requireContext().getString(R.string.dialog_network_error_message), true
        )
    }

    private fun mergeCar(vehicleId: String) {
        (activity as CarActivity).onMergeVehicleSelected(vehicleId)
    }

    /**
     * Step one of removal. The vehicle is fetched fresh, so the check in
     * onVehicleRefreshedForDeletion works on current data. The progress dialog stays up until the
     * callback answers.
     */
    private fun removeCar(vehicleId: String?) {
        dialogHelper?.showProgress(R.string.refreshing)

        get<MojioClient>().v2Api!!.getVehicle(
            vehicleId
        )
            .enqueue(
                DataPersistingCallback.wrap(
                    requireContext(),
                    GetVehicleForDeletionCallback(
                        this
                    )
                )
            )
    }

    /**
     * Step two of removal. The user is asked to confirm only when the vehicle may be removed.
     * Otherwise an informational dialog with no target is shown, so its result never reaches
     * onActivityResult.
     */
    private fun onVehicleRefreshedForDeletion() {
        dialogHelper?.dismissProgress()
        val context = context ?: return
        val dialogFragment: DialogFragment
        val vehicleState = VehicleState.fromVehicle(context,
                selectedVehicle.vehicle)
        // Removal is offered when the vehicle's state counts as offline or when it has no mojioId.
        if (VehicleUtils.isOfflineState(vehicleState) || selectedVehicle.vehicle.mojioId == null) {
            dialogFragment = AlertDialogFragment.Builder(requireContext())
                .title(R.string.car_profile_dialog_title_remove_car,
                        VehicleUtils.normalizeVehicleName(
                                requireContext(),
                                selectedVehicle.vehicle))
                .message(R.string.car_profile_dialog_message_remove_car)
                .positiveButton(R.string.car_profile_dialog_button_positive)
                .negativeButton(R.string.cancel)
                .target(this, REQUEST_CODE_REMOVE_CAR).build()
        }
        else {
            // Any other vehicle is treated as currently plugged in. The user only gets an OK
            // dialog, and nothing is deleted.
            trackEvent(Event.HOME_SCREEN_REMOVE_CAR_DEVICE_CURRENTLY_PLUGGED_IN)
            dialogFragment = AlertDialogFragment.Builder(requireContext())
                .title(R.string.car_profile_dialog_title_remove_car_active)
                .message(R.string.car_profile_dialog_message_remove_car_active)
                .positiveButton(R.string.ok)
                .build()
        }
        dialogHelper?.show(dialogFragment)
    }

    /**
     * Clearing vehicleId first stops any later VIN lookup for the deleted vehicle. The vehicle
     * list is then refetched before the screen closes.
     */
    private fun onVehicleDeleted() {
        trackEvent(Event.HOME_SCREEN_REMOVE_CAR_SUCCESS)
        vehicleId = null
        syncData(REQUEST_CODE_API_VEHICLE_DELETED)
    }

    /**
     * Called for any HTTP response to the list refresh, successful or not. Only transport failures
     * keep the screen open.
     */
    private fun onVehiclesRefreshedAfterDeletion() {
        exit()
    }

    /**
     * Central dispatcher for server requests, keyed by request code. It does nothing once the
     * fragment is detached from its context.
     */
    override fun syncData(requestCode: Int) {
        if (context == null) return
        when (requestCode) {
            REQUEST_ID_SAVE_IMAGE -> TODO("not implemented")
            REQUEST_ID_UPDATE_VEHICLE -> TODO("not implemented")
            // Sends a request only while vehicleId is set. The callback ends in
            // onApiGetVinDetailsSuccess or onApiGetVinDetailsError.
            RC_API_GET_VEHICLE_VIN_DETAILS -> {
                val vehicleId = vehicleId ?: return
                get<MojioClient>().v2Api?.getVehicleVinDetails(
                    vehicleId
                )
                    ?.enqueue(
                        DataPersistingCallback.wrap(
                            context,
                            GetVinDetailsCallback(
                                this,
                                requestCode
                            )
                        )
                    )
            }
            // Sends the partial vehicleToSave against the selected vehicle's id. The result
            // arrives in onApiUpdateVehicleSuccess or onApiUpdateVehicleError.
            REQUEST_CODE_API_SAVE_VEHICLE -> {
                val vehicle = vehicleToSave ?: return
                dialogHelper?.showProgress(R.string.saving)

                get<MojioClient>().v2Api?.updateVehicle(
                    selectedVehicle.vehicle.id,
                    vehicle
                )
                    ?.enqueue(
                        DataPersistingCallback.wrap(
                            context,
                            UpdateVehicleCallback(
                                this, requestCode, false
                            )
                        )
                    )
            }
            REQUEST_CODE_API_VEHICLE_DELETED -> {
                // Asks for at most as many vehicles as the update_service_vehicles_to_sync integer
                // resource allows. The GetVehiclesDataPersistingCallback wrapper receives the
                // fetched list before this class's callback runs.
                val vehicleQuery = Query().top(
                    resources.getInteger(R.integer.update_service_vehicles_to_sync))
                get<MojioClient>().v2Api?.getVehicles(
                    vehicleQuery
                )
                    ?.enqueue(
                        GetVehiclesDataPersistingCallback(
                            context,
                            GetVehiclesAfterDeletionCallback(this)
                        )
                    )
            }
        }
    }

    override fun onApiSaveImageSuccess(image: Image?) {
        savedImageId = image?.id
        syncData(REQUEST_ID_UPDATE_VEHICLE)
    }

    override fun onApiSaveImageError(call: Call<Image>, response: Response<Image>) {
        dialogHelper?.dismissProgress()
        Toast.makeText(context, "Error saving image. Error code: " + response!!.code(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves the vehicle's pin colour and icon into the shared VehiclesStorage, then uploads the
     * whole container for the primary user under "Motion.Vehicles". If there is no entry for the
     * vehicle yet, a new one is created with its id.
     */
    override fun updateVehicleStorage(decoratedVehicle: DecoratedVehicle) {
        dialogHelper?.showProgress(R.string.saving)
        val container = VehiclesStorage
        val vehicle = container.getVehicle(decoratedVehicle.vehicle.id) ?: io.moj.motion.base.core.model.vehicles.VehiclesStorage.Vehicle().apply {
            this.vehicleId = decoratedVehicle.vehicle.id
        }

        // The icon is the decoration model's storage key and the colour is the AssetColor key.
        // Both come from the in-memory DecoratedVehicle.
        vehicle.icon = decoratedVehicle.decoration!!.model!!.storageKey
        vehicle.color = decoratedVehicle.decoration!!.color!!.key
        container.addVehicle(vehicle)

        val username = Preference.PRIMARY_USER.getValue(requireContext())
        val storageBody = get<Gson>().toJson(container.container)
        val vehicleId = vehicle.vehicleId

        if (vehicleId != null) {
            // Drops cached images under each vehicle-related identifier that has a branded maker.
            // Their keys are vehicleId followed by the identifier key, so the next load does not
            // reuse images drawn before the change.
            ImageCacheIdentifier.values()
                .filter { it.usedForVehicle && it.hasBrandedMaker }
                .forEach { identifier ->
                    imageCacheWorker?.removeImagesForPrefix(vehicleId + identifier.key)
                }
        }

        // The upload sends the serialized container as a whole. UpdateVehicleStorageCallback
        // closes the progress dialog and reports any error.
        get<MojioClient>().v1Api!!.updateStorage(
            Resource.USER.path, username, "Motion.Vehicles", storageBody
        ).enqueue(
            StorageUpdateDataPersistingCallback(
                requireContext(), "Motion.Vehicles",
                UpdateVehicleStorageCallback(this)
            )
        )
    }

    override fun showPhotoOptions(requestCode: Int) {
        Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
    }

    /**
     * Dialogs are built with autoDismiss(false), so each onActivityResult branch that handles them
     * dismisses the dialog by EditTextDialogFragment.TAG itself. optionalPlaceHolder is passed to
     * title() together with the title resource, and the odometer dialog uses it for its unit
     * abbreviation.
     */
    private fun showEditDialog(
        requestCode: Int, titleResId: Int, text: String, inputType: Int, maxInputLength: Int = 0,
        optionalPlaceHolder: String? = null
    ) {
        EditTextDialogFragment.Builder(requireContext())
            .title(titleResId, optionalPlaceHolder)
            .text(text)
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .autoDismiss(false)
            .inputType(inputType)
            .target(this, requestCode)
            .maxInputLength(maxInputLength)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun showEditCarNameDialog(name: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_CAR_NAME_TAPPED)
        showEditDialog(REQUEST_CODE_EDIT_CAR_NAME, R.string.car_profile_car_name_edit_dialog_title, name, INPUT_TYPE_NICKNAME)
    }

    /**
     * The odometer is shown in the user's distance unit and rounded to a whole number, and the
     * dialog title carries that unit's label.
     */
    override fun showEditOdometerDialog(odometer: Odometer?) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_ODOMETER_TAPPED)
        val odometerAbbreviation = requireContext().getString(
            ContentUtils.getLabel(
                get<UnitConversionManager>().distanceUnit
            )
        )
        // For example, a stored reading that converts to 12345.6 in the current unit is shown as
        // "12346". A null odometer opens an empty field.
        val value = if (odometer == null) {
            ""
        } else {
            Math.round(get<UnitConversionManager>().convert(odometer)).toString()
        }
        showEditDialog(
            REQUEST_CODE_EDIT_ODOMETER,
            R.string.car_profile_dialog_title_odometer_format,
            value,
            INPUT_TYPE_ODOMETER,
            10,
            odometerAbbreviation
        )
    }

    /**
     * The picker is targeted at this fragment, so the chosen colour returns to onActivityResult
     * with REQUEST_CODE_PIN_COLOR.
     */
    override fun showPinColorsList(selectedColor: AssetColor?) {
        ColorPickerDialogFragment.newInstance(selectedColor!!).apply {
            setTargetFragment(this@CarProfileFragment, REQUEST_CODE_PIN_COLOR)
            show(this@CarProfileFragment.parentFragmentManager, ColorPickerDialogFragment.TAG)
        }
    }

    override fun showSetLicencePlateDialog(licence: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_LICENSE_PLATE_TAPPED)
        showEditDialog(REQUEST_CODE_EDIT_LICENSE_PLATE, R.string.car_profile_license_plate, licence, INPUT_TYPE_LICENSE_PLATE)
    }

    override fun showEditVinDialog(vin: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_TAPPED)
        // The VIN has its own dialog fragment, and its result is read with
        // VinEditDialogFragment.getResult.
        VinEditDialogFragment.newInstance(vin).apply {
            setTargetFragment(this@CarProfileFragment, REQUEST_CODE_EDIT_VIN)
            show(this@CarProfileFragment.parentFragmentManager, VinEditDialogFragment.TAG)
        }
    }

    /**
     * The safe cast makes this a no-op when the host is not a CarActivity.
     */
    override fun editImage() {
        (activity as? CarActivity)?.onVehicleImageEdit(selectedVehicle.vehicle.id)
    }

    /**
     * Receives the result of every dialog targeted at this fragment and dispatches it by request
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Anything other than RESULT_OK is ignored, except for removal, which also records the
        // cancel tap.
        if (resultCode != Activity.RESULT_OK && requestCode != REQUEST_CODE_REMOVE_CAR) return

        when (requestCode) {
            // Colour changes are not sent to the vehicle endpoint. They update the decoration in
            // memory, redraw the colours and then go to user storage through updateVehicleStorage.
            REQUEST_CODE_PIN_COLOR -> {
                selectedVehicle.decoration!!.color = AssetColor.fromString(data?.getStringExtra("EXTRA_COLOR"))
                carProfileEditPresenter.invalidateColors()
                updateVehicleStorage(selectedVehicle)
            }

            REQUEST_CODE_NEW_PHOTO -> {
            }
            // The presenter is told about the new plate before the save request goes out. A null
            // extra still produces a save with a null plate.
            REQUEST_CODE_EDIT_LICENSE_PLATE -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                vehicleToSave = Vehicle().apply {
                    licensePlate = data?.getStringExtra("RESULT_TEXT")
                }
                carProfileEditPresenter.onLicensePlateLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }
            REQUEST_CODE_EDIT_VIN -> {
                vehicleToSave = Vehicle().apply {
                    vin = VinEditDialogFragment.getResult(data)
                }
                carProfileEditPresenter.onVinLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }
            // Blank input is dropped before anything is saved. The number is saved in the current
            // display unit, for example "500" typed in miles becomes value 500 with the miles
            // unit.
            REQUEST_CODE_EDIT_ODOMETER -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                val odometerText = data?.getStringExtra("RESULT_TEXT")
                if (odometerText.isNullOrEmpty()) return
                vehicleToSave = Vehicle().apply {
                    this.odometer = Odometer().apply {
                        value = odometerText.toFloat()
                        distanceUnit = get<UnitConversionManager>().distanceUnit
                    }
                }
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
                carProfileEditPresenter.onOdometerLoaded()
            }
            REQUEST_CODE_MAX_MAP_LIMIT_REACHED -> {
                if (resultCode == Activity.RESULT_OK) {
                   syncData(REQUEST_ID_GET_VEICLES)
                }
            }
            // Step three of removal, reached only from the confirmation dialog. A successful
            // delete continues in onVehicleDeleted.
            REQUEST_CODE_REMOVE_CAR -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.HOME_SCREEN_REMOVE_CAR_REMOVE_TAPPED)
                dialogHelper?.showProgress(R.string.car_profile_dialog_message_removing_car)

                get<MojioClient>().v2Api?.deleteVehicle(
                    selectedVehicle.vehicle.id
                )!!
                    .enqueue(DeleteVehicleCallback(this))
            } else {
                trackEvent(Event.HOME_SCREEN_REMOVE_CAR_CANCEL_TAPPED)
            }

            REQUEST_CODE_CAMERA_PHOTO -> {
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
            }
            REQUEST_CODE_PICK_IMAGE -> {
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
            }
            REQUEST_CODE_PHOTO_EDIT -> {
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
            }
            // A non-empty entry is used as given. Otherwise the name comes from
            // VehicleUtils.normalizeVehicleName.
            REQUEST_CODE_EDIT_CAR_NAME -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                vehicleToSave = Vehicle().apply {
                    name = if (!data?.getStringExtra("RESULT_TEXT")
                            .isNullOrEmpty()
                    ) {
                        data?.getStringExtra("RESULT_TEXT")
                    } else {
                        // An empty name falls back to the default vehicle name
                        selectedVehicle.vehicle.name = name
                        VehicleUtils.normalizeVehicleName(
                            requireContext(),
                            selectedVehicle.vehicle
                        )
                    }
                }
                carProfileEditPresenter.onCarNameLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }
        }
    }

    private fun exit() {
        activity?.finish()
    }

    /**
     * Fills the screen from the loaded asset map. It also picks which menu to show, and it starts
     * the VIN-details request for the vehicle.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // When the map holds exactly one asset, the menu is switched to the remove-only menu.
        val hasMapAlready = assetDeviceMap?.assets != null && assetDeviceMap.assets.size == 1
        if (hasMapAlready) {
            menuResourceId = R.menu.menu_car_remove
            activity?.invalidateOptionsMenu()
        }
        // Looks up the asset for this fragment's vehicleId. Its vehicle becomes selectedVehicle,
        // and the image URL comes from VehiclesStorage for the same id.
        assetDeviceMap!!.getAsset(vehicleId)?.vehicle?.let { vehicle ->
            selectedVehicle = vehicle
            carProfileEditPresenter.setVehicleData(vehicle)
            val vehicleImageUrl = VehiclesStorage.getVehicle(vehicleId)?.vehicleImage?.url
            carProfileEditPresenter.setVehicleImage(vehicleImageUrl, selectedVehicle.decoration)
            syncData(RC_API_GET_VEHICLE_VIN_DETAILS)
        } ?: run {
            // If the vehicle is not in the map, there is nothing to edit, so the progress dialog
            // is closed and the activity finishes.
            dialogHelper?.dismissProgress()
            exit()
        }
    }

    override fun getBackTappedEvent(): Event = Event.HOME_SCREEN_EDIT_CAR_DEVICE_BACK_TAPPED

    /**
     * A 403 shows the generic network error. Any other code records the map-limit event and shows
     * an error that includes the code.
     */
    private fun onSaveShowOnMapFailure(response: Response<String?>) {
        if (response.code() == 403) {
            dialogHelper?.showNetworkError(true)
        }
        else {
            onSaveShowOnMapFailure(response.code())
        }
    }

    private fun onSaveShowOnMapFailure(errorCode: Int) {
        trackEvent(Event.HOME_SCREEN_SHOW_ON_MAP_ERROR_MAP_LIMIT_REACHED)
        dialogHelper?.showNetworkError(true, errorCode)
    }

    /**
     * Each callback below holds the fragment through a WeakReference. A pending request therefore
     * does not keep a destroyed fragment in memory, and its result is silently dropped if the
     * fragment is gone.
     */
    private class GetVehicleForDeletionCallback(parent: CarProfileFragment) : LoggingCallback<Vehicle>(
        parent.context, parent.TAG
    ) {

        private val parentRef = WeakReference(parent)

        /**
         * On success the flow moves to the removal confirmation. On an error response, or on a
         * transport failure, the progress dialog is replaced by a network error.
         */
        override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) {
            val parent = parentRef.get()
            if (response.isSuccessful) {
                parent?.onVehicleRefreshedForDeletion()
            } else {
                parent?.dialogHelper?.dismissProgress()
                parent?.dialogHelper?.showNetworkError(true)
            }
        }

        override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) {
            parentRef.get()?.dialogHelper?.dismissProgress()
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    private class DeleteVehicleCallback(parent: CarProfileFragment) : LoggingCallback<MessageResponse>(
        parent.context, parent.TAG
    ) {

        private val parentRef = WeakReference(parent)

        /**
         * The progress dialog is closed before branching, so both outcomes start with the dialog
         * gone.
         */
        override fun onCallbackResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
            val parent = parentRef.get()
            parent?.dialogHelper?.dismissProgress()
            if (response.isSuccessful) {
                parent?.onVehicleDeleted()
            } else {
                parent?.dialogHelper?.showNetworkError(true)
            }
        }

        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            parentRef.get()?.dialogHelper?.dismissProgress()
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    private class GetVehiclesAfterDeletionCallback(parent: CarProfileFragment) : LoggingCallback<ListResponse<Vehicle>>(
        parent.context, parent.TAG
    ) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>) {
            parentRef.get()?.onVehiclesRefreshedAfterDeletion()
        }

        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    //region Update vehicle storage
    private class UpdateVehicleStorageCallback(parent: CarProfileFragment) : LoggingCallback<String?>(
        parent.context, parent.TAG
    ) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackFailure(call: Call<String?>, t: Throwable) {
            parentRef.get()?.dialogHelper?.dismissProgress()
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }

        /**
         * A successful upload only closes the progress dialog. On failure, the model-state error
         * from the response selects the message, falling back to error_unknown.
         */
        override fun onCallbackResponse(call: Call<String?>, response: Response<String?>) {
            val parent = parentRef.get() ?: return
            parent.dialogHelper?.dismissProgress()
            if (!response.isSuccessful) {
                val errorResId =
                    parent.context?.app?.get<Gson>().let {
                        ErrorUtils.getModelStateError(
                            it,
                            response
                        )?.resId ?: R.string.error_unknown
                    }
                parent.dialogHelper?.showErrorMessageDialog(
                    R.string.dialog_network_error_title,
                    parent.getString(errorResId),
                    true)
            }
        }
    }
    //endregion

    private class GetVehiclesStorageCallback(
        parent: CarProfileFragment,
        private val vehicleList: List<Vehicle>,
        private val vehicleId: String
    ) : LoggingCallback<String?>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        /**
         * A 404 is handled like a success, so a storage key that does not exist yet still reaches
         * onGetVehicleStorageSuccess with the parsed body. Other errors go to
         * onSaveShowOnMapFailure.
         */
        override fun onCallbackResponse(call: Call<String?>, response: Response<String?>) {
            if (response.isSuccessful || response.code() == 404) {
                val storageJson = response.body()
                val context = parentRef.get()?.context
                val gson = context?.app?.get<Gson>()
                val storage = VehiclesStorageUtils.fromStorage(storageJson, gson)
                parentRef.get()?.onGetVehicleStorageSuccess(
                    storage, vehicleList, vehicleId)
            } else {
                parentRef.get()?.onSaveShowOnMapFailure(response)
            }
        }

        override fun onCallbackFailure(call: Call<String?>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    private class StorageUpdatedCallback(parent: CarProfileFragment) : LoggingCallback<String?>(parent.context,
        parent.TAG
    ) {

        private val parentRef = WeakReference(parent)

        /**
         * Success continues in onSaveVehicleStorageSuccess, and any other response is routed
         * through onSaveShowOnMapFailure.
         */
        override fun onCallbackResponse(call: Call<String?>, response: Response<String?>) {
            if (response.isSuccessful) {
                parentRef.get()?.onSaveVehicleStorageSuccess()
            } else {
                parentRef.get()?.onSaveShowOnMapFailure(response)
            }
        }

        override fun onCallbackFailure(call: Call<String?>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Reads the current "Motion.Vehicles" storage for the primary user. The vehicle list and id
     * are carried along so the storage step can use them.
     */
    private fun onGetAllVehiclesSuccess(vehicleList: List<Vehicle>, vehicleId: String) {
        trackEvent(Event.HOME_SCREEN_SHOW_ON_MAP_SUCCESS)
        val context = this.context ?: return
        val username = Preference.PRIMARY_USER.getValue(context)

        get<MojioClient>().v1Api!!.getStorageValue(
            Resource.USER.path, username, "Motion.Vehicles"
        ).enqueue(
            GetVehiclesStorageCallback(this, vehicleList, vehicleId)
        )
    }

    /**
     * Makes sure the storage has an entry for vehicleId, adding an empty one if needed, and leaves
     * existing entries alone. It then uploads the whole container again.
     */
    private fun onGetVehicleStorageSuccess(storage: VehiclesStorage?, vehicleList: List<Vehicle>, vehicleId: String) {
        val context = this.context ?: return
        // When the parsed storage is null, the VehiclesStorage object itself is used as the
        // container.
        val safeStorage = storage ?: VehiclesStorage

        dialogHelper?.dismissProgress()

        val vehicleStorage = safeStorage.getVehicle(vehicleId)

        if (vehicleStorage==null){
            val newVehicle = VehiclesStorage.Vehicle()
            newVehicle.vehicleId = vehicleId
            safeStorage.addVehicle(newVehicle)
        }

        val username = Preference.PRIMARY_USER.getValue(context)
        val storageBody = get<Gson>().toJson(safeStorage.container)
        get<MojioClient>().v1Api!!.updateStorage(
            Resource.USER.path, username, "Motion.Vehicles", storageBody
        ).enqueue(
            StorageUpdateDataPersistingCallback(
                context, "Motion.Vehicles",
                StorageUpdatedCallback(this)
            )
        )
    }

    /**
     * Once the storage is saved, the progress dialog is closed and the vehicles are synced again
     * through syncData.
     */
    private fun onSaveVehicleStorageSuccess() {
        dialogHelper?.dismissProgress()
        syncData(REQUEST_ID_GET_VEICLES)
    }
}
