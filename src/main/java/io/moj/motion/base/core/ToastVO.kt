package io.moj.motion.base.core

/**
 * VO for Toast text and length
 */
data class ToastVO(
    val message: String,
    val duration: Int
)
