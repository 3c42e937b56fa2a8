/*
 * Shows one device and lets the user remove it from the account. onCreate reads the ids from the
 * arguments that newInstance stores. onCreateView builds the presenter, and onActivityCreated
 * starts the AssetDeviceMap loader, each of whose deliveries redraws the device. Removal takes
 * four steps: the delete click opens a confirmation dialog; its positive result reaches
 * onActivityResult; this calls syncData with the unclaim request code, which sends the request;
 * the result comes back through onUnclaimSuccess or onUnclaimError. Request codes keep these
 * routes apart from the ones handled by the SettingsFragment base.
 */
package io.moj.mobile.android.motion.ui.settings.devices.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * One device's details (IMEI, status, vehicle, versions, last connection), with a button that
 * shows it on the map and one that removes it from the account.
 */
class DeviceSettingsFragment : SettingsFragment(), DeviceSettingsPresenter.OnSettingsClickListener,
    AssetDeviceMapLoaderCallbacks.Listener, UnclaimMojioCallback.Listener {

    override val titleResId: Int
        get() = R.string.devices_settings_title

    /**
     * Required; set in onCreate before any view or loader exists.
     */
    private lateinit var deviceId: String
    /**
     * Optional; when absent or unmatched, the asset is found through the device instead.
     */
    private var assetId: String? = null
    /**
     * Passed through unchanged to the presenter with each display.
     */
    private var sortedId = 0
    private lateinit var presenter: DeviceSettingsPresenter

    override fun getBackTappedEvent(): Event = Event.DEVICES_DRIVE_DEVICE_BACK_TAPPED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance's arguments.
        deviceId = requireArguments().getString(ARG_DEVICE_ID)!!
        assetId = requireArguments().getString(ARG_ASSET_ID)
        sortedId = requireArguments().getInt(ARG_SORTED_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_device_settings, container, false)
        presenter = DeviceSettingsPresenter(root, this, false)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses an existing loader with this id after recreation, so the listener gets
        // the current data again rather than a new load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_DEVICES, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // This runs on every delivery, whatever isFirstLoad says. A null map or a device that is
        // no longer in it leaves the screen as it was.
        val device = assetDeviceMap?.getDevice(deviceId) ?: return
        // The asset named by assetId is used when found, else the asset that holds deviceId.
        presenter.displayDevice(device, assetDeviceMap.getAsset(assetId) ?: assetDeviceMap.getAssetWithDeviceId(deviceId), sortedId)
        presenter.displayV3MojioData(device.mojio)
    }

    override fun onFindDeviceClicked(deviceId: String) {
        trackEvent(Event.DEVICES_DRIVE_DEVICE_FIND_DEVICE_ON_MAP_TAPPED)
        settingsActivity.onShowDeviceOnMapSelected(deviceId)
    }

    override fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?) {
        // The message names the device by deviceName, else by IMEI, else by an empty string. The
        // target request code routes the answer to onActivityResult.
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.devices_settings_remove_title)
            .message(getString(R.string.devices_settings_remove_message, deviceName ?: imei ?: ""))
            .positiveButton(R.string.delete)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_REMOVE_CONFIRMATION)
            .build()
            .show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
    }

    override fun onNicknameClicked(currentNickname: String?) {
        trackEvent(Event.DEVICES_DRIVE_DEVICE_NICKNAME_TAPPED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a positive answer to the removal dialog starts the unclaim; every other result goes
        // to the base class.
        if (requestCode == REQUEST_CODE_REMOVE_CONFIRMATION && resultCode == Activity.RESULT_OK) {
            syncData(REQUEST_CODE_API_UNCLAIM)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun syncData(requestCode: Int) {
        // Any other request code is left to SettingsFragment.
        if (requestCode != REQUEST_CODE_API_UNCLAIM) return super.syncData(requestCode)
        trackEvent(Event.DEVICES_DRIVE_DEVICE_REMOVE_DEVICE)
        // The progress dialog stays up until onUnclaimSuccess or onUnclaimError dismisses it.
        dialogHelper?.showProgress(R.string.deleting)
        // Throws if v2Api is null. UnclaimMojioCallback, wrapped in DataDeletionCallback, reports
        // back through the two listener methods below.
        get<MojioClient>().v2Api!!.unclaimMojio(deviceId).enqueue(
            DataDeletionCallback(requireContext(), Mojio::class.java, deviceId,
                UnclaimMojioCallback(this, requestCode, true))
        )
    }

    override fun onUnclaimSuccess() {
        dialogHelper?.dismissProgress()
        // After removal the device screen is left, since its device no longer belongs to the
        // account.
        parentFragmentManager.popBackStack()
    }

    override fun onUnclaimError(call: Call<Mojio>, response: Response<Mojio>) {
        // Only the progress dialog is dismissed; no error message is shown.
        dialogHelper?.dismissProgress()
    }

    companion object {
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        private const val ARG_SORTED_ID = "ARG_SORTED_ID"
        private const val LOADER_ID_DEVICES = 0
        /**
         * This code drives syncData, while the dialog uses REQUEST_CODE_REMOVE_CONFIRMATION. The
         * two are distinct so onActivityResult and syncData can tell them apart.
         */
        private const val REQUEST_CODE_API_UNCLAIM = 1
        private const val REQUEST_CODE_REMOVE_CONFIRMATION = 2

        /**
         * assetId may be null; sortedId is stored as given.
         */
        fun newInstance(deviceId: String, assetId: String?, sortedId: Int) = DeviceSettingsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DEVICE_ID, deviceId)
                putString(ARG_ASSET_ID, assetId)
                putInt(ARG_SORTED_ID, sortedId)
            }
        }
    }
}
