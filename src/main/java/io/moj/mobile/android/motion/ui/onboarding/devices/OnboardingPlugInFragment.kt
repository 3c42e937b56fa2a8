/*
 * Runs the onboarding step where the user plugs in a device and waits for it to connect. onResume
 * starts an asset-device-map loader and onPause destroys it, so onAssetDeviceMapLoaded only runs
 * while the screen is visible. The first usable load fixes which imei to watch and sets the
 * continue button text. Each later load checks whether that device is connected. Once its vehicle
 * has a VIN, or MIN_TIME_TO_WAIT_FOR_VIN has passed since the connection was first seen, the
 * screen moves on. The firstConnectedTime field carries the timing across loads, and clicks open
 * help screens or finish the activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.loader.app.LoaderManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils

import org.koin.android.ext.android.get

class OnboardingPlugInFragment : OnboardingBaseFragment(), AssetDeviceMapLoaderCallbacks.Listener {

    private lateinit var stuckHelpTV: View
    private lateinit var buttonContinue: View
    private var mojio: Device? = null
    private var mojioId: String? = null

    /**
     * Stays null until the watched device is first seen connected, then holds that moment so later
     * loads can measure the VIN wait; it is never reset here.
     */
    private var firstConnectedTime: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root.findViewById<View>(R.id.helpLocateObdTextView).setOnClickListener(this)
        stuckHelpTV = root.findViewById<View>(R.id.helpStuckTextView).apply {
            setOnClickListener(this@OnboardingPlugInFragment)
        }
        buttonContinue = root.findViewById<View>(R.id.btnContinue).apply {
            setOnClickListener(this@OnboardingPlugInFragment)
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        (activity as? OnboardingDeviceActivity)?.hideNavigation()
        // Results arrive in onAssetDeviceMapLoaded. The loader is destroyed in onPause, so no
        // callbacks arrive while paused, and made again here when the screen comes back.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(
                requireContext(), this
            )
        )
    }

    override fun getFragmentLayout(): Int =
        R.layout.fragment_onboarding_plug_in

    override fun getFragmentTitle(): Int = 0

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_PLUG_IN_BACK_TAPPED

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnContinue -> {
                trackEvent(Event.ADD_CAR_PLUG_IN_CONTINUE_TAPPED)
                activity?.finish()
            }
            R.id.helpLocateObdTextView -> {
                trackEvent(Event.ADD_CAR_PLUG_IN_FIND_OBD_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForLocateOdb(requireActivity()))
            }
            R.id.helpStuckTextView -> {
                trackEvent(Event.ADD_CAR_PLUG_IN_STUCK_HERE_TAPPED)
                // MDI devices need only the imei; other devices need both mojioId and imei. If
                // either is missing, the click is silently dropped after the event is tracked.
                if (get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
                    val deviceImei = imei ?: return
                    startActivity(
                        OnboardingDeviceActivity.newIntentForBlePreCondition(
                            requireActivity(),
                            deviceImei
                        )
                    )
                } else {
                    val id = mojioId ?: return
                    val deviceImei = imei ?: return
                    startActivity(
                        OnboardingDeviceActivity.newIntentForConnectionFailed(
                            requireActivity(),
                            id,
                            deviceImei
                        )
                    )
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // A null map, or a null connection list derived from it, ends the callback before any
        // state changes.
        if (assetDeviceMap == null) return
        val deviceConnectionList = assetDeviceMap.getDeviceConnectionList(requireContext())
            ?: return

        // Runs while imei is still null, so the watched device is chosen once. An imei passed in
        // arguments wins; otherwise the last Mojio device in the map is used.
        if (imei == null) {
            val mojioDevices = assetDeviceMap.devices.filter { it.isMojio() }

            imei = arguments?.getString("EXTRA_MOJIO_IMEI")
                ?: mojioDevices.lastOrNull()?.mojio?.imei

            // mojioId comes only from Mojio devices with the chosen imei, so it stays null if the
            // argument imei is not a Mojio device.
            val mojio = mojioDevices.firstOrNull { it.imei == imei }

            mojioId = mojio?.id

            // The stuck-help link appears only after an imei has been looked up, because its click
            // handler depends on imei and mojioId.
            stuckHelpTV.visibility = View.VISIBLE
        }

        // Refreshed on every load from all devices, not only Mojio ones.
        mojio = assetDeviceMap.devices.firstOrNull { it.imei == imei }

        val connectedDevices =
            deviceConnectionList.filter { it.connectionState == DeviceConnection.ConnectionState.CONNECTED }

        // Only the first load sets the label: "manage devices" when nothing is connected yet,
        // otherwise continue. Later loads leave it unchanged even if connections change.
        if (isFirstLoad) {
            if (connectedDevices.isEmpty()) {
                view?.findViewById<Button>(R.id.btnContinue)!!.text =
                    getString(R.string.onboarding_manage_devices)
            } else {
                view?.findViewById<Button>(R.id.btnContinue)!!.text =
                    getString(R.string.cont)
            }
        }

        val deviceEntity =
            connectedDevices.firstOrNull { deviceEntity -> deviceEntity.device?.imei == imei }

        deviceEntity?.let {
            context?.let { context ->
                val reachedTimeOut: Boolean? = firstConnectedTime?.let { firstConnectedTime ->
                    LocalTimeUtils.getCurrentLocalTime(context) - firstConnectedTime > MIN_TIME_TO_WAIT_FOR_VIN
                }

                // The first load that sees the device connected stamps firstConnectedTime and
                // counts as not timed out. Example: stamp at 1000, a later load at 32000 gives a
                // difference of 31000 > 30000, so the screen proceeds without a VIN.
                val reachedTimeOutInternal = reachedTimeOut ?: run {
                    firstConnectedTime = LocalTimeUtils.getCurrentLocalTime(context)
                    false
                }

                if (it.asset?.vehicle?.vehicle?.vin != null || reachedTimeOutInternal) {
                    // With several connected devices, the asset is saved as selected and
                    // onboarding closes. With exactly one, the home screen opens for that asset
                    // instead.
                    if (connectedDevices.size > 1) {
                        Preference.SELECTED_ASSET.setValue(context, it.asset?.id)
                        activity?.finish()
                    } else {
                        val intent = HomeActivity.newNormalStateIntent(context, it.asset?.id)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with initLoader in onResume, so a paused fragment receives no load callbacks.
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_ASSET_DEVICE_MAP)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the positive button closes the activity; other buttons do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) activity?.finish()
    }

    companion object {
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        /**
         * Compared with a difference of two getCurrentLocalTime readings, so it is in that
         * method's unit.
         */
        private const val MIN_TIME_TO_WAIT_FOR_VIN = 30000L

        val TAG = OnboardingPlugInFragment::class.java.simpleName

        /**
         * Stores imei under the key that onAssetDeviceMapLoaded reads. A null imei makes it fall
         * back to the last Mojio device.
         */
        fun newInstance(imei: String? = null) = OnboardingPlugInFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_MOJIO_IMEI", imei)
            }
        }
    }
}
