/*
 * Supplies a LoaderManager with an EntityLoader for one User, keyed by the id in the Bundle from
 * newArguments, and passes each result to the Listener. onCreateLoader stores that id in userId,
 * so onLoadFinished can report it when the loaded user is incomplete.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.segment.analytics.Properties
import io.moj.java.sdk.model.User
import io.moj.motion.base.analytics.Event
import java.io.File

class UserLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<User> {

    interface Listener {
        fun onUserLoaded(user: User?)
    }

    var userId: String? = null

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<User> {
        userId = args?.getString(ARG_USER_ID)
        if (userId.isNullOrEmpty())
            Event.USER_ID_MISSING_FROM_DB_REQUEST.track(context)
        return EntityLoader(context, User::class.java, userId)
    }

    override fun onLoadFinished(loader: Loader<User>, data: User?) {
        var userIsValid = true

        // && binds tighter than ||, so a user with an id, no emails and one phone number is valid;
        // it is invalid only when null, when its id is null or empty, or when both lists are
        // empty.
        if (data == null || data.id.isNullOrEmpty() ||
                data.emails.isNullOrEmpty() && data.phoneNumbers.isNullOrEmpty()) {
            userIsValid = false
        }

        if (!userIsValid) {
            val dbFilePath = context.getDatabasePath("phoenix.db").path
            val dbExists = File(dbFilePath).exists()
            val properties = Properties()
            properties.putValue("User_id", userId ?: "null")
            // A null user is sent as the text "null", and a user with a null id as an empty
            // string.
            properties.putValue("User_id_from_DB", if (data == null) "null" else data.id ?: "")
            properties.putValue("DB_exists", dbExists)
            Event.USER_INFO_MISSING_FROM_DB.track(context, properties)
        }

        // The listener gets the data even when it was reported as invalid.
        listener.onUserLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<User>) {
    }

    companion object {

        private const val ARG_USER_ID = "ARG_USER_ID"

        fun newInstance(context: Context, listener: Listener) =
                UserLoaderCallbacks(context, listener)

        fun newArguments(userId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_USER_ID, userId)
            return args
        }
    }
}
