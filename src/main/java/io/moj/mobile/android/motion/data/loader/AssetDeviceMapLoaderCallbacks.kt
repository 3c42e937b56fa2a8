/*
 * Loader callbacks that create an AssetDeviceMapLoader and pass each result to the listener, along
 * with whether it is the first delivery from this callback instance.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

class AssetDeviceMapLoaderCallbacks(private val context: Context,
                                    private val listener: Listener
) : LoaderManager.LoaderCallbacks<AssetDeviceMap> {

    private var initialized = false

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<AssetDeviceMap> = AssetDeviceMapLoader(context)

    /**
     * The flag flips after the first call, so isFirstLoad is true once per instance, even if that
     * first result is null.
     */
    override fun onLoadFinished(loader: Loader<AssetDeviceMap>, data: AssetDeviceMap?) {
        listener.onAssetDeviceMapLoaded(data, !initialized)
        initialized = true
    }

    override fun onLoaderReset(loader: Loader<AssetDeviceMap>) {}

    interface Listener {
        fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean)
    }

    companion object {
        fun newInstance(context: Context, listener: Listener) = AssetDeviceMapLoaderCallbacks(context, listener)
    }
}
