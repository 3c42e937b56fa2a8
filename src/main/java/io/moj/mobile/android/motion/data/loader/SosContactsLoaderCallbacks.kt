/*
 * Forwards the full, unfiltered list of SOS contacts from a ListLoader to a listener. Instances
 * come only from newInstance because the constructor is private, and the loader id and arguments
 * are ignored.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.motion.data.model.sos.SosContact

/**
 * SOS contacts list loaded from the content provider.
 */
class SosContactsLoaderCallbacks private constructor(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<SosContact>> {

    interface Listener {
        fun onSosContactsLoaded(sosContacts: List<SosContact>)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<SosContact>> {
        return ListLoader(context, SosContact::class.java)
    }

    override fun onLoaderReset(loader: Loader<List<SosContact>>) {
        // Do nothing.
    }

    /**
     * Unlike the other callbacks here, data is declared non-null and goes to the listener as is,
     * with no empty-list fallback.
     */
    override fun onLoadFinished(
        loader: Loader<List<SosContact>>,
        data: List<SosContact>
    ) {
        listener.onSosContactsLoaded(data)
    }

    companion object {
        fun newInstance(context: Context, listener: Listener): SosContactsLoaderCallbacks {
            return SosContactsLoaderCallbacks(context, listener)
        }
    }
}
