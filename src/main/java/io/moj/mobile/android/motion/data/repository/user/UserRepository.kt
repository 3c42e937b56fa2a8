package io.moj.mobile.android.motion.data.repository.user

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

interface UserRepository {
    fun getUser(): ContentProviderLiveData<User>
}
