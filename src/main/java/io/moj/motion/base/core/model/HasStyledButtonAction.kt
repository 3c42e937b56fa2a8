package io.moj.motion.base.core.model

/**
 * Marker that adds no members to the button label from HasButtonAction.
 */
interface HasStyledButtonAction : HasButtonAction
