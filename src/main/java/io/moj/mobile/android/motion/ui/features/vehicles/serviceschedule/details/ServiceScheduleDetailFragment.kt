/*
 * Shows the service items due at one service-interval distance for one vehicle, both taken from
 * the arguments set by `newInstance`. Each resume refetches the vehicle's service schedule and
 * picks the interval whose `distanceKey` equals that distance. It keeps the schedule items whose
 * ids that interval lists and hands them to the presenter. A loader supplies the asset device map,
 * from which the vehicle name is taken for the title and for receipt documents. Receipt photos go
 * to `GloveBoxActivity` under request code 1. The returned document id is given to the presenter
 * then and again after each schedule refresh, and completion is forwarded to
 * `ServiceScheduleActivity`.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.loader.app.LoaderManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.util.setTitleSupportForAccessibility

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class ServiceScheduleDetailFragment : DocumentPhotoSelectorBaseFragment(),
        GetServiceScheduleCallback.Listener,
        ServiceScheduleDetailPresenter.Listener,
        AssetDeviceMapLoaderCallbacks.Listener {

    /**
     * Read lazily from arguments, so the fragment needs `newInstance` or an equivalent Bundle
     * before first access.
     */
    private val serviceDistance: Int by lazy { arguments.int(ARG_SERVICE_DISTANCE) }
    private val vehicleId: String by lazy { arguments.string(ARG_VEHICLE_ID) }

    private lateinit var presenter: ServiceScheduleDetailPresenter
    var distanceUnit: String? = null
    /**
     * Replaced by the filtered list on each successful fetch; it becomes null when the schedule
     * carries no item list.
     */
    private var serviceItems: List<ServiceItem>? = emptyList()
    private var serviceInterval: ServiceInterval? = null
    var imageUri: Uri? = null
    private var vehicleName: String? = null
    /**
     * Set from the `GloveBoxActivity` result and kept across refreshes so it can be reapplied.
     */
    var documentId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Built after the base `onCreateView`, since it is handed `root`.
        presenter = ServiceScheduleDetailPresenter(root, this)

        setSubtitle(context?.getString(R.string.service_schedule))

        root.findViewById<Button>(R.id.btn_search_mechanic).text = getString(R.string.search_for_mechanic)
        root.findViewById<Button>(R.id.btn_search_mechanic).setOnClickListener {
            val url = root.context.getString(R.string.google_search_url)
            // The query text is trimmed and its spaces become '+' before being appended to the
            // URL, so "oil change" turns into "oil+change".
            val searchString = url + root.context.getString(R.string.service_query_to_search_repair).trim().replace(" ", "+")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(searchString))
            root.context.startIntentForMapActivity(intent, TAG)
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume also covers returning from `GloveBoxActivity`.
        syncData(SYNC_SERVICE_SCHEDULES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(this.requireContext(), this))

    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Any missing link in this chain leaves both the title and `vehicleName` unchanged.
        // Receipt intents then carry the previous value, which is null if nothing has loaded.
        assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle?.let { vehicle ->
            context?.let {
                setTitleSupportForAccessibility(VehicleUtils.normalizeVehicleName(it, vehicle))
                vehicleName = VehicleUtils.normalizeVehicleName(it, vehicle)
            }
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
    }

    override fun getFragmentTitle(): Int = 0

    override fun getFragmentOptionMenuLayout(): Int = 0

    override fun getFragmentLayout(): Int = R.layout.fragment_service_schedule_details

    /**
     * Before any schedule loads, `distanceUnit` is null and "Meters" is sent instead.
     * `serviceInterval` may still be null and `serviceItems` still empty.
     */
    override fun onComplete() {
        (activity as? ServiceScheduleActivity)?.onCompleteSelected(vehicleId, serviceDistance, distanceUnit
                ?: "Meters", serviceInterval, serviceItems)
    }

    override fun onAddServiceReceipt() {
        showPhotoOptionSelectorFragment()
    }

    override fun onViewServiceReceipt() {
        documentId?.let {
            startActivity(GloveBoxActivity.newIntentForShowDocument(requireContext(), vehicleId, it,
                    DocumentCategory.MAINTENANCE, vehicleName))
        }
    }

    override fun onPhotoSelected(imageUri: Uri?) {
        this.imageUri = imageUri
        // Request code 1 must match the check in `onActivityResult`.
        startActivityForResult(GloveBoxActivity.newIntentForCreateDocument(requireContext(),
                this.imageUri, vehicleId, DocumentCategory.MAINTENANCE, vehicleName), 1)
    }

    override fun onDeviceOptionSelected() {
        requestImageFromGallery()
    }

    override fun onWithoutPhotoOptionSelected() {
        // Choosing no photo still opens document creation, with a null image URI.
        onPhotoSelected(null)
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            SYNC_SERVICE_SCHEDULES -> {
                // The loading state set here is cleared by either the success or the error
                // callback.
                presenter.setLoadingState(dialogHelper)
                getDefaultScope().get<MojioClient>().sfApi?.getServiceSchedules(vehicleId)?.enqueue(
                        GetServiceScheduleCallback(this, requestCode))
            }
        }
    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        presenter.disableLoadingState(dialogHelper)

        if (serviceSchedule != null) {
            distanceUnit = serviceSchedule.distanceUnit
            // Matching is exact equality on `distanceKey`. With no match, `serviceInterval` is
            // null and the filter below keeps nothing, because `contains` falls back to false.
            serviceInterval = serviceSchedule.serviceIntervals?.firstOrNull { it.distanceKey == serviceDistance }
            serviceItems = serviceSchedule.serviceItems?.filter {
                serviceInterval?.serviceItems?.contains(it.itemId) ?: false
            }
            // Skipped when detached from a context or when the schedule had no item list, leaving
            // the previous presentation in place.
            if (serviceItems != null && context != null) {
                presenter.presentation = ServiceScheduleDetailPresentation(serviceInterval,
                        serviceItems!!)
                // Passes the known document id again after replacing the presentation.
                documentId?.let { presenter.onDocumentAdded(it) }
            }
        }
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        presenter.disableLoadingState(dialogHelper)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only a `RESULT_OK` from request 1 reaches this point, and a missing extra leaves
            // `documentId` null.
            documentId = data?.getStringExtra("KEY_DOCUMENT_ID")
            documentId?.let { presenter.onDocumentAdded(it) }
        }
    }

    companion object {
        const val ARG_SERVICE_DISTANCE: String = "ARG_SERVICE_DISTANCE"
        const val ARG_VEHICLE_ID: String = "VEHICLE_ID"

        /**
         * Request code for the schedule fetch; `syncData` ignores any other code.
         */
        private const val SYNC_SERVICE_SCHEDULES = 2
        private const val TAG = "ServiceScheduleDetailFragment"
        private const val LOADER_ID_ASSET_DEVICE_MAP = 1

        fun newInstance(serviceDistance: Int, vehicleId: String): ServiceScheduleDetailFragment {
            return ServiceScheduleDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SERVICE_DISTANCE, serviceDistance)
                    putString(ARG_VEHICLE_ID, vehicleId)
                }
            }
        }
    }

}
