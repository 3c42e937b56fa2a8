/*
 * Base for login screens, exposing the host activity as LoginActivity when it is one.
 */
package io.moj.mobile.android.motion.ui.login

import io.moj.motion.base.core.BaseFragment

abstract class LoginFragment : BaseFragment() {

    protected val loginActivity get() = activity as? LoginActivity
}
