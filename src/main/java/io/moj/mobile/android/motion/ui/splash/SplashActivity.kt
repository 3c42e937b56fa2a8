/*
 * Runs the splash screen and decides where the app goes next. On a fresh start it records the
 * launch for the app-rater helper and shows the entry fragment chosen by
 * SplashFragmentFeatureNavigator. Callers later pass the loaded devices and vehicles to
 * finalizeInit, which reads each device's connection state and picks a normal, plug-in onboarding
 * or empty Home intent. onFinish starts that intent and closes the splash. A shared AtomicBoolean
 * ensures only the first finishing call among those sharing it takes effect.
 */
package io.moj.mobile.android.motion.ui.splash

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.ui.featureNavigation.SplashFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AppRaterDialogHelper
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference

import java.util.concurrent.atomic.AtomicBoolean

import org.koin.android.ext.android.getDefaultScope

open class SplashActivity : BaseActivity(), PicassoLoadTarget.Callback {

    /**
     * Resolved lazily from the Koin default scope, so the lookup happens only on first use.
     */
    private val picasso by lazy { getDefaultScope().get<Picasso>() }

    override fun context(): Context {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        AppRaterDialogHelper().appLaunched(context(), supportFragmentManager)

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            val className = SplashFragmentFeatureNavigator(context()).entryPointClassName
            Fragment.instantiate(context(), className, Bundle.EMPTY).let {
                addFragment(
                    containerRes = R.id.container_content,
                    fragment = it,
                    animate = false,
                    addToBackStack = false
                )
            }
        }
    }

    /**
     * Example: one device CONNECTED gives the normal state; none connected, one UNPLUGGED and a
     * non-empty mojio list gives plug-in onboarding; no devices connecting gives the empty state.
     */
    @Suppress("NestedBlockDepth")
    open fun finalizeInit(
        mojios: List<Mojio>,
        vehicles: List<Vehicle>,
        vehiclesStorage: VehiclesStorage?,
        firstLogin: Boolean,
        exitLock: AtomicBoolean,
        checkForBackground: Boolean = true
    ) {
        // Vehicles are merged with any stored vehicle data before pairing, using a dependency
        // taken from the Koin scope.
        val decoratedVehicles = VehicleUtils.getDecoratedVehicles(
            getDefaultScope().get(),
            vehicles,
            vehiclesStorage
        )

        val assetDeviceMap = AssetDeviceMap(decoratedVehicles, mojios)

        val connections: List<DeviceConnection> =
            assetDeviceMap.getDeviceConnectionList(this)

        // A single connected device is enough for the normal Home state.
        val anyConnected = connections.any {
            it.connectionState == DeviceConnection.ConnectionState.CONNECTED
        }

        val hasMojios = mojios.isNotEmpty()

        val intent: Intent

        // When the splash is not active it just finishes, leaving exitLock unset and starting
        // nothing.
        if (checkForBackground && !isActive) {
            finish()
            return
        } else if (anyConnected) {
            // Home opens on the asset id saved in the SELECTED_ASSET preference.
            intent = HomeActivity.newNormalStateIntent(
                this,
                Preference.SELECTED_ASSET.getValue(this)
            )
        } else {
            // UNPLUGGED counts as still setting up, alongside CONNECTING and ACQUIRING_LOCATION.
            val anyConnecting = connections.any {
                it.connectionState == DeviceConnection.ConnectionState.CONNECTING ||
                        it.connectionState == DeviceConnection.ConnectionState.ACQUIRING_LOCATION ||
                        it.connectionState == DeviceConnection.ConnectionState.UNPLUGGED
            }

            // Setup states lead to onboarding only when mojios were returned. Otherwise the empty
            // state is used, and it is told whether this is a first login.
            if (anyConnecting && hasMojios) {
                intent = HomeActivity.newOnboardingPlugInStateIntent(this)
            } else {
                intent = HomeActivity.newEmptyStateIntent(this, firstLogin)
            }
        }
        onFinish(intent, firstLogin, exitLock)
    }

    /*
     * Pre-cache the large map markers that might be used in home
     */
    private fun preCacheBubleMarkers(assetDeviceMap: AssetDeviceMap) {
        val selectedAssetId = Preference.SELECTED_ASSET.getValue(this)

        // first build the markers for the selected asset
        val assets = assetDeviceMap.assets.sortedByDescending { it.id == selectedAssetId }
        assets.forEach {
            picasso.loadFrom(
                it.getDisplayDetails()?.profileImageUrl,
                PicassoLoadBubbleIconsTarget(
                    this,
                    it,
                    MapMarkerUtils.IconSize.LARGE
                ) as PicassoLoadTarget<*>
            )
        }
    }

    fun onFinish(intent: Intent, firstLogin: Boolean, exitLock: AtomicBoolean) {
        // compareAndSet flips the flag only once, so a second call with the same lock does
        // nothing.
        if (exitLock.compareAndSet(false, true)) {
            // Home is started with the flags from IntentUtils.addClearBackstackFlags before the
            // splash finishes itself.
            startActivity(IntentUtils.addClearBackstackFlags(intent))
            finish()
        }
    }

    fun onLoginSuccess() {
        // Shows the same entry fragment as a fresh onCreate, again without a back-stack entry.
        val className = SplashFragmentFeatureNavigator(context()).entryPointClassName
        Fragment.instantiate(context(), className, Bundle.EMPTY).let {
            addFragment(
                containerRes = R.id.container_content,
                fragment = it,
                animate = false,
                addToBackStack = false
            )
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
    }
}
