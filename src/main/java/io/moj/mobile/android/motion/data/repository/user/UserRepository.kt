package io.moj.mobile.android.motion.data.repository.user

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

/**
 * The signed-in (primary) user as stored locally; null while none is stored.
 */
interface UserRepository {
    fun getUser(): ContentProviderLiveData<User?>
}
