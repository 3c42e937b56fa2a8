package io.moj.mobile.android.motion.service.shared

import android.os.Binder

/**
 * Hands a bound service's own instance to its [GenericServiceConnection].
 */
class GenericBinder<T>(val service: T) : Binder()
