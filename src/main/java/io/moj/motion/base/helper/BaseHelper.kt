/*
 * Holds one process-wide BaseModuleCallback for requesting logout and activity starts. setCallback
 * must run before baseModuleCallback is read, or lateinit throws.
 */
package io.moj.motion.base.helper

import android.content.Context

import io.moj.motion.base.core.ILogoutCallback

class BaseHelper {

    interface BaseModuleCallback {
        fun logoutFromBase(callback: ILogoutCallback)
        fun startActivityWith(context: Context, shouldTriggerHomeView: Boolean = false)
    }

    companion object {
        lateinit var baseModuleCallback: BaseModuleCallback

        fun setCallback(callback: BaseModuleCallback) {
            baseModuleCallback = callback
        }
    }
}
