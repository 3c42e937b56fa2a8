/*
 * Lets the user pick another vehicle to merge the vehicle being edited into, then runs that merge
 * on the server. Vehicles come from the asset device map: the full list is kept for name lookups,
 * and a sorted copy without the edited vehicle feeds the adapter. Selecting a row enables the
 * merge button. Clicking it opens a confirmation dialog whose result comes back through
 * onActivityResult. On confirmation the fragment enqueues the merge call, whose callback marks the
 * vehicle dirty and refreshes vehicles before reporting success. Both callbacks hold the fragment
 * weakly, and UI work is skipped unless it is resumed.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.DualKeyPreference
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.data.api.V2Api
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Comparator

class MergeVehiclesFragment : CarFragment(), MergeVehiclesAdapter.OnItemSelectedListener,
    View.OnClickListener {
    private var adapter: MergeVehiclesAdapter? = null
    /**
     * Unsorted and still containing the edited vehicle, so getVehicleById can resolve both names
     * for the confirmation dialog.
     */
    private var allVehicles: List<Vehicle> = emptyList()
    private var mergeButton: View? = null
    /**
     * Survives recreation through onSaveInstanceState/onCreate; null means nothing is picked yet.
     */
    private var selectedVehicleId: String? = null
    /**
     * Null until onActivityCreated, since the comparator needs a Context.
     */
    private var vehicleComparator: Comparator<Vehicle>? = null
    private var vehicleId: String? = null
    /**
     * Builds the vehicle list twice: once unfiltered into allVehicles, once sorted and without the
     * edited vehicle for the adapter. Example: assets [vehicle id 1, a non-vehicle asset, vehicle
     * id 2] with vehicleId "1" gives allVehicles [1, 2] and adapter [2]. Both the map and the
     * adapter are force-unwrapped, so this needs a non-null map and onCreateView to have run.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        allVehicles = assetDeviceMap!!.assets
            .filter(Asset::isVehicle)
            .map { it.vehicle!!.vehicle }

        adapter!!
            .vehicles = (
                assetDeviceMap.assets
                    .filter(Asset::isVehicle)
                    .map { it.vehicle!!.vehicle }
                    .toMutableList()
                    .apply { Collections.sort(this, vehicleComparator) }
                    .apply {
                        // Exclude the vehicle being edited
                        val iterator = iterator()
                        // The break stops after the first match, so only one entry with the edited
                        // id is removed.
                        while (iterator.hasNext()) {
                            val vehicle = iterator.next()
                            if (vehicle != null && TextUtils.equals(vehicle.id, vehicleId)) {
                                iterator.remove()
                                break
                            }
                        }
                    }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(requireContext().getString(R.string.car_profile_merge_car_title))
        setHasOptionsMenu(false)
        // The id of the vehicle being edited; newArguments stores it under ARG_VEHICLE_ID.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
        selectedVehicleId = savedInstanceState?.getString(EXTRA_SELECTED_VEHICLE_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_settings_merge_vehicles, container, false)
        root.findViewById<TextView>(R.id.txt_description).text =
            getString(R.string.car_profile_merge_car_description, getString(R.string.app_name_full))
        root.findViewById<View>(R.id.container_select_car_header)
            .findViewById<TextView>(R.id.txt_title)
            .setText(R.string.car_profile_merge_car_header_select)

        // The adapter is created here and also kept in the field so onAssetDeviceMapLoaded can
        // push data into it later.
        root.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@MergeVehiclesFragment.context)
            addItemDecoration(DividerItemDecoration(requireContext()))
            adapter = MergeVehiclesAdapter().also {
                this@MergeVehiclesFragment.adapter = it
                // Re-applies a restored selection so the highlighted row matches selectedVehicleId
                // after recreation.
                selectedVehicleId?.let { vehicleId -> it.setSelectedVehicle(vehicleId) }
                it.setOnItemSelectedListener(this@MergeVehiclesFragment)
            }
        }

        // Starts enabled only when a selection was restored; otherwise onItemSelected enables it.
        mergeButton = root.findViewById<View>(R.id.btn_merge)
            .apply { setOnClickListener(this@MergeVehiclesFragment) }
            .apply { isEnabled = selectedVehicleId != null }

        return root
    }

    /**
     * Keeps the picked vehicle so the selection and button state come back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_SELECTED_VEHICLE_ID, selectedVehicleId)
    }

    fun getTitleResId(): Int {
        return R.string.car_profile_merge_car_title
    }

    /**
     * Receives the confirmation dialog's result, because onClick targeted the dialog at this
     * fragment with REQUEST_CODE_CONFIRM_MERGE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CONFIRM_MERGE -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_MERGE_TAPPED)

                // The progress shown here is dismissed by onMergeSuccess or onMergeFailure, but
                // only if the fragment is resumed by then.
                dialogHelper!!.showProgress(R.string.car_profile_merge_car_progress_merging)
                // Sends selectedVehicleId first and vehicleId second. The callback keeps vehicleId
                // to mark that vehicle dirty once the merge succeeds.
                getDefaultScope().get<MojioClient>().v2Api!!.mergeVehicle(
                    selectedVehicleId,
                    vehicleId
                )
                    .enqueue(
                        MergeVehiclesCallback(
                            this@MergeVehiclesFragment,
                            vehicleId!!
                        )
                    )
            } else {
                // Any non-OK result, such as the negative button, is tracked as a cancel.
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_CANCEL_TAPPED)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_merge -> {
                // Looks up both vehicles in allVehicles, so either lookup yields null if the map
                // has not loaded or the id is absent.
                val firstVehicle = getVehicleById(vehicleId)
                val secondVehicle = getVehicleById(
                    selectedVehicleId
                )
                // The edited vehicle is named as the source and the selected vehicle as the target
                // in the dialog message.
                val mergeFrom = VehicleUtils.normalizeVehicleName(requireContext(), firstVehicle)
                val mergeTo = VehicleUtils.normalizeVehicleName(requireContext(), secondVehicle)
                AlertDialogFragment.Builder(requireContext())
                    .title(R.string.car_profile_merge_car_title)
                    .message(
                        getString(
                            R.string.car_profile_merge_car_dialog_message,
                            mergeFrom,
                            mergeTo
                        )
                    )
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.car_profile_merge_car_button_merge)
                    .target(this, REQUEST_CODE_CONFIRM_MERGE)
                    .build()
                    .show(parentFragmentManager, TAG_CONFIRM_MERGE_DIALOG)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vehicleComparator = VehicleNameComparator(requireContext())
    }

    /**
     * Called by the adapter on a row tap. No code path disables the button again after this.
     */
    override fun onItemSelected(vehicleId: String?) {
        selectedVehicleId = vehicleId
        mergeButton!!.isEnabled = true
    }

    /**
     * Linear scan by id over the full list; returns null when nothing matches.
     */
    private fun getVehicleById(vehicleId: String?): Vehicle? {
        for (vehicle in allVehicles) {
            if (TextUtils.equals(vehicle.id, vehicleId)) {
                return vehicle
            }
        }
        return null
    }

    /**
     * The success event is tracked even when the fragment is not resumed; only the UI steps are
     * skipped.
     */
    private fun onMergeSuccess() {
        trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_SUCCESS)

        if (!isResumed) {
            return
        }

        dialogHelper!!.dismissProgress()
        (activity as CarActivity).onMergeVehicleSuccess(vehicleId)
    }

    /**
     * Maps the error body to a message resource through Gson, with the generic failure message as
     * the fallback.
     */
    private fun onMergeFailure(errorResponse: Response<*>) {
        val errorResId = ErrorUtils.getErrorResId(
            getDefaultScope().get<Gson>(),
            errorResponse,
            R.string.car_profile_merge_car_failure_generic
        )
        // Only these three resources log a specific analytics event; any other error shows its
        // message without one.
        when (errorResId) {
            R.string.car_profile_merge_car_failure_license_plate_not_match -> trackEvent(
                Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_HAVE_ACTIVE_DEVICES
            )
            R.string.car_profile_merge_car_failure_overlapping_trips -> trackEvent(
                Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_DIFFERENT_TRIPS
            )
            R.string.car_profile_merge_car_failure_vin_not_match -> trackEvent(
                Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_DIFFERENT_VIN
            )
        }

        // Skips dialog work when not resumed, because showing a dialog then could fail against the
        // fragment manager state.
        if (!isResumed) {
            return
        }

        dialogHelper!!.dismissProgress()
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.car_profile_merge_car_failure_title)
            .message(errorResId)
            .positiveButton(R.string.ok)
            .build()
            .show(parentFragmentManager, TAG_MERGE_FAILED_DIALOG)
    }

    /**
     * Holds the fragment through a WeakReference so a pending call does not keep it alive. The
     * application context and refresh callback are captured at construction time.
     */
    class MergeVehiclesCallback(parent: MergeVehiclesFragment, private val vehicleId: String) :
        LoggingCallback<MessageResponse?>(
            parent.context, parent.TAG
        ) {
        private val parentRef = WeakReference(parent)
        private val appContext = parent.context?.applicationContext
        private val refreshCallback = GetVehiclesCallback(parent)
        override fun onCallbackResponse(
            call: Call<MessageResponse?>,
            response: Response<MessageResponse?>
        ) {
            val parent = parentRef.get()

            if (response.isSuccessful) {

                // Flags the edited vehicle as dirty under its id in preferences.
                DualKeyPreference.DIRTY_VEHICLE.setValue(
                    appContext,
                    vehicleId,
                    true
                )

                // Success is reported only after a vehicle refresh sized by
                // update_service_vehicles_to_sync completes. If appContext is null, no refresh is
                // made and onMergeSuccess is never reached.
                appContext?.let { context ->
                    val query = Query().top(context.resources.getInteger(R.integer.update_service_vehicles_to_sync))
                    context
                        .app
                        ?.getDefaultScope()
                        ?.get<MojioClient>()
                        ?.v2Api
                        ?.getVehicles(query)
                        ?.enqueue(GetVehiclesDataPersistingCallback(context, refreshCallback))
                }
            } else {
                // Unsuccessful HTTP responses go to onMergeFailure; if the fragment has been
                // collected, the result is dropped.
                parent?.onMergeFailure(response)
            }
        }

        /**
         * Transport-level failure, tracked as a timeout; the network error dialog appears only
         * while resumed.
         */
        override fun onCallbackFailure(call: Call<MessageResponse?>, t: Throwable) {
            val parent = parentRef.get() ?: return
            parent.trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_TIMEOUT)
            if (!parent.isResumed) {
                return
            }
            parent.dialogHelper!!.showNetworkError(true)
        }

    }

    /**
     * Both outcomes call onMergeSuccess, because the merge already succeeded and the refresh is
     * follow-up work only.
     */
    private class GetVehiclesCallback(parent: MergeVehiclesFragment) :
        LoggingCallback<ListResponse<Vehicle>>(
            parent.context, parent.TAG
        ) {
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<ListResponse<Vehicle>>,
            response: Response<ListResponse<Vehicle>>
        ) {
            val parent = parentRef.get()
            parent?.onMergeSuccess()
        }

        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            val parent = parentRef.get()
            parent?.onMergeSuccess()
        }
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val EXTRA_SELECTED_VEHICLE_ID = "EXTRA_SELECTED_VEHICLE_ID"
        /**
         * Must match the target passed to the confirmation dialog so onActivityResult can tell its
         * result apart.
         */
        private const val REQUEST_CODE_CONFIRM_MERGE = 0
        private const val TAG = "MergeVehiclesFragment"
        private const val TAG_CONFIRM_MERGE_DIALOG = "TAG_CONFIRM_MERGE_DIALOG"
        private const val TAG_MERGE_FAILED_DIALOG = "TAG_MERGE_FAILED_DIALOG"
        /**
         * Puts vehicleId under ARG_VEHICLE_ID, which onCreate reads with requireArguments.
         */
        fun newArguments(vehicleId: String): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_VEHICLE_ID, vehicleId)
            return arguments
        }

        fun newInstance(vehicleId: String): MergeVehiclesFragment {
            val fragment = MergeVehiclesFragment()
            fragment.arguments = newArguments(vehicleId)
            return fragment
        }
    }
}
