/*
 * Shows the user's vehicles as a tappable list under a notifications info banner, leaving
 * subclasses to decide what a tap does through onAssetClicked. onCreateView builds the list and
 * keeps its adapter. Each onResume starts the asset-device map loader, whose results are posted to
 * the view and handed to that adapter. It also asks the V1 API for the primary user's storage.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectionPickerAdapter
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.api.V1Api
import java.util.Comparator
import org.koin.android.ext.android.getDefaultScope

abstract class SettingsAssetListFragment : SettingsFragment(), AssetDeviceMapLoaderCallbacks.Listener,
    AssetSelectionPickerAdapter.OnAssetClickedListener {

    /**
     * Assigned only in onCreateView, so loader results that arrive before the view exists are
     * dropped by the null-safe call.
     */
    var adapter: AssetSelectionPickerAdapter? = null
        private set

    /**
     * Set in onActivityCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var vehicleComparator: Comparator<Vehicle>

    override fun onAssetDeviceMapLoaded(
        assetDeviceMap: AssetDeviceMap?,
        isFirstLoad: Boolean
    ) {
        // Posting defers population to the view's message queue; when there is no view, the result
        // is discarded.
        view?.post { adapter?.populateAssetList(assetDeviceMap) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_settings_vehicle_list, container, false)
        (view.findViewById<View>(R.id.txt_info) as TextView).setText(R.string.settings_notifications_info)
        (view.findViewById<View>(R.id.info_icon) as ImageView).setColorFilter(
            requireContext().resolveColorAttr(
                R.attr.notificationsInfoIconColor)
        )
        // The recycler id comes from the base module's R class, not the app's.
        with(view.findViewById<View>(io.moj.motion.base.R.id.recycler) as RecyclerView) {
            layoutManager = LinearLayoutManager(this@SettingsAssetListFragment.context)

            addItemDecoration(DividerItemDecoration(requireContext()))
            // Inside with, the bare adapter is the RecyclerView's, so also copies the same
            // instance into this fragment's property.
            adapter = AssetSelectionPickerAdapter(this@SettingsAssetListFragment.context, this@SettingsAssetListFragment, false, true, true, false).also {
                this@SettingsAssetListFragment.adapter = it
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here because the comparator needs a Context.
        vehicleComparator = VehicleNameComparator(requireContext())
    }

    /**
     * Lifecycle Methods
     */
    override fun onResume() {
        super.onResume()
        // initLoader keeps any existing loader with this id, so resuming again reconnects to it
        // instead of creating another.
        LoaderManager.getInstance(this)
            .initLoader(LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(),
                    this))
        // Storage is re-requested on every resume.
        syncData(REQUEST_CODE_API_GET_STORAGE)
    }

    override fun syncData(requestCode: Int) {
        // The base handling runs first; this override only adds the storage request code.
        super.syncData(requestCode)
        when (requestCode) {
            REQUEST_CODE_API_GET_STORAGE -> {
                val primaryUser: String? = Preference.PRIMARY_USER.getValue(requireContext())
                // With no saved primary user, no request is made.
                primaryUser?.let {
                    // The call is enqueued asynchronously, with its result going to
                    // DataPersistingCallback wrapping an EmptyCallback labelled with this class's
                    // TAG and "GetStorage".
                    getDefaultScope().get<V1Api>()
                        .getStorage(Resource.USER.getPath(), it)
                        .enqueue(
                            DataPersistingCallback.wrap(
                                requireContext(),
                                EmptyCallback(
                                    context,
                                    TAG,
                                    "GetStorage"
                                )
                            )
                        )
                }
            }
        }
    }

    companion object {

        /**
         * Identifies the loader within this fragment's LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * Matched in syncData to trigger the storage request.
         */
        private const val REQUEST_CODE_API_GET_STORAGE = 6
    }

}
