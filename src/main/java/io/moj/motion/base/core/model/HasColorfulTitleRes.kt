package io.moj.motion.base.core.model

/**
 * Adds a colour resource for the title to HasTitleRes.
 */
interface HasColorfulTitleRes : HasTitleRes {
    val titleColorRes: Int
}
