/*
 * Callback interface through which an implementer is told of logout.
 */
package io.moj.motion.base.core

interface ILogoutCallback {
    fun onLogout()
}
