/*
 * Exposes the primary user as a LiveData built on the content provider. Its value comes from a
 * query through the app's data manager for the User whose Id matches the stored primary user id.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData
import io.moj.motion.base.preferences.Preference

/**
 * Default implementation for user repository!
 */
class UserDefaultRepository(private val app: App) : UserRepository {

    /**
     * This is the selection clause for the user query, and its single ? is bound to the primary
     * user id in withSelection.
     */
    private val userSelectionString = "Id = ? "

    override fun getUser(): ContentProviderLiveData<User?> {
        val resolver = app.applicationContext.contentResolver
        val uris = arrayOf(
            ContentUri.forEntity(
                User::class.java
            )
        )
        // The resolver and the User content URI are handed to ContentProviderLiveData, and
        // getContentProviderValue supplies each value.
        return object : ContentProviderLiveData<User?>(resolver, *uris) {
            override fun getContentProviderValue(): User? {
                // When no primary user id is stored, the value is null and no query runs.
                val userId = Preference.PRIMARY_USER.getValue(app.applicationContext.applicationContext as App)
                val compartment =
                    (app.applicationContext.applicationContext as App).dataManager.withContext(app.applicationContext)
                // If no row has the matching Id, firstOrNull yields null.
                return if (userId == null) null else compartment.query(
                    ContentUri.forEntity(User::class.java),
                    User::class.java
                )
                    .withSelection(userSelectionString, userId)
                    .list().firstOrNull()
            }
        }
    }
}
