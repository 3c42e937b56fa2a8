package io.moj.motion.base.core.model

/**
 * Marker interface with no members; implementing it is the whole signal.
 */
interface HasLayoutAction
