/*
 * Lets the user choose a date range, vehicles and a measurement unit, then asks the server to
 * export their trip history as CSV or PDF. The fragment keeps the chosen values in its own fields
 * and pushes them into the presenter, which reports taps back through the Listener callbacks. Two
 * loaders started in onActivityCreated supply the vehicle assets and the primary user. The date
 * pickers, the car picker and the send confirmation all report back through onActivityResult,
 * keyed by request code. A confirmed send builds an export DTO and enqueues it on the v2 API, and
 * a weakly held callback handles the reply, deferring a success message until the screen is
 * resumed.
 */
package io.moj.mobile.android.motion.ui.settings.tripexport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.loader.app.LoaderManager

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.account.UnitSelectorDialogFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.CarPickerFragment
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.ExportFormat
import io.moj.motion.base.core.model.buildTripExportDto
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.MeasurementUnit

import org.joda.time.DateTime
import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

import java.lang.ref.WeakReference
import java.util.TimeZone

class SettingsExportTripFragment : SettingsFragment(), SettingsExportTripPresenter.Listener,
        UnitSelectorDialogFragment.OnUnitSelectListener, UserLoaderCallbacks.Listener,
        AssetDeviceMapLoaderCallbacks.Listener {

    companion object {
        private val TAG = SettingsExportTripFragment::class.java.simpleName

        /**
         * Loader IDs only need to be unique within this fragment's LoaderManager, so they may
         * share values with the request codes below.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val LOADER_ID_USER = 1
        /**
         * Request codes tell onActivityResult which dialog is reporting: 0 and 1 for the date
         * pickers, 2 for the car picker, and 3 or 4 for the CSV or PDF confirmation.
         */
        private const val REQUEST_CODE_START_DATE = 0
        private const val REQUEST_CODE_END_DATE = 1
        private const val REQUEST_CODE_CARS = 2
        private const val REQUEST_CODE_SEND_HISTORY_CSV = 3
        private const val REQUEST_CODE_SEND_HISTORY_PDF = 4

        /**
         * Keys used by onSaveInstanceState to save the user's choices and by onCreateView to
         * restore them.
         */
        private const val EXTRA_START_TIMESTAMP = "EXTRA_START_TIMESTAMP"
        private const val EXTRA_END_TIMESTAMP = "EXTRA_END_TIMESTAMP"
        private const val EXTRA_SELECTED_VEHICLES = "EXTRA_SELECTED_VEHICLES"
        private const val EXTRA_MEASUREMENT_UNIT = "EXTRA_MEASUREMENT_UNIT"
        private const val TAG_DIALOG_SEND_HISTORY = "TAG_DIALOG_SEND_HISTORY"

        /**
         * No arguments are passed, so every value is set to a default or restored inside
         * onCreateView.
         */
        fun newArguments(): Bundle? = null

        fun newInstance() = SettingsExportTripFragment().apply {
            arguments = newArguments()
        }
    }

    private lateinit var root: View
    private lateinit var presenter: SettingsExportTripPresenter
    private lateinit var vehicleNameComparator: VehicleNameComparator

    /**
     * Used only to find an email address for the success message, and stays null until the user
     * loader delivers.
     */
    private var user: User? = null
    private var assets: List<Asset>? = null
    /**
     * Stays null until the first asset load or a state restore; onCarsClicked and the send path
     * dereference it with !!.
     */
    private var selectedVehicles: MutableList<String>? = null // Selected vehicle IDs
    /**
     * Epoch milliseconds for the chosen range, also used to bound each date picker against the
     * other.
     */
    private var startTimestamp = 0L
    private var endTimestamp = 0L
    private var unit: MeasurementUnit? = null
    /**
     * When set, the send path ignores the stored range and exports from 0 to the current local
     * time.
     */
    private var isFullHistorySelected = false
    /**
     * Set by ExportTripsCallback when a success arrives while the fragment is not resumed, and
     * consumed in onResume.
     */
    private var isExportSuccessPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so the presenter, the snackbar and the posted success runnable can all reach the
        // inflated view.
        root = inflater.inflate(R.layout.fragment_settings_trip_export, container, false)

        presenter = SettingsExportTripPresenter(root)
        presenter.setListener(this)

        // Initialize defaults
        vehicleNameComparator = VehicleNameComparator(requireContext())

        if (savedInstanceState == null) {
            // We're in the fresh state

            // Default to previous 30 days
            val endDateMillis = TimeUtils.endOfToday
            // On a fresh start the start date is 30 days before the TimeUtils.endOfToday value,
            // moved to the start of that day, so the range begins at midnight and runs through to
            // that end value.
            startTimestamp = endDateMillis.minusDays(30).withTimeAtStartOfDay().millis
            endTimestamp = endDateMillis.millis
        } else {
            // Try to load previous state
            startTimestamp = savedInstanceState.getLong(EXTRA_START_TIMESTAMP, 0L)
            // If a key is missing both timestamps fall back to 0, and validateSubmission rejects
            // that because 0 >= 0.
            endTimestamp = savedInstanceState.getLong(EXTRA_END_TIMESTAMP, 0L)
        }
        presenter.setStartDate(startTimestamp)
        presenter.setEndDate(endTimestamp)

        // After a restore the unit comes from saved state rather than the preference, so a choice
        // made in the unit dialog survives recreation.
        val unit = if (savedInstanceState == null) {
            MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(root.context))
        } else {
            MeasurementUnit.fromKey(savedInstanceState.getString(EXTRA_MEASUREMENT_UNIT))
        }
        this.unit = unit
        presenter.setUnit(unit)

        // Only restored state sets the selection here; otherwise it stays null so
        // onAssetDeviceMapLoaded can select every vehicle.
        if (savedInstanceState != null) {
            // Try to load previous state
            selectedVehicles = savedInstanceState.getStringArrayList(EXTRA_SELECTED_VEHICLES)
        }

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Load assets
        LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )

        // Load primary user
        val primaryUserId = Preference.PRIMARY_USER.getValue(requireContext())
        // initLoader reuses an existing loader after recreation, so the listener callbacks may run
        // again with data already loaded.
        LoaderManager.getInstance(this).initLoader(
                LOADER_ID_USER,
                UserLoaderCallbacks.newArguments(primaryUserId),
                UserLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onResume() {
        super.onResume()
        // An export that succeeded while the screen was paused is reported once it shows again.
        if (isExportSuccessPending) {
            // The flag is cleared before posting, so a later resume cannot show the message a
            // second time.
            isExportSuccessPending = false
            // Posting queues the success handling to run after onResume returns rather than inside
            // it.
            root.post { onExportTripsSuccess() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putStringArrayList needs an ArrayList, so the selection is copied into one; a null
        // selection is simply not saved.
        selectedVehicles?.let { outState.putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(it)) }
        outState.putLong(EXTRA_START_TIMESTAMP, startTimestamp)
        outState.putLong(EXTRA_END_TIMESTAMP, endTimestamp)
        // Expects unit to have been set in onCreateView before state is saved.
        outState.putString(EXTRA_MEASUREMENT_UNIT, unit!!.key)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_START_DATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    startTimestamp = DatePickerDialogFragment.getResultTimestamp(data)
                    presenter.setStartDate(startTimestamp)
                }
            }
            REQUEST_CODE_END_DATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker result is replaced with 23:59:59.000 of the same day in the
                    // default time zone, so trips on the chosen end day fall inside the range.
                    endTimestamp = DatePickerDialogFragment.getResultTimestamp(data)
                    // Add remainder of day
                    endTimestamp = DateTime(endTimestamp).withTime(23, 59, 59, 0).millis
                    presenter.setEndDate(endTimestamp)
                }
            }
            REQUEST_CODE_CARS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's result is cast to a mutable list so it can be stored in
                    // selectedVehicles.
                    selectedVehicles = CarPickerFragment.getSelectedVehicles(data) as MutableList<String>
                    // The presenter only receives assets that have a nested vehicle, the same
                    // filter used in onAssetDeviceMapLoaded.
                    presenter.setAssetList(assets?.filter { it.vehicle?.vehicle != null }, selectedVehicles!!)
                }
            }
            REQUEST_CODE_SEND_HISTORY_CSV,
            REQUEST_CODE_SEND_HISTORY_PDF -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Both confirmation dialogs share this branch, and the request code alone
                    // picks the format.
                    val format = if (requestCode == REQUEST_CODE_SEND_HISTORY_CSV) {
                        ExportFormat.CSV
                    } else {
                        ExportFormat.PDF
                    }
                    val vehicleIds = selectedVehicles!!.toTypedArray()
                    // With full history selected the range becomes 0 to the current local time; if
                    // there is no context, the stored end date is used instead.
                    val startTimeMillis = if (isFullHistorySelected) 0L else this.startTimestamp
                    val endTimeMillis = if (isFullHistorySelected) {
                        context?.let(LocalTimeUtils::getCurrentLocalTime) ?: endTimestamp
                    } else {
                        endTimestamp
                    }
                    // If no unit was ever set, the export falls back to metric.
                    val exportTripDto = buildTripExportDto(
                            startTimeMillis,
                            endTimeMillis,
                            TimeZone.getDefault(),
                            format,
                            vehicleIds,
                            unit ?: MeasurementUnit.METRIC)
                    trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_EXPORT_TAPPED)
                    // The callback holds the fragment only weakly, and it dismisses the progress
                    // dialog shown just below.
                    getDefaultScope().get<MojioClient>()
                            .v2Api!!.exportTrips(exportTripDto)
                            .enqueue(ExportTripsCallback(this))
                    dialogHelper?.showProgress(R.string.settings_account_dialog_message_exporting_trips)
                }
            }
        }
        // super runs for every request code, including ones this method handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUserLoaded(user: User?) {
        this.user = user
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Only vehicle assets are kept; a null map leaves assets null, and the presenter then
        // receives a null list.
        assets = assetDeviceMap?.assets?.filter { it.isVehicle }

        // Default to all selected on first load
        if (selectedVehicles == null) {
            selectedVehicles = mutableListOf()
            assets?.filter { it.vehicle?.vehicle?.id != null }?.forEach { selectedVehicles!!.add(it.vehicle?.vehicle?.id!!) }
        }
        presenter.setAssetList(assets?.filter { it.vehicle?.vehicle != null }, selectedVehicles!!)
    }

    override fun onFullHistoryToggled(isChecked: Boolean) {
        // Only the flag changes here; the stored dates are kept and are overridden at send time.
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_FULL_HISTORY_TAPPED)
        isFullHistorySelected = isChecked
    }

    /**
     * The start picker is limited to the range 0 to endTimestamp, and its result returns through
     * onActivityResult with REQUEST_CODE_START_DATE.
     */
    override fun onStartDateClicked(startDateTimestamp: Long) {
        context?.let { context ->
            val datePicker = DatePickerDialogFragment.newInstance(
                    context.getString(R.string.settings_export_start_date),
                    startDateTimestamp,
                    LongRange(0, endTimestamp)
            )
            datePicker.setTargetFragment(this, REQUEST_CODE_START_DATE)
            datePicker.show(this.parentFragmentManager, "DatePickerDialogFragment")
        }
    }

    /**
     * The end picker is limited to the range startTimestamp to the current local time, so the two
     * pickers cannot be set past each other.
     */
    override fun onEndDateClicked(endDateTimestamp: Long) {
        context?.let { context ->
            val datePicker = DatePickerDialogFragment.newInstance(
                    context.getString(R.string.settings_export_end_date),
                    endDateTimestamp,
                    LongRange(startTimestamp, LocalTimeUtils.getCurrentLocalTime(context))
            )
            datePicker.setTargetFragment(this, REQUEST_CODE_END_DATE)
            datePicker.show(this.parentFragmentManager, "DatePickerDialogFragment")
        }
    }

    /**
     * Needs selectedVehicles to be set already, by the first asset load or a restore. The picker
     * is given every asset with a vehicle, while the presenter filters on the nested vehicle.
     */
    override fun onCarsClicked() {
        val carPickerDescription = getString(R.string.settings_export_car_selector_description)
        val noCarSelectedError = getString(R.string.settings_export_car_selector_no_car_error)
        val carPickerFragment = CarPickerFragment.newInstance(carPickerDescription, selectedVehicles!!, noCarSelectedError)
        carPickerFragment.setTargetFragment(this, REQUEST_CODE_CARS)
        carPickerFragment.setVehicles(assets?.filter { it.vehicle != null } ?: emptyList())
        carPickerFragment.show(parentFragmentManager, CarPickerFragment.TAG)
    }

    override fun onUnitsClicked(unit: MeasurementUnit?) {
        // The unit dialog reports through setListener into onUnitSelected instead of through a
        // target fragment and onActivityResult.
        val unitDialog = UnitSelectorDialogFragment.newInstance(unit!!)
        unitDialog.setListener(this)
        unitDialog.show(parentFragmentManager, "UnitSelectorDialogFragment")
    }

    override fun onSendAsCsvClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SEND_CSV_TAPPED)
        // The unit reported by the presenter is saved before validation, so it is used even if the
        // user later cancels the confirmation.
        this.unit = unit
        // Validation checks the fragment's stored range; confirming the dialog then arrives in
        // onActivityResult as REQUEST_CODE_SEND_HISTORY_CSV.
        if (validateSubmission()) {
            AlertDialogFragment.Builder(requireContext())
                    .title(R.string.settings_account_dialog_title_export_history)
                    .message(R.string.settings_account_dialog_message_export_history)
                    .positiveButton(R.string.settings_account_dialog_send)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_SEND_HISTORY_CSV)
                    .show(parentFragmentManager, TAG_DIALOG_SEND_HISTORY)
        }
    }

    override fun onSendAsPdfClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SEND_PDF_TAPPED)
        // Same flow as CSV, but a confirmation arrives as REQUEST_CODE_SEND_HISTORY_PDF.
        this.unit = unit
        if (validateSubmission()) {
            AlertDialogFragment.Builder(requireContext())
                    .title(R.string.settings_account_dialog_title_export_history)
                    .message(R.string.settings_account_dialog_message_export_history)
                    .positiveButton(R.string.settings_account_dialog_send)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_SEND_HISTORY_PDF)
                    .show(parentFragmentManager, TAG_DIALOG_SEND_HISTORY)
        }
    }

    override fun onUnitSelected(unit: MeasurementUnit) {
        this.unit = unit
        presenter.setUnit(unit)
    }

    override fun getBackTappedEvent(): Event {
        return Event.ACCOUNT_EXPORT_TRIP_HISTORY_BACK_TAPPED
    }

    private fun validateSubmission(): Boolean {
        // Equal timestamps are rejected as well, and this check runs even when full history is
        // selected.
        if (startTimestamp >= endTimestamp) {
            AlertDialogFragment.Builder(requireContext())
                    .title(R.string.settings_export_invalid_date_range_title)
                    .message(R.string.settings_export_invalid_date_range_body)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(parentFragmentManager, "AlertDialogFragment")

            return false
        }

        return true
    }

    @UiThread
    private fun onExportTripsSuccess() {
        // Show success message and navigate back
        val email = user?.let { UserUtils.getDefaultEmail(it) }
        // Falls back to the plain message when the user has not loaded or UserUtils finds no
        // default email.
        val successMessageText = if (email == null) {
            getString(R.string.settings_account_dialog_message_export_trip_success)
        } else {
            val successMessageFormatResId = R.string.settings_account_dialog_message_export_trip_success_with_email
            getString(successMessageFormatResId, email)
        }

        ThemedSnackbar.DEFAULT
                .make(root, successMessageText, Snackbar.LENGTH_LONG)
                .show()
        // After the snackbar is shown the screen closes, so the message is attached to a view that
        // is being left.
        getBaseActivity()?.onBackPressed()
    }

    @UiThread
    private fun onExportTripFailure(@StringRes errorMessageResId: Int = R.string.dialog_export_message_network_error) {
        AlertDialogFragment.Builder(requireContext())
                .title(R.string.settings_account_dialog_message_export_trip_error_title)
                .message(errorMessageResId)
                .positiveButton(R.string.ok)
                .build()
                .show(parentFragmentManager, "AlertDialogFragment")
    }

    override val titleResId: Int = R.string.settings_account_export_trip

    /**
     * LoggingCallback is given the fragment's context and TAG when the request is made.
     */
    private class ExportTripsCallback(parent: SettingsExportTripFragment) : LoggingCallback<MessageResponse>(
            parent.context,
            parent.TAG
    ) {
        /**
         * If the fragment has been collected before the reply arrives, both handlers do nothing.
         */
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
            parentRef.get()?.let { parent ->
                parent.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SUCCESS)
                    // A success while paused is not lost: the flag makes onResume show it later.
                    if (parent.isResumed) parent.onExportTripsSuccess() else parent.isExportSuccessPending = true
                } else {
                    parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_NETWORK_ISSUE)
                    // An HTTP error reply is tracked but shown only if the fragment is resumed.
                    // ErrorUtils picks the message from the response, with the network-error
                    // string passed as its fallback.
                    if (parent.isResumed) parent.onExportTripFailure(
                            ErrorUtils.getErrorResId(
                                    parent.context?.app?.getDefaultScope()?.get<Gson>(),
                                    response,
                                    R.string.dialog_export_message_network_error
                            )
                    )
                }
            }
        }

        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            parentRef.get()?.let { parent ->
                parent.dialogHelper?.dismissProgress()
                // A transport failure is tracked as a timeout event, and the default message is
                // shown only if the fragment is resumed.
                parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_TIMEOUT)
                if (parent.isResumed) {
                    parent.onExportTripFailure()
                }
            }
        }
    }
}
