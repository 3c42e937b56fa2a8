/*
 * Lets the user choose a year, make and model for one vehicle from lists fetched through SFApi,
 * then shows the matching vehicle image and passes the choice to the host activity. onViewCreated
 * starts a vehicle loader, and onVehicleLoaded sends the years and makes requests. Their callbacks
 * pre-select the year and make from the current choice, the stored pre-filled image data or the
 * VIN details. That chains into a models request and then an image request, which
 * displayCurrentColor resolves to one image URL. Picker dialogs report back through
 * onActivityResult by request code. The selection fields, the fetched lists and the in-flight Call
 * references are shared by the fragment and its weakly referenced callback classes.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.photoPicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager

import com.squareup.picasso.Picasso

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.ui.shared.SingleChoicePickerDialog
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.loadWithoutFuelWatermark
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.vehicles.Model
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.util.setTitleSupportForAccessibility
import io.moj.motion.data.api.SFApi

import java.lang.ref.WeakReference

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

/**
 * Implements VehicleLoaderCallbacks.Listener so that the loader started in onViewCreated delivers
 * the vehicle to onVehicleLoaded, which starts the SFApi lookups.
 */
class CarPhotoPickerFragment : BaseFragment(), VehicleLoaderCallbacks.Listener {
    companion object {
        private val TAG = "CarPhotoPickerFragment"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * These request codes tell onActivityResult which picker dialog answered, and onResume
         * passes the same codes back with each dialog tag.
         */
        private const val REQUEST_CODE_MAKE = 0
        private const val REQUEST_CODE_YEAR = 1
        private const val REQUEST_CODE_MODEL = 2

        /**
         * Each dialog is shown under one of these tags, and onResume looks it up by the same tag.
         */
        private const val TAG_MAKE_PICKER = "TAG_MAKE_PICKER"
        private const val TAG_YEAR_PICKER = "TAG_YEAR_PICKER"
        private const val TAG_MODEL_PICKER = "TAG_MODEL_PICKER"

        private const val ARG_DATA_FOUND = "ARG_DATA_FOUND"

        private const val LOADER_ID_VEHICLE = 0

        /**
         * onCreate reads ARG_VEHICLE_ID with !!, so an instance created without these arguments
         * throws on creation.
         */
        fun newInstance(vehicleId: String, dataFound: Boolean): CarPhotoPickerFragment {
            return CarPhotoPickerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putBoolean(ARG_DATA_FOUND, dataFound)
                }
            }
        }
    }

    /**
     * Records for each vehicle id whether the picker was already shown; onViewCreated reads the
     * flag before setting it.
     */
    private val carPhotoPickerShownController: CarPhotoPickerShownController
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getDefaultScope().get<CarPhotoPickerShownController>() }

    private lateinit var vehicleId: String
    private var storedVehicle: VehiclesStorage.Vehicle? = null
    private var vehicle: Vehicle? = null

    /**
     * Lazily resolved from the application scope and null when there is no context on first
     * access; every request goes through sfApi?. so nothing is sent while it is null.
     */
    private val sfApi: SFApi? by lazy {
        context?.app?.let { app ->
            app.getDefaultScope().get<MojioClient>().sfApi
        }
    }

    private var listener: OnVehicleSelectedListener? = null

    /**
     * The in-flight calls are kept only so that onDetach can cancel them; each new request
     * replaces the stored reference.
     */
    private var vehicleMakesApiCall: Call<List<String>>? = null
    private var vehicleYearsApiCall: Call<List<String>>? = null
    private var vehicleModelsApiCall: Call<List<Model>>? = null

    private lateinit var textPlaceholder: TextView
    private var makeTextView: TextView? = null
    private var makeLabelTextView: TextView? = null
    private lateinit var yearTextView: TextView
    private lateinit var modelTextView: TextView
    private lateinit var modelLabelTextView: TextView
    private lateinit var vehicleImageView: ImageView
    private lateinit var actionButton: TextView
    private lateinit var noColorsMessageTextView: TextView

    private lateinit var hintText: String

    /**
     * The current selection. make and year hold entries from the fetched lists, while model may
     * also be built from VIN data or from a raw name missing from the list.
     */
    private var make: String? = null
    private var year: String? = null
    private var model: Model? = null
    /**
     * Gates the action button and is changed only through setImageFound, which keeps the related
     * views in step.
     */
    private var imageFound = false

    /**
     * Each list stays null until its first successful response, and picker taps do nothing until
     * then.
     */
    private var makes: List<String>? = null
    private var years: List<String>? = null
    private var models: List<Model>? = null
    /**
     * Holds the colour variants for the chosen model, replaced by each image response and searched
     * by displayCurrentColor.
     */
    private var colorList: List<VehicleSimpleDescription> = emptyList()

    private var vehicleImageApiCall: Call<List<VehicleSimpleDescription>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without a vehicle id.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_car_photo_picker, container, false)
        setTitleSupportForAccessibility(getString(R.string.car_image_picker_title))
        textPlaceholder = layout.findViewById(R.id.textPlaceholder)
        makeTextView = layout.findViewById(R.id.txt_make)
        makeLabelTextView = layout.findViewById(R.id.txt_make_label)
        yearTextView = layout.findViewById(R.id.txt_year)
        modelTextView = layout.findViewById(R.id.txt_model)
        modelLabelTextView = layout.findViewById(R.id.txt_model_label)
        vehicleImageView = layout.findViewById(R.id.img_car_image)
        actionButton = layout.findViewById(R.id.btn_select_color)
        noColorsMessageTextView = layout.findViewById(R.id.txt_no_colors_message)

        // The model picker starts disabled, and enableModelSelection turns it on once both make
        // and year are set.
        modelTextView.let {
            it.isEnabled = false
        }
        makeTextView?.let {
            it.setOnClickListener {
                // Makes are shown sorted alphabetically, and the current text is passed as the
                // preselected entry.
                makes?.let { makes ->
                    SingleChoicePickerDialog.newInstance(
                        getString(R.string.car_image_picker_make_popup_title),
                        makes.sorted(),
                        makeTextView?.text?.toString(),
                        R.string.car_image_picker_make_label
                    ).also { dialog ->
                        dialog.setTargetFragment(this, REQUEST_CODE_MAKE)
                    }.show(parentFragmentManager, TAG_MAKE_PICKER)
                }
            }
        }

        yearTextView.setOnClickListener {
            // Empty years are dropped, and the rest are sorted descending as strings, so "2021"
            // comes before "2019"; this ordering holds for four-digit years.
            years?.let { years ->
                SingleChoicePickerDialog.newInstance(
                    getString(R.string.car_image_picker_year_popup_title),
                    years.filter { it.isNotEmpty() }.sortedDescending(),
                    yearTextView.text?.toString(),
                    R.string.car_image_picker_year_label
                ).also { dialog ->
                    dialog.setTargetFragment(this, REQUEST_CODE_YEAR)
                }.show(parentFragmentManager, TAG_YEAR_PICKER)
            }
        }
        modelTextView.setOnClickListener {
            // Each tap fetches the model list again with initialLoad false, so the callback opens
            // the picker instead of auto-selecting.
            retrieveModel(false, true)
        }

        actionButton.setOnClickListener {
            // Forwards only when an image is shown and year, make and model name are all set; the
            // all check guarantees the !! operands are non-null.
            if (imageFound) {
                if (listOf(year, make, model?.name).all { it != null }) {
                    listener?.onVehicleSelected(make!!, year!!, model?.name!!)
                }
            }
        }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored vehicle is read once here and used for the pre-filled fallbacks;
        // displayCurrentColor reads storage again on its own.
        storedVehicle = VehiclesStorage.getVehicle(vehicleId)
        hintText = getString(R.string.car_image_picker_hint)
        // The loader starts only while a context exists, and its result comes back through
        // onVehicleLoaded.
        context?.let {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_VEHICLE,
                VehicleLoaderCallbacks.newArguments(vehicleId),
                VehicleLoaderCallbacks.newInstance(it, this)
            )
        }

        // isShown is read before setShown, so the first visit for a vehicle gets the first-view
        // placeholder and later visits get the default one.
        carPhotoPickerShownController.also {
            setPlaceholderText(it.isShown(vehicleId))
            it.setShown(vehicleId, true)
        }
    }

    private fun retrieveYears() {
        vehicleYearsApiCall = sfApi?.years()?.apply {
            enqueue(OnGetYearsCallback(this@CarPhotoPickerFragment))
        }
    }

    /**
     * userIntent travels through OnGetMakesCallback into onMakesRetrieved and on to retrieveModel.
     */
    private fun retrieveMakesNoYear(userIntent: Boolean) {
        vehicleMakesApiCall = sfApi?.makes()?.apply {
            enqueue(OnGetMakesCallback(this@CarPhotoPickerFragment, userIntent))
        }
    }

    /**
     * Does nothing until both year and make are set, so an early call in the auto-selection chain
     * is simply skipped.
     */
    private fun retrieveModel(initialLoad: Boolean, userIntent: Boolean) {
        if (listOf(year, make).all { it != null }) {
            vehicleModelsApiCall = sfApi?.models(make!!, year!!)?.apply {
                enqueue(OnGetModelsCallback(this@CarPhotoPickerFragment, initialLoad, userIntent))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnVehicleSelectedListener; otherwise listener stays
        // null and the action button does nothing.
        listener = activity as? OnVehicleSelectedListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels every pending request so that no callback runs for a detached fragment.
        vehicleImageApiCall?.cancel()
        vehicleMakesApiCall?.cancel()
        vehicleYearsApiCall?.cancel()
        vehicleModelsApiCall?.cancel()

        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Each picker tag is paired with the request code its dialog was shown with.
        restoreTargetFragment(TAG_MAKE_PICKER, this as Fragment, REQUEST_CODE_MAKE)
        restoreTargetFragment(TAG_YEAR_PICKER, this as Fragment, REQUEST_CODE_YEAR)
        restoreTargetFragment(TAG_MODEL_PICKER, this as Fragment, REQUEST_CODE_MODEL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored. Year and model picks are flagged as user
        // intent, while onMakeSelected takes no such flag.
        when (requestCode) {
            REQUEST_CODE_MAKE -> {
                if (resultCode == Activity.RESULT_OK) {
                    onMakeSelected(SingleChoicePickerDialog.getSelectionFromResult(data))
                }
            }
            REQUEST_CODE_YEAR -> {
                if (resultCode == Activity.RESULT_OK) {
                    onYearSelected(SingleChoicePickerDialog.getSelectionFromResult(data), true)
                }
            }
            REQUEST_CODE_MODEL -> {
                if (resultCode == Activity.RESULT_OK) {
                    onModelSelected(SingleChoicePickerDialog.getSelectionFromResult(data), true)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        this.vehicle = vehicle
        // A model is seeded only when none is chosen yet. If the stored image data is pre-filled,
        // the local value just blocks the VIN fallback, so model stays null and the stored name is
        // read later in OnGetModelsCallback. Otherwise the model is built from the VIN model and
        // year.
        if (model == null) {
            var vehicleImageApiModel: Model? = null
            val rawYear: VehiclesStorage.Vehicle.VehicleImage? = storedVehicle?.vehicleImage
            if(rawYear != null) {
                if(rawYear.isDataPreFilled()) {
                    vehicleImageApiModel = Model(rawYear.model, rawYear.year)
                }
            }

            if (vehicleImageApiModel == null && vehicle != null) {
                vehicle.vinDetails?.let { model = Model(it.model, it.year.toString()) }
            }
        }

        // Both requests run in parallel. Whichever arrives second finds both year and make
        // available, and the chain continues into retrieveModel.
        retrieveYears()
        retrieveMakesNoYear(false)
    }

    private fun onYearSelected(rawValue: String?, userIntent: Boolean) {
        // Returns early when the shown year text already equals the requested value.
        if (yearTextView.text == rawValue) return
        noColorsMessageTextView.visibility = View.GONE
        // Only a value present in the fetched years is accepted; an unknown value leaves the year,
        // the views and the model picker unchanged.
        years?.find { it == rawValue }
            ?.also {
                year = it
                yearTextView.text = it
                context?.let { ctx -> yearTextView.setTextColor(ctx.resolveColorAttr(R.attr.bodyTextOneColor)) }

                enableModelSelection(make != null && year != null)

                // When the makes have not arrived yet they are requested, and their callback
                // resumes the chain through onMakesRetrieved.
                if (makes.isNullOrEmpty()) {
                    retrieveMakesNoYear(userIntent)
                } else {
                    onMakesRetrieved(userIntent)
                }
            }
    }

    private fun onMakesRetrieved(userIntent: Boolean) {
        // The make is resolved in order: the current selection, then the stored make when its
        // image data is pre-filled, then the VIN make.
        var apiMake: String? = make
        if (apiMake == null) {
            apiMake = storedVehicle?.vehicleImage?.make.takeIf { storedVehicle?.vehicleImage?.isDataPreFilled() == true }
        }
        if (apiMake == null) {
            apiMake = vehicle?.vinDetails?.make?.toString()
        }

        // When no make can be resolved the chain stops here, and the user has to pick the make by
        // hand.
        if (apiMake != null) {
            dialogHelper?.dismissProgress()
            onMakeSelected(apiMake)
            retrieveModel(true, userIntent)
        }
    }

    private fun onMakeSelected(rawValue: String?) {
        noColorsMessageTextView.visibility = View.GONE
        // The match ignores case and the list's spelling is stored: a raw "abc" matching the entry
        // "Abc" sets make and the text to "Abc".
        makes?.find { it.equals(rawValue, true) }?.also {
            // This check compares the raw value with case, so with make "Abc" a raw "abc" still
            // clears the chosen model.
            if (make != null && make != rawValue) {
                deselectModelView()
            }
            make = it
            makeTextView?.text = it
            context?.let { ctx -> makeTextView?.setTextColor(ctx.resolveColorAttr(R.attr.bodyTextOneColor)) }

            enableModelSelection(if (make != null && year != null) true else false)
        }
    }

    private fun deselectModelView() {
        // Skipped when the fragment is not attached. Otherwise it clears the model, restores the
        // hint in its secondary colour and hides the image.
        if (isAdded) {
            model = null
            context?.let { ctx ->
                modelTextView.text = ctx.getString(R.string.car_image_picker_hint)
                modelTextView.setTextColor(ctx.resolveColorAttr(R.attr.bodyTextTwoColor))
            }
            setImageFound(false)
        }
    }

    private fun onModelSelected(rawValue: String?, userIntent: Boolean) {
        noColorsMessageTextView.visibility = View.GONE
        // The name match ignores case. A match becomes the model and triggers the image request.
        models?.find { it.name.equals(rawValue, true) }
            ?.also {
                model = it
                modelTextView.text = it.name
                context?.let { ctx -> modelTextView.setTextColor(ctx.resolveColorAttr(R.attr.bodyTextOneColor)) }
                tryObtainVehicleImage()
            }
            ?: kotlin.run {
                model = Model(rawValue, year)
                modelTextView.text = ""
                dialogHelper?.dismissProgress()
                setImageFound(false)
                if (!userIntent) {
                    showUnsupportedCar()
                }
            }
    }

    private fun enableModelSelection(enable: Boolean) {
        // The label colour follows the enabled state: primary text colour when enabled, secondary
        // when disabled.
        modelTextView.isEnabled = enable
        context?.let {
            modelLabelTextView.setTextColor(it.resolveColorAttr(if (enable) R.attr.bodyTextOneColor else R.attr.bodyTextTwoColor))
        }
    }

    private fun showUnsupportedCar() {
        dialogHelper?.dismissProgress()
        setImageFound(false)
        // The error dialog appears only when year, make and model name are all set; otherwise the
        // image is just hidden.
        if (listOf(year, make, model?.name).all { it != null }) {
            showErrorDialog()
        }
    }

    private fun showErrorDialog() {
        // Only a CarImageSelectionActivity host is notified; any other host sees nothing.
        if (isAdded) {
            (activity as? CarImageSelectionActivity)?.onVehicleImageNotSupported()
        }
    }

    private fun onImageRetrieved(imageUrl: String?) {
        dialogHelper?.dismissProgress()
        noColorsMessageTextView.visibility = View.GONE
        if (isAdded) {
            if (imageUrl != null) {
                setImageFound(true)
                // URLs containing the marker string are loaded fitted and centred, and all others
                // go through loadWithoutFuelWatermark.
                if (imageUrl.contains(getString(R.string.vehicle_image_izmo_url_sign))) {
                    getDefaultScope().get<Picasso>()
                        .load(imageUrl)
                        .fit()
                        .centerInside()
                        .into(vehicleImageView)
                } else {
                    getDefaultScope().get<Picasso>()
                        .loadWithoutFuelWatermark(imageUrl)
                        .into(vehicleImageView)
                }
            } else {
                // A null URL is handled like a failed request.
                setImageFound(false)
                onApiError()
            }
        }
    }

    /**
     * Hides the image and shows the no-colours message; every selection handler and
     * onImageRetrieved hide that message again.
     */
    private fun onColorsNotFound() {
        dialogHelper?.dismissProgress()
        setImageFound(false)
        noColorsMessageTextView.visibility = View.VISIBLE
    }

    /**
     * Dismisses the progress and tells a CarImageSelectionActivity host that no image was found.
     */
    private fun onApiError() {
        dialogHelper?.dismissProgress()
        (activity as? CarImageSelectionActivity)?.onVehicleImageNotFound()
    }

    private fun tryObtainVehicleImage() {
        // The button is hidden while the request is pending, and setImageFound(true) shows it
        // again after success.
        actionButton.visibility = View.GONE
        make?.let {
            if (listOf(year, it, model?.name).all { value -> value != null }) {
                // The list is destructured in the order year, make, model, while the request takes
                // year, model, make.
                listOf(year, it, model?.name).filterNotNull().let { (year, make, model) ->
                    if (isResumed) {
                        dialogHelper?.showProgress(R.string.loading)
                        vehicleImageApiCall = sfApi?.vehicles(year, model, make)?.apply {
                            enqueue(OnGetVehicleColorCallback(this@CarPhotoPickerFragment))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each callback holds the fragment through a WeakReference, so a pending request does not keep
     * it alive, and a response arriving after collection is dropped.
     */
    private class OnGetYearsCallback(parent: CarPhotoPickerFragment) : LoggingCallback<List<String>>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<CarPhotoPickerFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            parentRef.get()?.let { fragment ->
                if (response.isSuccessful) {
                    fragment.years = response.body() as List<String>?
                    val firstInstalledVehicleYear: String? = fragment.year ?: (
                                fragment.storedVehicle?.vehicleImage?.year.takeIf { fragment.storedVehicle?.vehicleImage?.isDataPreFilled() == true }
                                    ?: fragment.vehicle?.vinDetails?.year?.toString()
                            )

                    firstInstalledVehicleYear?.let { year ->
                        fragment.dialogHelper?.dismissProgress()
                        // A year of "0" is not selected, and the year stays empty until the user
                        // picks one.
                        if (year != "0") {
                            fragment.onYearSelected(year, false)
                        }
                    }
                } else {
                    fragment.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(this.TAG, "Error retrieving year list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    private class OnGetMakesCallback(parent: CarPhotoPickerFragment, val userIntent: Boolean)
        : LoggingCallback<List<String>>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<CarPhotoPickerFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            parentRef.get()?.let { fragment ->
                if (response.isSuccessful) {
                    // The makes are stored first, because onMakesRetrieved and onMakeSelected look
                    // values up in this list.
                    fragment.makes = response.body() as List<String>?
                    fragment.onMakesRetrieved(userIntent)
                } else {
                    fragment.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(this.TAG, "Error retrieving make list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    /**
     * initialLoad is true for the automatic chain from onMakesRetrieved and false for a tap on the
     * model field.
     */
    private class OnGetModelsCallback(parent: CarPhotoPickerFragment, val initialLoad: Boolean, val userIntent: Boolean)
        : LoggingCallback<List<Model>>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<CarPhotoPickerFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<Model>>, response: Response<List<Model>>) {
            parentRef.get()?.let { fragment ->
                fragment.dialogHelper?.dismissProgress()
                if (response.isSuccessful) {
                    fragment.models = response.body() as List<Model>?
                    if (initialLoad) {
                        // Text other than the hint means a model is already displayed.
                        if (fragment.modelTextView.text != fragment.hintText) {
                            // When the shown year equals the VIN year, the image is requested
                            // straight away without checking the new list.
                            if (fragment.yearTextView.text == fragment.vehicle?.vinDetails?.year.toString()) {
                                fragment.tryObtainVehicleImage()
                                return
                            }
                            // The shown model is kept only when the loaded list no longer contains it
                            val modelMissing = fragment.models?.let { models ->
                                !models.map { it.name }.contains(fragment.modelTextView.text)
                            } ?: false
                            // When the shown name is in the loaded list, or no list came back, the
                            // image is requested and handling ends. Only a missing name resets the
                            // model name and the hint text, and then falls through.
                            if (!modelMissing) {
                                fragment.tryObtainVehicleImage()
                                return
                            }
                            fragment.model?.name = ""
                            fragment.modelTextView.text = fragment.hintText
                            fragment.context?.let { ctx ->
                                fragment.modelTextView.setTextColor(ctx.resolveColorAttr(R.attr.bodyTextTwoColor))
                            }
                        }
                        // For automatic loads the model name is used, or else the stored model
                        // when its data is pre-filled; with neither, showUnsupportedCar runs.
                        if (!userIntent) {
                            (fragment.model?.name
                                ?: fragment.storedVehicle?.vehicleImage?.model.takeIf { fragment.storedVehicle?.vehicleImage?.isDataPreFilled() == true })
                                ?.let { modelName -> fragment.onModelSelected(modelName, userIntent) }
                                ?: fragment.showUnsupportedCar()
                        } else {
                            // A user-driven initial load clears the model instead of
                            // auto-selecting one.
                            fragment.deselectModelView()
                        }
                    } else {
                        // Only names matching the selected year are offered, sorted. An empty
                        // result shows the error dialog when year and make are set and opens no
                        // picker.
                        fragment.models?.let { models ->
                            val modelNames = models
                                .filter { it.name != null && it.year == fragment.year }
                                .map { it.name!! }
                                .sorted()
                            if (modelNames.isEmpty()) {
                                if (listOf(fragment.year, fragment.make).all { it != null }) {
                                    fragment.showErrorDialog()
                                }
                                return
                            }
                            SingleChoicePickerDialog.newInstance(
                                fragment.getString(R.string.car_image_picker_model_popup_title),
                                modelNames,
                                fragment.modelTextView.text?.toString(),
                                R.string.car_image_picker_model_label
                            ).also { dialog ->
                                dialog.setTargetFragment(fragment, REQUEST_CODE_MODEL)
                            }.show(fragment.parentFragmentManager, TAG_MODEL_PICKER)
                        }
                    }
                } else {
                    fragment.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<Model>>, t: Throwable) {
            Log.e(this.TAG, "Error retrieving model list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    private class OnGetVehicleColorCallback(parent: CarPhotoPickerFragment) :
        LoggingCallback<List<VehicleSimpleDescription>>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<CarPhotoPickerFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<VehicleSimpleDescription>>, response: Response<List<VehicleSimpleDescription>>) {
            parentRef.get()?.let { fragment ->
                when {
                    // On success a null body becomes an empty list and triggers the unsupported
                    // path. displayCurrentColor runs in both cases, and with an empty list it
                    // reaches the unsupported path a second time.
                    response.isSuccessful -> {
                        fragment.dialogHelper?.dismissProgress()
                        (response.body() as List<VehicleSimpleDescription>?)?.also { result ->
                            fragment.colorList = result
                        } ?: run {
                            fragment.colorList = emptyList()
                            fragment.showUnsupportedCar()
                        }
                        fragment.displayCurrentColor(fragment.vehicleId)
                    }
                    // A 404 counts as an unsupported car, and any other error code counts as an
                    // API failure.
                    response.code() == 404 -> {
                        fragment.showUnsupportedCar()
                    }
                    else -> {
                        fragment.onApiError()
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<VehicleSimpleDescription>>, t: Throwable) {
            Log.e(this.TAG, "Error retrieving model trims from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    /**
     * Reads storage again and picks the entry whose rgb equals the stored hex. With entries [a, b]
     * and the hex matching b's rgb, index 1 is chosen and b's URL is loaded. With no match it uses
     * the first entry. When no vehicle is stored, the null hex matches an entry whose rgb is null.
     */
    fun displayCurrentColor(vehicleId: String) {
        VehiclesStorage.getVehicle(vehicleId)?.vehicleImage.let { selectedColor ->
            colorList.indexOfFirst { it.rgb == selectedColor?.hex }.let {
                if (it >= 0) {
                    onImageRetrieved(colorList[it].url)
                } else {
                    colorList.firstOrNull()?.url
                        ?.let { url ->
                            onImageRetrieved(url)
                        } ?: kotlin.run {
                        setImageFound(false)
                        showUnsupportedCar()
                    }
                }
            }
        }
    }

    fun setPlaceholderText(wasShown: Boolean) {
        // requireContext throws if the fragment is not attached; in the code shown it is called
        // only from onViewCreated.
        textPlaceholder.text = if(wasShown)
            requireContext().getString(R.string.car_image_selection_placeholder_default)
        else
            requireContext().getString(R.string.car_image_selection_placeholder_first_view)
    }

    /**
     * This is the one place that keeps the button, the image and the placeholder in step.
     * INVISIBLE keeps the image's layout space, and clearing the drawable stops an old image from
     * reappearing.
     */
    private fun setImageFound(value: Boolean) {
        imageFound = value
        actionButton.visibility = if(imageFound) View.VISIBLE else View.GONE
        vehicleImageView.visibility = if(imageFound) View.VISIBLE else View.INVISIBLE
        textPlaceholder.visibility = if(!imageFound) View.VISIBLE else View.GONE
        if(!imageFound) {
            vehicleImageView.setImageDrawable(null)
        }
    }

    /**
     * Implemented by the host activity, which receives the three values only from the action
     * button.
     */
    interface OnVehicleSelectedListener {
        fun onVehicleSelected(make: String, year: String, model: String)
    }
}
