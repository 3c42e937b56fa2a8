/*
 * Abstract base fragment for the car edit screens. It starts a loader for the asset-device map and
 * hands the result to the subclass through onAssetDeviceMapLoaded. syncData chooses an action by
 * request code; a vehicle fetch enqueues getVehicles on the MojioClient's v2 API. The response
 * passes through a data-persisting callback before reaching this fragment as a GetVehiclesCallback
 * listener. The optional refreshLayout is shared with subclasses: syncData starts it and the
 * delete callbacks stop it.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.os.Bundle
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DeleteEntityCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.base.core.BaseFragment
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

abstract class CarFragment : BaseFragment(), AssetDeviceMapLoaderCallbacks.Listener, DeleteEntityCallback.Listener, GetVehiclesCallback.Listener {

    companion object {
        /**
         * Loader id passed to LoaderManager; it must stay distinct from any other loader id that
         * subclasses register on this fragment.
         */
        internal val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * Request codes that syncData switches on; the vehicle code is also handed to
         * GetVehiclesCallback so it is reported back with the result.
         */
        internal val REQUEST_ID_GET_VEICLES = 0
        internal val REQUEST_ID_DELETE_VEHICLE = 1
    }

    /**
     * Nullable so that every refresh call becomes a no-op when a subclass has no swipe layout.
     */
    internal var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Must be assigned by a subclass before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var selectedVehicle: DecoratedVehicle

    /**
     * initLoader reuses an existing loader with the same id after recreation, so the map may
     * arrive from the cached result rather than a new load; requireContext throws if the fragment
     * is detached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //init asset-device loader
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP,
            Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun syncData(requestCode: Int) {
        // The spinner is started before either branch runs, so every request code shows progress.
        refreshLayout?.let { SwipeRefreshLayoutUtils.startRefreshing(it) }
        if (requestCode == REQUEST_ID_GET_VEICLES) {
            // The v2Api!! assertion throws a NullPointerException if the client has no v2 API;
            // context may be null here, since it is not requireContext.
            getDefaultScope().get<MojioClient>().v2Api!!.getVehicles().enqueue(
                GetVehiclesDataPersistingCallback(
                    context,
                    GetVehiclesCallback(this@CarFragment, REQUEST_ID_GET_VEICLES, false)
                )
            )
        } else if (requestCode == REQUEST_ID_DELETE_VEHICLE) {
            //TODO: implement
            Toast.makeText(context, "PA-270", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?) {

    }

    override fun onApiGetVehiclesError(call: Call<ListResponse<Vehicle>>?, response: Response<ListResponse<Vehicle>>?) {
    }

    override fun onApiDeleteSuccess(requestCode: Int, response: Response<Void>) {
        // Refreshing stops on both success and error, so the spinner never stays on after a delete
        // completes.
        refreshLayout?.isRefreshing = false
    }

    override fun onApiDeleteError(requestCode: Int, response: Response<Void>) {
        refreshLayout?.isRefreshing = false
    }

    /**
     * Re-declared abstract so each concrete car screen must handle the loaded map, including a
     * null map.
     */
    abstract override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean)

    /**
     * Returns null instead of throwing when the host activity is not an AssetSelectorActivity.
     */
    protected val assetSelectorActivityActivity: AssetSelectorActivity?
        get() = activity as? AssetSelectorActivity

    /**
     * Does nothing if the host is not an AuthenticatedActivity.
     */
    protected fun setTitle(title: String) {
        (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
    }

}
