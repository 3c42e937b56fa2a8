package io.moj.motion.base.core.model

/**
 * Cards whose body is a drawable give that drawable's resource id.
 */
interface HasDrawableResContent {
    val drawableRes: Int
}
