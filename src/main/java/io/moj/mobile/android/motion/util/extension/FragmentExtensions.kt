/*
 * Lets a fragment attach its activity to, or detach it from, the app's update service manager. The
 * calls are skipped when that manager is null.
 */
package io.moj.mobile.android.motion.util.extension

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R

fun Fragment.unsubscribeFromUpdateService() {
    requireContext().app.updateServiceManager?.detachAll(activity as Activity)
}

fun Fragment.subscribeToUpdateService() {
    requireContext().app.updateServiceManager?.attachVehicleListener(activity as Activity, resources.getInteger(R.integer.update_service_polling_period_ms), true)
    requireContext().app.updateServiceManager?.attachMojioListener(activity as Activity, resources.getInteger(R.integer.update_service_polling_period_ms), true)
}

/**
 * Returns null while the fragment is not added, so callers can skip work that needs a context.
 */
fun Fragment.getContextSafely(): Context? = if (isAdded) context else null
