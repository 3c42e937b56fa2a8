/*
 * Lets a full-screen fragment receive the top cutout padding to apply.
 */
package io.moj.motion.base.core

interface FullScreenFragment {
    fun adjustPadding(cutoutTopPadding: Int)
}
