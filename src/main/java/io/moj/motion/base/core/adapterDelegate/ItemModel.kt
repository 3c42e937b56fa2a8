package io.moj.motion.base.core.adapterDelegate

/**
 * Marker for RecyclerDelegationAdapter items
 */
interface ItemModel
