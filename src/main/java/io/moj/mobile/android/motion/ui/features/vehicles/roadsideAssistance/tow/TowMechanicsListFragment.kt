/*
 * Shows tow destinations near a vehicle for a roadside tow request and hands the chosen one back
 * to the hosting roadside assistance activity. The request parcel arrives in the arguments.
 * onCreate forces it to the tow service type, and every later step shares it. Once the activity is
 * created, retrieveData starts a loader for the vehicle's asset and enqueues a network call for
 * destinations around the request's vehicle location. The loader result feeds a vehicle marker
 * bitmap to the adapter, and the call result fills the adapter's list. Picking a row either stores
 * the address on the activity intent and goes back, or moves on to car details, depending on the
 * modification flag.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress
import io.moj.motion.base.core.model.AllstateTowDestination
import io.moj.motion.base.core.model.enums.AllstateServiceType
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.lang.ref.WeakReference

/**
 * The fragment is its own listener for the asset loader, for row selection and for the "search
 * here" tap.
 */
class TowMechanicsListFragment : BaseAllstateFragment(),
    AssetDeviceMapLoaderCallbacks.Listener,
    TowMechanicsListAdapter.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * Read from the arguments in onCreate; several later reads assume it is non-null through `!!`.
     */
    private var allstateRequest: AllstateRequest? = null
    /**
     * Set only when the loaded asset reports a location; until then it stays null and is passed to
     * the adapter as is.
     */
    private var vehicleLatLng: LatLng? = null
    /**
     * Picasso holds targets weakly, so this field keeps the target reachable until its bitmaps
     * arrive.
     */
    private var vehicleImageTarget: PicassoLoadBubbleIconsTarget<*>? = null

    /**
     * Resolved from the Koin default scope on first use, with debug indicators turned off on that
     * instance.
     */
    private val picasso: Picasso by lazy {
        getDefaultScope().get<Picasso>().apply {
            setIndicatorsEnabled(false)
        }
    }

    private lateinit var recycler: RecyclerView
    private lateinit var adapter: TowMechanicsListAdapter

    override fun getTitleResId(): Int {
        return R.string.roadside_assistance_tow_request
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        // Requires ARG_ALLSTATE_REQUEST in the arguments, otherwise `!!` throws; any service type
        // the caller set is replaced by TOW.
        allstateRequest!!.serviceType = AllstateServiceType.TOW
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_tow_destination, container, false)
        // The adapter is created here, and both async callbacks write into it, so they rely on
        // onCreateView having run first.
        adapter = TowMechanicsListAdapter(requireContext(), this)

        recycler = root.findViewById(io.moj.motion.base.R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        root.findViewById<TextView>(R.id.search_here).setOnClickListener(this)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts only after the view, and with it the adapter, exists.
        retrieveData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.search_here -> {
                trackEvent(Event.DRA_TOW_SERVICE_SEARCH_MECHANIC_HERE_TAPPED)
                // Does nothing when the request is null or allstateActivity is null.
                allstateRequest?.let { allstateActivity?.onTowElseWhere(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_DISCARD -> {
                // Only an OK result for the discard request leads to the home screen.
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(HomeActivity.newNormalStateIntent(requireContext(), null))
                }
            }

            99 -> {
                // For request code 99, any result other than OK fetches destinations again and
                // returns before super; an OK result falls through to super.
                if (resultCode != Activity.RESULT_OK) {
                    getTowDestinations()
                    return
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemSelected(allstateTowDestination: AllstateTowDestination) {
        trackEvent(Event.DRA_TOW_SERVICE_MECHANIC_SELECTED)

        allstateRequest?.let { request ->
            allstateTowDestination.location?.getLatLng()?.let { request.setTowDestination(it) }
            // For example, a request whose color is null gets AssetColor.DEFAULT's name.
            request.serviceRequestInfo.color = request.color?.name ?: AssetColor.DEFAULT.name
            // A missing arguments Bundle throws through `!!`, while a missing key reads as false
            // and takes the else branch.
            if (arguments?.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION)!!) {
                // In modification mode the chosen name and address are put on the activity's
                // intent under EXTRA_TOW_LOCATION, then the screen is left with a back press.
                allstateActivity?.intent?.putExtra(EXTRA_TOW_LOCATION, AllstateTowAddress(
                    allstateTowDestination.name,
                    allstateTowDestination.address
                ) as Parcelable
                )

                allstateActivity?.onBackPressed()
            } else {
                // Otherwise the flow continues to car info with the updated request and the
                // name/address pair.
                allstateActivity?.onProvideCarInfo(
                    request,
                    AllstateTowAddress(
                        allstateTowDestination.name,
                        allstateTowDestination.address
                    )
                )
            }
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // A null map, an unknown vehicle id or an asset without a location leaves vehicleLatLng
        // and the marker unset.
        assetDeviceMap?.getAsset(allstateRequest!!.vehicleId)?.let {
            val location = it.vehicle?.vehicle?.location
            if (location != null) {
                vehicleLatLng = LatLng(location.lat.toDouble(), location.lng.toDouble())
                vehicleImageTarget =
                    PicassoLoadBubbleIconsTarget(vehicleImageLoadCallback, it, MapMarkerUtils.IconSize.THUMB)
                // The bitmaps arrive later through vehicleImageLoadCallback, which reads
                // vehicleLatLng as stored here.
                picasso.loadFrom(it.getDisplayDetails(), vehicleImageTarget!!)
            }
        }
    }

    private fun retrieveData() {
        // The asset loader starts only when the request has a vehicle id, but destinations are
        // fetched in either case.
        allstateRequest?.vehicleId?.let {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
            )
        }

        getTowDestinations()
    }

    private fun getTowDestinations() {
        // Without a vehicle location nothing is requested and no progress is shown. The same
        // coordinates go to the callback as the origin for the adapter's list.
        allstateRequest?.vehicleLocation?.let {
            getDefaultScope().get<MojioClient>().servicesApi?.getTowDestinations(
                allstateRequest!!.mojioId!!,
                it.latitude,
                it.longitude
            )?.enqueue(
                TowDestinationCallback(
                    this,
                    LatLng(it.latitude, it.longitude)
                )
            )

            // Each callback path that still finds the fragment dismisses this progress, either
            // directly or through onRequestFailure.
            dialogHelper?.showProgress(R.string.roadside_assistance_tow_destination_retrieval_progress)
        }
    }

    private fun onRequestFailure() {
        // Progress is dismissed first, then a dialog with retry and call Allstate buttons is
        // shown.
        dialogHelper?.dismissProgress()
        showCallAllstateDialog(
            this,
            R.string.allstate_error_service_unable_to_get_tow_destination_title,
            R.string.allstate_error_service_unable_to_get_tow_destination_msg,
            R.string.retry,
            R.string.roadside_assistance_call_allstate
        )
    }

    private val vehicleImageLoadCallback: PicassoLoadTarget.Callback = object : PicassoLoadTarget.Callback {
        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            // Only the ONLINE status bitmap is used, and it may be null.
            adapter.addVehicleMarkerData(bitmapMap[AssetStatus.ONLINE], vehicleLatLng)
        }

        override fun context(): Context? {
            // Returns null once the fragment is detached.
            return context
        }
    }

    /**
     * Holds the fragment through a WeakReference so that a pending call does not keep it alive;
     * responses that arrive after it is collected are dropped.
     */
    private class TowDestinationCallback(
        parent: TowMechanicsListFragment,
        private val origin: LatLng
    ) : LoggingCallback<List<AllstateTowDestination>>(parent.context, parent.TAG) {
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<AllstateTowDestination>>, response: Response<List<AllstateTowDestination>>) {
            parentRef.get()?.let { parent ->
                when {
                    // Any non-2xx status leads to the failure dialog.
                    !response.isSuccessful -> {
                        parent.onRequestFailure()
                    }
                    else -> {
                        // Falls back to the failure dialog when the body or the dialog helper is missing
                        (response.body() as List<AllstateTowDestination>?)?.let { list ->
                            parent.adapter.loadList(list, origin)
                            parent.dialogHelper?.dismissProgress()
                        } ?: parent.onRequestFailure()
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<AllstateTowDestination>>, t: Throwable) {
            // Network errors and other exceptions reaching this callback show the same failure
            // dialog.
            parentRef.get()?.onRequestFailure()
        }
    }

    companion object {
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION = "ARG_ALLSTATE_REQUEST_MODIFICATION"
        private const val TAG = "TowMechanicsListFragment"
        /**
         * This shares the value 0 with LOADER_ID_ASSET_DEVICE_MAP, but activity result codes and
         * loader ids are separate namespaces.
         */
        private const val REQUEST_CODE_DISCARD = 0
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"

        /**
         * Both keys are read with `!!` in onCreate and onItemSelected, so arguments should be
         * built here.
         */
        fun newArguments(allstateRequest: AllstateRequest, isModification: Boolean): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            args.putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            return args
        }

        fun newInstance(allstateRequest: AllstateRequest, isModification: Boolean): TowMechanicsListFragment {
            val fragment = TowMechanicsListFragment()
            // Attaching these arguments gives onCreate the request parcel it requires.
            fragment.arguments = newArguments(allstateRequest, isModification)
            return fragment
        }
    }
}
