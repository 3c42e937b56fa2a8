/*
 * Edits one geofence held by the presenter, which every handler here reads and changes in place.
 * onCreate reads the arguments. onCreateView builds the presenter and then sets screenState, whose
 * delegate calls invalidate to apply the state, redraw the geofence and refresh the menu. Loaders
 * deliver the vehicles, plus the stored geofence when editing. Pickers and dialogs opened with a
 * target request code return through onActivityResult, which writes into the geofence. Save and
 * delete go through syncData; their callbacks dismiss progress, store the alert sound after a
 * save, and close the screen. The presenter is cleared in onDestroyView, so late callbacks return
 * early.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DeleteMojioGeofenceCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.SoundGeofenceStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateMojioGeofenceCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofenceLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.shared.CarPickerFragment
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.shared.addressPicker.LocationPickerDialogFragment
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.isPolygonal
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import io.moj.java.sdk.model.Geofence as MojioGeofence

/**
 * Creates a geofence, or edits or deletes an existing one. The screen has two states: the map state,
 * where the geofence is placed and shaped on the map, and the default state, where its name, alert,
 * sound and vehicles are set and it is saved. A new geofence starts in the map state.
 */
class GeofenceAddEditFragment : GeofenceFragment(),
    GeofenceEditPresenter.OnSettingsChangedListener,
    GeofenceEditMapPresenter.GeofenceMapInteractionListener,
    GeofenceLoaderCallback.Listener,
    AssetDeviceMapLoaderCallbacks.Listener,
    UpdateMojioGeofenceCallback.Listener,
    DeleteMojioGeofenceCallback.Listener {

    /**
     * What each state of the screen shows: the detail rows, the address search, and whether the
     * map takes gestures to move and shape the geofence.
     */
    data class ScreenUIConfig(
        val detailViewVisibility: Boolean,
        val searchIconVisibility: Boolean,
        val activateMapToEdit: Boolean
    )

    /**
     * Each state carries the UI configuration the presenter applies in setState.
     */
    enum class StateGeofenceScreen(val screenUIConfig: ScreenUIConfig) {
        DEFAULT_GEOFENCE_STATE(ScreenUIConfig(detailViewVisibility = true, searchIconVisibility = false, activateMapToEdit = false)),
        EDIT_MAP_STATE(ScreenUIConfig(detailViewVisibility = false, searchIconVisibility = true, activateMapToEdit = true))
    }

    /**
     * Null means a new geofence. It decides the starting state, the title, which loaders run,
     * whether delete shows, and how back behaves.
     */
    private var geofenceId: String? = null
    private var isOnboarding = false
    /**
     * Set by the first non-null geofence load, so later loads don't overwrite edits.
     */
    private var geofenceLoaded = false
    /**
     * Null before onCreateView and after onDestroyView; every callback that needs it returns when
     * it is null.
     */
    private var presenter: GeofenceEditPresenter? = null
    /**
     * Each assignment goes through StateGeofenceScreenObserver, which calls invalidate. It starts
     * null so nothing runs before the presenter exists.
     */
    private var screenState: StateGeofenceScreen? by StateGeofenceScreenObserver(null, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        geofenceId = arguments?.getString(ARG_GEOFENCE_ID)
        isOnboarding = arguments?.getBoolean(ARG_GEOFENCE_ONBOARDING) ?: false
        // Without this, the done, save and delete items never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_geofence_add_edit, container, false)
        val state = if (geofenceId == null) StateGeofenceScreen.EDIT_MAP_STATE else StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
        // The presenter must exist before screenState is set on the next line, or invalidate would
        // return without applying the state.
        presenter = GeofenceEditPresenter(root, childFragmentManager, this, this, state, isOnboarding)
        screenState = state
        setTitle(getString(if (geofenceId == null) R.string.geofence_add_title else R.string.geofence_edit_title))
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val loaderManager = LoaderManager.getInstance(this)
        // The assets loader always runs; the geofence loader runs only when editing an existing
        // geofence.
        loaderManager.initLoader(LOADER_ASSETS, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
        geofenceId?.let {
            loaderManager.initLoader(LOADER_GEOFENCE, GeofenceLoaderCallback.newArguments(it),
                GeofenceLoaderCallback(requireContext(), this))
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter receives each lifecycle call right after the fragment's own handling.
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onDestroyView()
        // Clearing it makes late loader or network callbacks skip view work after the view is
        // gone.
        presenter = null
    }

    /**
     * Called by the state observer each time the state is set.
     */
    fun invalidate(newState: StateGeofenceScreen?) {
        val presenter = presenter ?: return
        // A null state is shown as the default state.
        presenter.setState(newState ?: StateGeofenceScreen.DEFAULT_GEOFENCE_STATE)
        // A geofence with no region yet, as in a new one before placement, is not drawn.
        if (presenter.geofence.region != null) presenter.updateGeofence(presenter.geofence)
        // Rebuilds the menu so onPrepareOptionsMenu matches the new state.
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_geofence_add_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // In map state only done shows. In the default state save shows, and delete shows too when
        // geofenceId is set; for example, a new geofence shows just save.
        val editingMap = screenState == StateGeofenceScreen.EDIT_MAP_STATE
        menu.findItem(R.id.done)?.isVisible = editingMap
        menu.findItem(R.id.save)?.isVisible = !editingMap
        menu.findItem(R.id.delete)?.isVisible = !editingMap && geofenceId != null
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.done -> {
            // Returns to the details without saving; the shape stays in presenter.geofence until
            // save.
            screenState = StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
            true
        }
        R.id.save -> {
            syncData(REQUEST_CODE_API_SAVE)
            true
        }
        R.id.delete -> {
            syncData(REQUEST_CODE_API_DELETE)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Back from the map state of an existing geofence returns to its details.
     */
    override fun onBackPressed(): Boolean {
        // For a new geofence, back from the map state goes to the base handler instead.
        if (geofenceId != null && screenState == StateGeofenceScreen.EDIT_MAP_STATE) {
            screenState = StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
            return true
        }
        return super.onBackPressed()
    }

    override fun syncData(requestCode: Int) {
        // Throws if v2Api is null; with no presenter, nothing is sent.
        val v2Api = get<MojioClient>().v2Api!!
        val geofence = presenter?.geofence ?: return
        when (requestCode) {
            REQUEST_CODE_API_SAVE -> {
                // A blank name is replaced on the edited geofence itself, so the screen keeps that
                // default.
                if (geofence.name.isNullOrBlank()) geofence.name = getString(R.string.geofence_default_name)
                // The SDK's region is a circle: a six-point shape goes as the circle through its points.
                val center = GeofenceUtils.getCenter(geofence)
                val radius = GeofenceUtils.getRadius(geofence)
                val mojioGeofence = GeofenceUtils.toMojioGeofence(
                    if (geofence.isPolygonal() && center != null && radius != null) {
                        Geofence(geofence).also { GeofenceUtils.setRound(it, center, radius) }
                    } else geofence
                )
                // An id means update; no id means create.
                val call = geofence.id?.let { v2Api.updateGeofence(it, mojioGeofence) } ?: v2Api.createGeofence(mojioGeofence)
                dialogHelper?.showProgress(R.string.saving)
                call.enqueue(DataPersistingCallback.wrap(requireContext(), UpdateMojioGeofenceCallback(this, requestCode, true)))
            }
            // Without an id there is nothing to delete, so no progress dialog or request follows.
            REQUEST_CODE_API_DELETE -> geofence.id?.let { id ->
                dialogHelper?.showProgress(R.string.deleting)
                v2Api.deleteGeofence(id).enqueue(
                    DataDeletionCallback(requireContext(), Geofence::class.java, id,
                        DeleteMojioGeofenceCallback(this, requestCode, true))
                )
            }
            else -> super.syncData(requestCode)
        }
    }

    override fun onUpdateMojioGeofenceSuccess(geofence: MojioGeofence?) {
        dialogHelper?.dismissProgress()
        // The sound comes from the geofence on screen, keyed by the id the server returned. The
        // screen closes without waiting for the sound to be stored.
        geofence?.id?.let { saveSound(it, presenter?.geofence?.notification?.sound) }
        close()
    }

    /**
     * The alert sound of each geofence is kept in the user's storage, in a map by geofence id.
     */
    private fun saveSound(geofenceId: String, sound: String?) {
        val context = requireContext()
        // With no primary user stored, the sound is not saved.
        val userId = Preference.PRIMARY_USER.getValue(context) ?: return
        val gson = Gson()
        // The stored JSON map is read, with an empty string when unset. This id's entry is
        // replaced or added, and the whole map is written back.
        val sounds = NotificationUtils.getGeofenceSoundMap(gson, Preference.SOUND_GEOFENCE_SETTINGS.getValue(context) ?: "")
        sounds[geofenceId] = SoundSetting().apply {
            this.sound = sound
            // For example, sound null or the DEFAULT key gives useDefault true; any other key
            // gives false.
            useDefault = sound == null || sound == NotificationSound.DEFAULT.key
        }
        // Throws if v1Api is null. EmptyCallback ignores the outcome beyond its own handling.
        get<MojioClient>().v1Api!!.updateStorage(Resource.USER.path, userId, STORAGE_KEY_GEOFENCE_SOUNDS, gson.toJson(sounds))
            .enqueue(SoundGeofenceStorageUpdateDataPersistingCallback(context, STORAGE_KEY_GEOFENCE_SOUNDS,
                EmptyCallback(context, TAG, "UpdateGeofenceSound")))
    }

    override fun onUpdateMojioGeofenceError(call: Call<MojioGeofence>, response: Response<MojioGeofence>) {
        dialogHelper?.dismissProgress()
        showError(response)
    }

    override fun onDeleteMojioGeofenceSuccess() {
        dialogHelper?.dismissProgress()
        close()
    }

    override fun onDeleteMojioGeofenceError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        dialogHelper?.dismissProgress()
        // A null response only dismisses the progress dialog; no message is shown.
        response?.let { showError(it) }
    }

    /**
     * Shows the server's reason, such as a geofence name already in use.
     */
    private fun showError(response: Response<*>) {
        // R.string.error_unknown is the fallback when getErrorResId finds no mapped reason.
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_title_network_error,
            getString(ErrorUtils.getErrorResId(Gson(), response, R.string.error_unknown)),
            true
        )
    }

    /**
     * Leaves the screen: back to the list when it was opened from one, otherwise the list is shown.
     */
    private fun close() {
        // Without a geofence activity, the screen stays.
        val activity = getGeofenceActivity() ?: return
        // If the screen is the bottom of the back stack, the list is launched instead of popping.
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else activity.launchGeofenceList()
    }

    override fun onGeofenceLoaded(geofence: Geofence?) {
        // Later loads come from this screen's own saves; the edits on screen are kept.
        if (geofence == null || geofenceLoaded) return
        // A null geofence leaves the flag unset, so a later non-null load still applies.
        geofenceLoaded = true
        presenter?.updateGeofence(geofence)
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        val presenter = presenter ?: return
        val assets = assetDeviceMap?.assets
        presenter.updateAssets(assets)
        // Only a new geofence with no region gets a default placement, so later asset deliveries
        // don't move one already placed.
        if (geofenceId != null || presenter.geofence.region != null) return
        // A new geofence starts around the first located vehicle, else the phone, else the map.
        val center = assets?.firstNotNullOfOrNull { it.location?.toLatLng() }
            ?: get<GoogleApiClientHelper>().lastUserLocation?.let { LatLng(it.latitude, it.longitude) }
            ?: presenter.mapPresenter.center
            ?: return
        // The radius comes from an integer resource chosen by the measurement-unit preference.
        val radius = resources.getInteger(
            GeofenceUtils.getConfDefaultRadiusValue(Preference.MEASUREMENT_UNIT.getValue(requireContext()))
        ).toFloat()
        // The default geofence is built from the current one, and both entry and exit alerts are
        // turned on.
        presenter.updateGeofence(Geofence(presenter.geofence).also {
            GeofenceUtils.setRound(it, center, radius)
            it.notification = Geofence.Notification(onEnter = true, onExit = true)
        })
    }

    override fun onLockedMapClicked() {
        // Tapping the locked map opens the map state for moving and shaping.
        screenState = StateGeofenceScreen.EDIT_MAP_STATE
    }

    override fun onNameChanged(name: String?) {
        // The entered text comes back through onActivityResult as REQUEST_CODE_NAME.
        EditTextDialogFragment.Builder(requireContext())
            .title(R.string.geofence_name_title)
            .text(name ?: "")
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_NAME)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun onLocationPickerClicked(centerLocation: LatLng) {
        // The picker opens on the given center, with the phone's last location when known. It has
        // no vehicle and no gas station options.
        LocationPickerDialogFragment.newInstance(
            userLocation = get<GoogleApiClientHelper>().lastUserLocation?.let { LatLng(it.latitude, it.longitude) },
            centerLocation = centerLocation,
            vehicleId = null,
            showGasStationOptions = false
        ).also {
            it.setTargetFragment(this, REQUEST_CODE_LOCATION)
            it.show(parentFragmentManager, LocationPickerDialogFragment.TAG)
        }
    }

    override fun onGeofenceChanged() {
        activity?.invalidateOptionsMenu()
    }

    override fun onAlertChanged(enabled: Boolean) {
        activity?.invalidateOptionsMenu()
    }

    override fun onApplyToClicked() {
        val presenter = presenter ?: return
        // The picker starts with the geofence's current asset ids, or none.
        CarPickerFragment.newInstance(
            getString(R.string.geofence_apply_to),
            presenter.geofence.assetIds ?: emptyList(),
            getString(R.string.geofence_apply_to_error)
        ).also {
            it.setTargetFragment(this, REQUEST_CODE_APPLY_TO)
            it.show(parentFragmentManager, CarPickerFragment::class.java.simpleName)
            // Vehicles are handed over only when the presenter already has assets.
            presenter.assets?.let { assets -> it.setVehicles(assets) }
        }
    }

    override fun onNotificationSoundClicked() {
        // An unknown or missing key falls back to DEFAULT.
        val sound = NotificationSound.fromKey(presenter?.geofence?.notification?.sound, NotificationSound.DEFAULT)
        GeofenceNotificationSoundFragment.newInstance(geofenceId, sound).also {
            it.setTargetFragment(this, REQUEST_CODE_SOUND)
            it.show(parentFragmentManager, GeofenceNotificationSoundFragment::class.java.simpleName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val presenter = presenter
        // Cancelled results, and results arriving after the view is destroyed, go to the base
        // class.
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val geofence = presenter.geofence
        when (requestCode) {
            REQUEST_CODE_NAME -> {
                // Text is trimmed, and empty text becomes null. For example, "  " clears the name,
                // and a save then uses the default name.
                geofence.name = data?.getStringExtra(EditTextDialogFragment.RESULT_TEXT)?.trim()?.takeIf { it.isNotEmpty() }
                presenter.updateGeofence(geofence)
            }
            REQUEST_CODE_LOCATION -> LocationPickerDialogFragment.getLocationFromResultBundle(data)?.let { location ->
                val radius = GeofenceUtils.getRadius(geofence) ?: return
                // The polygon check is done before setRound runs. A polygonal geofence then gets a
                // new six-point shape of the same radius around the new location.
                val polygonal = geofence.region?.polygon != null
                GeofenceUtils.setRound(geofence, location, radius)
                if (polygonal) GeofenceUtils.setPolygon(
                    geofence, GeofenceUtils.createSixPointGeofence(location.latitude, location.longitude, radius)
                )
                // The picked address becomes the geofence's description.
                geofence.description = LocationPickerDialogFragment.getAddressFromResultBundle(data)
                presenter.updateGeofence(geofence)
            }
            REQUEST_CODE_APPLY_TO -> CarPickerFragment.getSelectedVehicles(data)?.let {
                // Only the selected names are refreshed; the map drawing doesn't change.
                geofence.assetIds = it.toMutableList()
                presenter.updateSelectedAssetNames()
            }
            REQUEST_CODE_SOUND -> GeofenceNotificationSoundFragment.getSoundFromResult(data)?.let {
                // A geofence without notification settings gets default ones first, so the sound
                // has somewhere to go.
                if (geofence.notification == null) geofence.notification = Geofence.Notification()
                geofence.notification?.sound = it.key
                presenter.updateGeofence(geofence)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"
        /**
         * The user-storage key under which the whole sound map is written.
         */
        private const val STORAGE_KEY_GEOFENCE_SOUNDS = "Motion.Sound.Geofences"
        private const val ARG_GEOFENCE_ONBOARDING = "ARG_GEOFENCE_ONBOARDING"
        private const val LOADER_ASSETS = 0
        private const val LOADER_GEOFENCE = 1
        /**
         * Codes 1 and 2 drive syncData, and 3 to 6 are returns from pickers and dialogs. None of
         * them overlap.
         */
        private const val REQUEST_CODE_API_SAVE = 1
        private const val REQUEST_CODE_API_DELETE = 2
        private const val REQUEST_CODE_NAME = 3
        private const val REQUEST_CODE_LOCATION = 4
        private const val REQUEST_CODE_APPLY_TO = 5
        private const val REQUEST_CODE_SOUND = 6

        /**
         * Opens in the default state and loads the stored geofence.
         */
        fun newInstanceForEditGeofence(geofenceId: String) = GeofenceAddEditFragment().apply {
            arguments = Bundle().apply { putString(ARG_GEOFENCE_ID, geofenceId) }
        }

        /**
         * Opens in the map state with no geofence id; the flag is passed on to the presenter.
         */
        fun newInstanceForAddGeofence(geofenceOnboarding: Boolean) = GeofenceAddEditFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_GEOFENCE_ONBOARDING, geofenceOnboarding) }
        }
    }
}
