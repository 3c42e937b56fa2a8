package io.moj.motion.base.core.model

/**
 * Title given as a string resource id plus its format arguments.
 */
interface HasFormattedTitleRes {
    val titleRes: Int
    val titleResArgs: Array<Any>
}
