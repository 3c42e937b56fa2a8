/*
 * Gives synchronous access to the current user, which may be null.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.java.sdk.model.User

interface UserInteractor {
    fun getUser(): User?
}
