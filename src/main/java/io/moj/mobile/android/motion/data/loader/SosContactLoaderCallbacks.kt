/*
 * Loads one SOS contact by id and reports it, or null, to a listener. Callers build the arguments
 * with newArguments and get instances only through newInstance, since the constructor is private.
 * onCreateLoader reads the id back from that bundle.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.motion.data.model.sos.SosContact

/**
 * SOS contact loaded from the content provider.
 */
class SosContactLoaderCallbacks private constructor(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<SosContact> {

    interface Listener {
        fun onSosContactLoaded(sosContact: SosContact?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SosContact> {
        // Missing arguments or a missing id turn into an empty-string id rather than null.
        return EntityLoader(context,
                SosContact::class.java, args?.getString(ARG_CONTACT_ID).orEmpty()
        )
    }

    override fun onLoaderReset(loader: Loader<SosContact>) {
        // Do nothing.
    }

    override fun onLoadFinished(
        loader: Loader<SosContact>,
        data: SosContact?
    ) {
        listener.onSosContactLoaded(data)
    }

    companion object {

        /**
         * The key is private, so newArguments is the only way to set the contact id.
         */
        private const val ARG_CONTACT_ID = "ARG_CONTACT_ID"

        fun newArguments(contactId: String) =
            Bundle().apply { putString(ARG_CONTACT_ID, contactId) }

        fun newInstance(context: Context, listener: Listener): SosContactLoaderCallbacks {
            return SosContactLoaderCallbacks(context, listener)
        }
    }
}
