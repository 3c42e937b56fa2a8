/*
 * Keeps the binder passed in on connection so callers can read the bound service through service,
 * which is null before connecting and again after disconnection.
 */
package io.moj.mobile.android.motion.service.shared

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import io.moj.java.sdk.logging.Log

/**
 * Generic ServiceConnection
 */
class GenericServiceConnection<T>(private val TAG: String) : ServiceConnection {

    private var binder: GenericBinder<T>? = null

    val service: T?
        get() = binder?.service

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Log.v(TAG, "${javaClass.simpleName} connected to ${name.shortClassName}")
        // Unchecked cast, so the bound service must return a GenericBinder of the same T.
        binder = service as GenericBinder<T>
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Log.v(TAG, "${javaClass.simpleName} disconnected from ${name.shortClassName}")
        binder = null
    }
}
