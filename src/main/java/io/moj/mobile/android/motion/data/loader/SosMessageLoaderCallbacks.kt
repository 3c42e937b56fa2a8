/*
 * Loads the single stored SOS message and hands it, or null, to a listener. Every loader it
 * creates looks up the same fixed id, so the loader id and arguments have no effect. Instances
 * come only from newInstance.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.motion.data.model.sos.SosMessage

/**
 * SOS message loaded from the content provider.
 */
class SosMessageLoaderCallbacks private constructor(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<SosMessage> {

    interface Listener {
        fun onSosMessageLoaded(sosMessage: SosMessage?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SosMessage> {
        // The fixed id makes every load fetch the same record, whatever arguments are passed.
        return EntityLoader(context, SosMessage::class.java, "SINGLETON_ID")
    }

    override fun onLoaderReset(loader: Loader<SosMessage>) {
        // Do nothing.
    }

    override fun onLoadFinished(
        loader: Loader<SosMessage>,
        data: SosMessage?
    ) {
        listener.onSosMessageLoaded(data)
    }

    companion object {
        fun newInstance(context: Context, listener: Listener): SosMessageLoaderCallbacks {
            return SosMessageLoaderCallbacks(context, listener)
        }
    }
}
