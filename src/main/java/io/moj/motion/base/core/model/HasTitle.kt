package io.moj.motion.base.core.model

/**
 * Card title given as ready text rather than a resource id.
 */
interface HasTitle {
    val title: String
}
