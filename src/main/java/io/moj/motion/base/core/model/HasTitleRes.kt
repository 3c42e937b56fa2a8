package io.moj.motion.base.core.model

/**
 * Card title given as a string resource id.
 */
interface HasTitleRes {
    val titleRes: Int
}
