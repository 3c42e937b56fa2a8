package io.moj.motion.base.core.model

/**
 * Image button settings: whether it shows, its image resource and its background resource.
 */
interface HasImageButtonAction {
    val showButton: Boolean
    val imageResId: Int
    val backgroundColorResId: Int
}
