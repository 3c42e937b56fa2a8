/*
 * Handles a deep link once the app's start-up data is loaded. onCreate keeps the link URI and
 * shows the splash entry fragment, and the overridden finalizeInit receives the loaded devices and
 * vehicles, resolves the asset and opens the matching feature screen for a result. When that
 * screen returns, or when no screen can be opened, openHomeScreen passes the cached data to the
 * parent's finalizeInit so start-up continues to the home screen.
 */
package io.moj.mobile.android.motion.ui.splash

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.featureNavigation.SplashFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference

import java.util.concurrent.atomic.AtomicBoolean

import org.koin.android.ext.android.getDefaultScope

class DeepLinkActivity : SplashActivity() {
    companion object {
        private const val TAG = "DeepLinkActivity"

        /**
         * Every deep-linked screen is started with this code, and onActivityResult ignores the
         * code, so any returning screen leads home.
         */
        private const val REQUEST_CODE = 0
    }

    /**
     * These five fields cache finalizeInit's arguments so openHomeScreen can replay them later;
     * they aren't saved to the instance Bundle, so they stay null until finalizeInit runs in this
     * instance.
     */
    private var mojios: List<Mojio>? = null
    private var vehicles: List<Vehicle>? = null
    private var vehiclesStorage: VehiclesStorage? = null
    private var firstLogin: Boolean? = null
    private var exitLock: AtomicBoolean? = null

    /**
     * Link URI still to be handled; it is cleared before a screen is launched, so a later pass
     * through finalizeInit finds no path and goes home.
     */
    private var data: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        data = intent?.data

        // The fragment is added only on first creation; after recreation the restored fragment
        // manager already holds it.
        if (savedInstanceState == null) {
            val fragment = Fragment.instantiate(this,
                SplashFragmentFeatureNavigator(this).entryPointClassName, Bundle.EMPTY)
            addFragment(R.id.container_content, fragment, false, false)
        }
    }

    /**
     * Any result from a deep-linked screen, whatever its code or outcome, continues to the home
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        openHomeScreen()
    }

    /**
     * Calls the parent's finalizeInit directly rather than this override, so it cannot loop back
     * into deep-link handling, and does nothing until all cached fields are set.
     */
    private fun openHomeScreen() {
        exitLock?.set(false)
        val mojios = mojios
        val vehicles = vehicles
        val vehiclesStorage = vehiclesStorage
        val firstLogin = firstLogin
        val exitLock = exitLock
        if (mojios != null && vehicles != null && vehiclesStorage != null && firstLogin != null
            && exitLock != null) {
            super.finalizeInit(mojios, vehicles, vehiclesStorage, firstLogin,
                exitLock, false)
        }
    }

    /**
     * Caches the arguments first, because every exit path below ends in openHomeScreen, which
     * reads them back from the fields.
     */
    override fun finalizeInit(mojios: List<Mojio>,
        vehicles: List<Vehicle>,
        vehiclesStorage: VehiclesStorage?,
        firstLogin: Boolean,
        exitLock: AtomicBoolean,
        checkForBackground: Boolean) {
        this.mojios = mojios
        this.vehicles = vehicles
        this.vehiclesStorage = vehiclesStorage
        this.firstLogin = firstLogin
        this.exitLock = exitLock
        val decoratedVehicles = VehicleUtils
            .getDecoratedVehicles(getDefaultScope().get(), vehicles, vehiclesStorage)
        val assetDeviceMap = AssetDeviceMap(decoratedVehicles, mojios)
        val path = data?.encodedPath
        // The asset id comes from the link's query parameter, falling back to the stored selected
        // asset when the link has none.
        val assetId: String? = data?.getQueryParameter(getString(
            R.string.deep_link_parameter_asset_id)) ?: Preference.SELECTED_ASSET.getValue(this)

        // If we know the data we're looking for isn't going to be found, bail out early
        if (!isActive || path == null || assetId != null && assetDeviceMap.getAsset(assetId) == null) {
            // && binds tighter than ||, so a null asset id alone doesn't bail out here; only an id
            // missing from the device map does, along with an inactive activity or a link with no
            // path.
            Log.d(TAG, "Unable to start screen for deep link")
            openHomeScreen()
            return
        }

        // Just in case super.finalizeInit starts a splash screen, null out the data now to prevent
        // double-launches from future calls to onActivityResult
        data = null

        // Stays false when a branch needs an asset id and has none, or the path matches no known
        // prefix, so the code goes straight home below.
        var hasStarted = false

        when (path) {
            getString(R.string.deep_link_prefix_notifications) -> {
                // With an asset id, the notification settings open for that asset and its device;
                // without one, an asset picker opens instead.
                val intent = if (assetId != null) {
                    SettingsActivity.newNotificationsIntent(this, assetId,
                        assetDeviceMap.getDeviceWithAssetId(assetId)?.id)
                } else {
                    SettingsActivity.newNotificationsAssetSelectorIntent(this)
                }
                startActivityForResult(intent, REQUEST_CODE)
                hasStarted = true
            }
            getString(R.string.deep_link_prefix_edit_car) -> {
                if (assetId != null) {
                    startActivityForResult(CarActivity.newIntent(this, assetId), REQUEST_CODE)
                    hasStarted = true
                }
            }
            getString(R.string.deep_link_prefix_gas_stations) -> {
                if (assetId != null) {
                    val asset = assetDeviceMap.getAsset(assetId)
                    val vehicle = asset?.vehicle?.vehicle
                    // Coordinates are filled in below only when one source has both values;
                    // otherwise the Location keeps its default coordinates.
                    val location = Location("")
                    val userLocation = getDefaultScope().get<GoogleApiClientHelper>().lastUserLocation
                    // Prefer the vehicle's location, otherwise fall back to the user's last known location
                    if (listOf(vehicle?.location?.lat, vehicle?.location?.lng).all { it != null }) {
                        // Both values were checked non-null just above, so the !! assertions hold.
                        location.latitude = vehicle?.location!!.lat!!.toDouble()
                        location.longitude = vehicle.location!!.lng!!.toDouble()
                    } else if (listOf(userLocation?.latitude, userLocation?.longitude).all { it != null }) {
                        location.latitude = userLocation!!.latitude
                        location.longitude = userLocation.longitude
                    }
                    val intent = GasStationsActivityV2.newIntent(this, assetId,
                        VehicleUtils.normalizeVehicleName(this, vehicle),
                        location)
                    startActivityForResult(intent, REQUEST_CODE)
                    hasStarted = true
                }
            }
            getString(R.string.deep_link_prefix_roadside) -> {
                if (assetId != null) {
                    // The device's IMEI is passed, or null when no device is mapped to the asset.
                    val intent = SimpleRoadsideAssistanceActivity.getIntent(this, assetDeviceMap.getDeviceWithAssetId(assetId)?.imei)
                    startActivityForResult(intent, REQUEST_CODE)
                    hasStarted = true
                }
            }
            else -> {
                Log.d(TAG, "Unable to start screen for deep link - going directly to home screen")
            }
        }

        // When nothing was launched, no onActivityResult will follow, so home must be opened now.
        if (!hasStarted) {
            openHomeScreen()
        }
    }
}
