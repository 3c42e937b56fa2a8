package io.moj.motion.base.core.model

/**
 * Body text given as a string resource id plus its format arguments.
 */
interface HasFormattedStringResContent{
    val contentRes: Int
    val contentResArgs: Array<Any>
}
