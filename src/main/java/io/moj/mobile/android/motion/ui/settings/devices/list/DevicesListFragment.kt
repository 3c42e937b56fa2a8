/*
 * Shows the account's devices in settings, loading an asset-device map and a geofence list through
 * two loaders that start once the hosting activity exists. The presenter built in onCreateView
 * takes each loaded map and fills its adapter, and the adapter reports taps back through this
 * fragment's listener methods. Those methods log an analytics event and then either open one
 * device's settings or start device onboarding. Subscription to the update service is tied to
 * resume and pause, so it is held only while the screen is in the foreground.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.extension.subscribeToUpdateService
import io.moj.mobile.android.motion.util.extension.unsubscribeFromUpdateService
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.isMaxDevicesAllowanceReached

class DevicesListFragment : SettingsFragment(), BaseDevicesListAdapter.DeviceListListener, AssetDeviceMapLoaderCallbacks.Listener, GeofencesLoaderCallback.Listener {
    /**
     * Set in onCreateView; the loader callbacks use it, which is why the loaders start only in
     * onActivityCreated, after the view exists.
     */
    private lateinit var presenter: BaseDevicesListPresenter
    /**
     * Last loaded map, kept so adding a device can count the devices already present.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * Stays false until a geofence list with at least one entry arrives; a null list also gives
     * false.
     */
    private var hasGeofences = false

    override val titleResId: Int
        get() = R.string.devices_title

    override fun getBackTappedEvent(): Event {
        return Event.DEVICES_BACK_TAPPED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_devices_list, container, false)
        presenter = DevicesListPresenter(view, this)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The two ids keep the loaders apart; initLoader reuses an existing loader with the same
        // id instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_DEVICES, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
        LoaderManager.getInstance(this).initLoader(LOADER_ID_GEOFENCES, Bundle.EMPTY, GeofencesLoaderCallback(
            requireContext(), this
        ))
    }

    override fun onResume() {
        super.onResume()

        subscribeToUpdateService()
    }

    override fun onPause() {
        super.onPause()

        unsubscribeFromUpdateService()
    }

    /**
     * A null map or a null device list only shows an empty list, but a present and empty device
     * list also closes this screen through back.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        presenter.displayDevices(assetDeviceMap)
        if (assetDeviceMap?.devices?.isEmpty() == true) {
            activity?.onBackPressed()
        }
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        hasGeofences = geofenceList?.isNotEmpty() ?: false
    }

    override fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean) {
        trackEvent(Event.DEVICES_DRIVE_DEVICE_TAPPED)
        // The non-null assertion throws if the selected device has no id; the asset id may be
        // null.
        settingsActivity.onDeviceSettingsSelected(device.device.id!!, device.asset?.id, device.sortedId)
    }

    override fun onOptionOneClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        trackEvent(Event.DEVICES_ADD_DEVICE_TAPPED)

        onAddVehicleDevice()
    }

    private fun onAddVehicleDevice() {
        // The device count falls back to 0 when the map or its list is null. With no context the
        // check yields null, so the else branch runs and its context guard then does nothing.
        if (context?.isMaxDevicesAllowanceReached(assetDeviceMap?.devices?.size ?: 0) == false) {
            dialogHelper?.showErrorMessageDialog(
                R.string.onboarding_disabled_dialog_title,
                getString(R.string.onboarding_disabled_dialog_message),
                true
            )
        } else {
            context?.let {
                startActivity(OnboardingDeviceActivity.newIntent(requireContext(), true))
            }
        }
    }

    companion object {
        /**
         * Passed to initLoader to tell the devices loader from the geofences loader.
         */
        const val LOADER_ID_DEVICES = 0
        const val LOADER_ID_GEOFENCES = 1
    }
}
