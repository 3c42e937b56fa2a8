/*
 * Shows a service-completion form and posts the completed service for one vehicle. The presenter
 * is created in onCreateView before anything else uses it. The vehicle request, the date picker
 * and the confirm button all act through that presenter. On confirm, the presenter builds the
 * schedule from the fragment arguments. The activity finishes with RESULT_OK only when the server
 * accepts the update; otherwise a network error dialog is shown and the screen stays open.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehicleCallback
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceState
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.api.V2Api
import okhttp3.ResponseBody
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

/**
 * Confirms a completed service: the odometer reading (the vehicle's, editable) and the service date, then posts
 * the interval's items as completed and closes the screen. Started by ServiceScheduleActionActivity with its
 * arguments.
 */
class ServiceScheduleConfirmationFragment : BaseFragment(), GetVehicleCallback.Listener,
        BottomViewPresenter.OnRightButtonClickListener {

    /**
     * Assigned in onCreateView; the vehicle request is enqueued only after this, so its callback
     * always finds the presenter set.
     */
    private lateinit var presenter: ServiceScheduleConfirmationPresenter
    private val mojioClient by lazy { getDefaultScope().get<MojioClient>() }
    /**
     * A missing VEHICLE_ID argument makes the !! throw on first use, which is in onCreateView.
     */
    private val vehicleId by lazy { requireArguments().getString("VEHICLE_ID")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_service_schedule_confirmation, container, false)
        val bottomViewPresenter = BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
                .withRightButton(R.string.service_schedule_confirm, false, this)
                .build()
        presenter = ServiceScheduleConfirmationPresenter(root, getDefaultScope().get<UnitConversionManager>(),
                bottomViewPresenter)
        root.findViewById<View>(R.id.input_service_date).setOnClickListener { pickServiceDate() }
        (mojioClient.sfApi as V2Api).getVehicle(vehicleId).enqueue(GetVehicleCallback(this, 0, false))
        return root
    }

    private fun pickServiceDate() {
        val now = Calendar.getInstance()
        // The picker opens on today's date. Calendar.set(year, month, day) keeps the current time
        // of day and uses the picker's zero-based month, so picking March 5 gives March 5 at the
        // current clock time.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            presenter.displayServiceDate(Calendar.getInstance().apply { set(year, month, day) }.timeInMillis)
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * A null vehicle changes nothing on screen.
     */
    override fun onApiGetVehicleSuccess(vehicle: Vehicle?) {
        vehicle?.let { presenter.updateVehicle(it) }
    }

    /**
     * Errors are ignored; the form stays usable without the vehicle's data.
     */
    override fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?) {
    }

    override fun onRightButtonClicked() {
        val args = requireArguments()
        // A missing distance reads as 0, a missing unit makes the !! throw, and missing items pass
        // null to the presenter.
        val schedule = presenter.getUpdatedSchedule(args.getInt("ARG_SERVICE_DISTANCE"),
                args.getString("ARG_SERVICE_DISTANCE_UNIT")!!,
                args.getParcelableArrayList<ServiceItem>("ARG_SERVICE_ITEMS"), ServiceState.COMPLETED.name)
        // When sfApi is null the ?. calls send nothing and give no feedback.
        mojioClient.sfApi?.updateServiceSchedule(vehicleId, schedule)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Closing the body releases the OkHttp connection even though its content is never
                // read.
                response.body()?.close()
                if (response.isSuccessful) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    dialogHelper?.showNetworkError(true)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialogHelper?.showNetworkError(true)
            }
        })
    }
}
