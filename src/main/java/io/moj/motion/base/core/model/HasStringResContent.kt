package io.moj.motion.base.core.model

/**
 * Card body given as a string resource id.
 */
interface HasStringResContent {
    val contentRes: Int
}
