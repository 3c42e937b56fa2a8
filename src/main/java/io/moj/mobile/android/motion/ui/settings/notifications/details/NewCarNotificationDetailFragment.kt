/*
 * Shows the detail screen for a new-car notification, with a button that leads to entering the
 * car's license plate. On every resume the bottom container is hidden and the vehicle is requested
 * by assetId. A callback that holds the fragment weakly then writes the normalized vehicle name,
 * or a default name on failure, into the toolbar. Once the base class reports the asset loaded,
 * the button and container appear only if the vehicle has no plate.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.View
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.visible
import java.lang.ref.WeakReference
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

class NewCarNotificationDetailFragment: BaseVehicleNotificationDetailFragment() {
    companion object {
        private const val TAG = "NewCarNotificationDetailFragment"

        /**
         * Arguments come from the base class's newArguments, so the base class reads them back.
         */
        fun newInstance(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, content: String): NewCarNotificationDetailFragment {
            val f =  NewCarNotificationDetailFragment()
            f.arguments = newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
            return f
        }
    }

    override fun getButtonText(): Int = R.string.notification_details_enter_license

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        btnNotification.setOnClickListener { btnNotificationClicked() }
    }

    /**
     * Does nothing while the fragment is detached or before a vehicle has been loaded.
     */
    fun btnNotificationClicked() {
        context?.let { ctx ->
            vehicle?.let { v ->
                ctx.startActivity(CarActivity.newIntent(ctx, v.id, true))
            }
        }
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        super.onAssetLoaded(asset, device)

        // Visible when the plate is null or "", and also when vehicle itself is null, since the
        // safe call then yields null.
        containerBottomView.visible(vehicle?.licensePlate.isNullOrEmpty())
        btnNotification.visible(vehicle?.licensePlate.isNullOrEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Hidden on each resume; only onAssetLoaded makes it visible again.
        containerBottomView.visibility = View.GONE

        // Fetch vehicle data and display the vehicle name in the toolbar
        val vehicleId: String = assetId
        val retrofit = get<MojioClient>().v2Api
        // If v2Api is null, no request is made and the toolbar title stays as it was.
        retrofit?.getVehicle(vehicleId)
            ?.enqueue(DataPersistingCallback.wrap(requireContext(), GetVehicleForNameCallback(this)))
    }

    private fun setVehicleNameToTitle(normalizedVehicleName: String?) {
        val appCompatActivity = activity as? AuthenticatedActivity
        appCompatActivity?.setToolbarTitle(normalizedVehicleName ?: VehicleUtils.getDefaultVehicleName(appCompatActivity))
    }

    private class GetVehicleForNameCallback internal constructor(parent: NewCarNotificationDetailFragment): LoggingCallback<Vehicle>(parent.context, parent.TAG) {
        /**
         * A weak reference lets the fragment be collected while the request is pending; results
         * are then dropped.
         */
        private val parentRef = WeakReference<NewCarNotificationDetailFragment?>(parent)

        override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) {
            val parent = this.parentRef.get()
            // An unsuccessful HTTP response leaves the title untouched, unlike a transport failure
            // below.
            if (!response.isSuccessful || parent == null)
                return

            // Get the vehicle name
            parent.context?.let {
                parent.setVehicleNameToTitle(VehicleUtils.normalizeVehicleName(it, response.body()))
            }

        }

        override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) {
            val parent = this.parentRef.get() ?: return

            // A transport failure still gives the toolbar the default vehicle name.
            parent.context?.let { parent.setVehicleNameToTitle(VehicleUtils.getDefaultVehicleName(it)) }
        }
    }

}
