/*
 * Lists the user's geofences from one loader and the assets from another, and drives a delete mode
 * held in GeofenceListAdapter. The adapter's isDeleteMode and selectedGeofences are shared state.
 * The options menu shows Delete only while that mode has a selection. Delete sends one API delete
 * request per selected id and then leaves the mode. Opening, adding and the intro screen all go
 * through the hosting geofence activity.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DeleteMojioGeofenceCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * The user's geofences: a tap opens one, a long tap starts selecting geofences to delete, and the
 * bottom button adds a new one.
 */
class GeofenceListFragment : GeofenceFragment(),
    GeofenceListAdapter.OnGeofenceClickedListener,
    GeofencesLoaderCallback.Listener,
    AssetDeviceMapLoaderCallbacks.Listener,
    BottomViewPresenter.OnRightButtonClickListener,
    DeleteMojioGeofenceCallback.Listener {

    /**
     * Owns the delete-mode state that onPrepareOptionsMenu, syncData and onBackPressed read.
     */
    private val adapter = GeofenceListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_geofence_list, container, false)
        setTitle(getString(R.string.geofence_title))
        root.findViewById<RecyclerView>(R.id.recycler).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
            .withRightButton(R.string.geofence_intro_create_button, false, this)
            .build()
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val loaderManager = LoaderManager.getInstance(this)
        // The two loaders need distinct ids in this LoaderManager; initLoader reuses an existing
        // loader with that id instead of starting a new one.
        loaderManager.initLoader(LOADER_GEOFENCES, Bundle.EMPTY, GeofencesLoaderCallback(requireContext(), this))
        loaderManager.initLoader(LOADER_ASSETS, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The shared add/edit menu is inflated, and onPrepareOptionsMenu hides everything except
        // Delete.
        inflater.inflate(R.menu.menu_geofence_add_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.done)?.isVisible = false
        menu.findItem(R.id.save)?.isVisible = false
        // Delete shows only in delete mode with at least one geofence chosen; onSelectionChanged
        // and onGeofenceLongClicked invalidate the menu so this check runs again.
        menu.findItem(R.id.delete)?.isVisible = adapter.isDeleteMode && adapter.selectedGeofences.isNotEmpty()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.delete) return super.onOptionsItemSelected(item)
        syncData(REQUEST_CODE_API_DELETE)
        return true
    }

    override fun syncData(requestCode: Int) {
        if (requestCode != REQUEST_CODE_API_DELETE) return super.syncData(requestCode)
        // Each selected id gets its own request, wrapped in DataDeletionCallback around
        // DeleteMojioGeofenceCallback.
        val v2Api = get<MojioClient>().v2Api!!
        adapter.selectedGeofences.forEach { id ->
            v2Api.deleteGeofence(id).enqueue(
                DataDeletionCallback(requireContext(), Geofence::class.java, id,
                    DeleteMojioGeofenceCallback(this, requestCode, true))
            )
        }
        // Delete mode ends right after the requests are queued, before any response arrives; the
        // selection is cleared only after forEach has used it.
        leaveDeleteMode()
    }

    override fun onDeleteMojioGeofenceSuccess() {}

    override fun onDeleteMojioGeofenceError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {}

    override fun onBackPressed(): Boolean {
        // The first back press only leaves delete mode; outside it, back closes the activity.
        if (adapter.isDeleteMode) {
            leaveDeleteMode()
            return true
        }
        getGeofenceActivity()?.finish()
        return true
    }

    private fun leaveDeleteMode() {
        adapter.isDeleteMode = false
        adapter.selectedGeofences.clear()
        // The whole list is rebound so every row redraws without delete mode.
        adapter.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
    }

    override fun onRightButtonClicked() {
        getGeofenceActivity()?.onAddGeofence()
    }

    override fun onGeofenceClicked(geofence: Geofence) {
        // A geofence without an id cannot be opened.
        geofence.id?.let { getGeofenceActivity()?.onEditGeofence(it) }
    }

    override fun onSelectionChanged() {
        activity?.invalidateOptionsMenu()
    }

    override fun onGeofenceLongClicked(geofence: Geofence) {
        // A long tap can change the delete state the menu reads, so the menu is rebuilt.
        activity?.invalidateOptionsMenu()
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        adapter.populateGeofenceList(geofenceList ?: emptyList())
        // A null or empty list still reaches the adapter as an empty list, then sends the user to
        // the intro screen.
        if (geofenceList.isNullOrEmpty()) getGeofenceActivity()?.launchIntroScreen()
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        adapter.populateAssetList(assetDeviceMap?.assets ?: emptyList())
    }

    companion object {
        private const val LOADER_GEOFENCES = 0
        private const val LOADER_ASSETS = 1
        private const val REQUEST_CODE_API_DELETE = 1

        fun newInstance() = GeofenceListFragment()
    }
}
