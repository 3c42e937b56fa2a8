/*
 * Loading state: loading with a message, failed with an exception, or idle.
 */
package io.moj.motion.base.core

sealed class Progress {
    data class Loading(val text: String) : Progress()
    data class Error(val exception: Exception) : Progress()
    object Nothing : Progress()
}
