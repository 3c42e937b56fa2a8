package io.moj.motion.base.core.model

/**
 * Card body given as ready text rather than a resource id.
 */
interface HasStringContent {
    val content: String
}
