package io.moj.mobile.android.motion.ui.features.common

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.motion.base.util.weak
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the fragment only weakly and reloads when the asset device map changes; it is registered
 * as a lifecycle observer so pending API calls are cancelled on destroy.
 */
abstract class BaseViewModel<T : BaseFragment>(baseFragment:T, assetDeviceIDS: Pair<String, String?>) : LifecycleObserver, AssetDeviceMapLoaderCallbacks.Listener{

    /**
     * Weak reference, so this object never keeps the fragment alive; loaderManager and context
     * turn null once it is collected.
     */
    protected val fragment by weak(baseFragment)

    var assetDeviceIds = assetDeviceIDS

    protected var assetDeviceMap: AssetDeviceMap? = null
        set(value) {
            field = value
            // Every new map, including null, re-applies the asset with a device refresh.
            applyAsset(true)
        }
    abstract fun applyAsset(refreshDevices: Boolean = false, refreshTrips: Boolean = false)

    // This list holds the list of subscriptions we've made and they need to be canceled when the ViewModel is destroyed so they don't try to continue execution
    private val apiRequestSubscriptions = CopyOnWriteArrayList<Call<out Any>>()

    protected val loaderManager
        get() = fragment?.let { LoaderManager.getInstance(it) }

    protected val context
        get() = fragment?.context

    protected fun registerApiCall(call: Call<out Any>) {
        apiRequestSubscriptions.add(call)
    }

    /**
     * Drops every call on which execute or enqueue has been called, so only calls not yet started
     * stay registered.
     */
    protected fun refreshApiCalls() {
        val finishedCalls = ArrayList<Call<out Any>>()

        apiRequestSubscriptions.run {
            // collect all the subscriptions that have finished
            filter { it.isExecuted }.forEach { finishedCalls.add(it) }
            // remove all of the subscriptions that have finished
            finishedCalls.forEach { remove(it) }
        }
    }

    /**
     * Cancels whatever is still registered and not already cancelled, then empties the list so
     * nothing is cancelled twice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val activeCalls = ArrayList<Call<out Any>>()

        apiRequestSubscriptions.run {
            // get  all of the calls that haven't been canceled.
            filter { !it.isCanceled }.forEach { activeCalls.add(it) }
            // cancel all of the active calls since we're being torn down
            activeCalls.forEach { it.cancel() }
        }

        // then remove them all from the collection
        apiRequestSubscriptions.clear()
    }

    /**
     * Starts the asset device map loader when [flags] contains the assets flag and [local] is set.
     */
    open fun sync(flags: Int, local: Boolean = false, remote: Boolean = false) {
        when {syncInvoke(ASSETS, flags) -> {
            if (local) {
                // The arguments are evaluated only when loaderManager is non-null, so context!!
                // runs only while the fragment is still reachable.
                loaderManager?.initLoader(
                        LOADER_ID_ASSET_DEVICE_MAP,
                        Bundle.EMPTY,
                        AssetDeviceMapLoaderCallbacks.newInstance(context!!, this))
            }
        }
        }
    }

    /**
     * True only when every bit of phase0 is set in phase1, e.g. flags 3 with ASSETS 1 gives 3 and
     * 1 = 1, true; flags 2 gives 0, false.
     */
    private fun syncInvoke(phase0: Int, phase1: Int): Boolean = (phase1 and phase0) == phase0

    open fun onAssetChanged(assetId: String, deviceId: String?) {
        assetDeviceIds = Pair(assetId, deviceId)
    }


    /**
     * Overrides must call super, or the map is never stored and applyAsset never runs.
     */
    @CallSuper
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
            this.assetDeviceMap = assetDeviceMap
    }

    companion object {
        /**
         * Reusing this id on the same LoaderManager returns the existing loader instead of
         * starting a new one.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 1
        private const val ASSETS = 1
    }
}
