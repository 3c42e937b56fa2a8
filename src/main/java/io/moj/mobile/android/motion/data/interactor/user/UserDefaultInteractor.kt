/*
 * Reads the current user from UserRepository by casting its stored content-provider value to a
 * nullable User.
 */
package io.moj.mobile.android.motion.data.interactor.user

import android.content.Context
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.data.repository.user.UserRepository

class UserDefaultInteractor(private val context: Context, private val userRepository: UserRepository) : UserInteractor {

    /**
     * A null value passes through; a non-null value that is not a User throws ClassCastException.
     */
    override fun getUser(): User? = userRepository.getUser().getContentProviderValue() as User?
}
