package io.moj.motion.base.core.model

/**
 * Cards with an action button expose the string resource id of its label.
 */
interface HasButtonAction {
    val actionTitleRes: Int
}
