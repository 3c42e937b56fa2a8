package io.moj.motion.base.core.model

/**
 * The information on whether button should be displayed in the ViewHolder of the card at all.
 */
interface HasButtonVisibilityCondition {
    /**
     * A false result hides the action button for this card entirely.
     */
    fun isActionButtonVisible(): Boolean
}
