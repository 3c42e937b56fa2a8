/*
 * Shows either the upcoming or the completed service intervals of one vehicle, as chosen by the
 * arguments newInstance sets. onCreateView builds the presenter, and onViewCreated starts a
 * vehicle loader only to set the screen title. Each onResume requests the schedule from the API
 * again. The success callback filters the intervals by this fragment's type and hands them to the
 * presenter, while row taps go to the hosting ServiceScheduleActivity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.util.setTitleSupportForAccessibility

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class ServiceScheduleListFragment : BaseFragment(),
    ServiceScheduleListAdapter.Listener,
    GetServiceScheduleCallback.Listener,
    VehicleLoaderCallbacks.Listener {

    private lateinit var presenter: ServiceScheduleListPresenter
    private val vehicleId: String by lazy { arguments.string(ARG_VEHICLE_ID) }
    /**
     * Indexes Type.values() with the ordinal stored by newInstance, so reordering the enum entries
     * changes what stored arguments mean.
     */
    val type: Type by lazy { Type.values()[arguments.int(ARG_TYPE, -1)] }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_service_schedule_list, container, false)
        // The presenter is created here, before onResume starts the request, so the API callback
        // finds it initialised.
        presenter = ServiceScheduleListPresenter(root, this)
        setSubtitle(context?.getString(R.string.service_schedule))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoaderManager.getInstance(this).initLoader(
            LOADER_VEHICLE,
            VehicleLoaderCallbacks.newArguments(vehicleId),
            VehicleLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onResume() {
        super.onResume()
        syncData(SYNC_SERVICE_SCHEDULES)
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        context?.let {
            setTitleSupportForAccessibility(VehicleUtils.normalizeVehicleName(it, vehicle), true)
        }
    }

    /**
     * Only the distance key and vehicle id are passed on; if the host is not a
     * ServiceScheduleActivity the tap does nothing.
     */
    override fun onItemClicked(item: ServiceInterval) {
        val distance = item.distanceKey
        val activity = activity
        if (activity is ServiceScheduleActivity) {
            activity.onServiceScheduleDetailsSelected(distance, vehicleId)
        }
    }

    /**
     * Each call enqueues a fresh request, and request codes other than SYNC_SERVICE_SCHEDULES are
     * ignored.
     */
    override fun syncData(requestCode: Int) {
        if (requestCode == SYNC_SERVICE_SCHEDULES) {
            getDefaultScope().get<MojioClient>().sfApi?.getServiceSchedules(vehicleId)!!.enqueue(
                GetServiceScheduleCallback(this, requestCode)
            )
        }
    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        // A null schedule or a null interval list leaves the current rows as they are. Otherwise
        // UPCOMING keeps the intervals that are not completed and COMPLETED keeps the completed
        // ones, so the two types split the list with no overlap.
        serviceSchedule?.serviceIntervals?.let { list ->
            presenter.serviceIntervals = list.filter { interval ->
                (!interval.completed && type == Type.UPCOMING) ||
                        (interval.completed && type == Type.COMPLETED)
            }
        }
    }

    override fun onApiGetServiceScheduleError(
        call: Call<ServiceSchedule>,
        response: Response<ServiceSchedule>?
    ) {
        // A failure only shows the network error dialog, and the list keeps the rows it already
        // had.
        dialogHelper?.showNetworkError(true)
    }

    enum class Type(@StringRes val titleRes: Int, val completed: Boolean) {
        UPCOMING(R.string.service_schedule_tab_upcoming, false),
        COMPLETED(R.string.service_schedule_tab_completed, true)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TYPE = "ARG_TYPE"

        private const val LOADER_VEHICLE = 1

        /**
         * Stores the type by its ordinal, which the lazy type property reads back.
         */
        fun newInstance(type: Type, vehicleId: String): ServiceScheduleListFragment {
            return ServiceScheduleListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type.ordinal)
                    putString(ARG_VEHICLE_ID, vehicleId)
                }
            }
        }

        private const val SYNC_SERVICE_SCHEDULES = 1
    }
}
