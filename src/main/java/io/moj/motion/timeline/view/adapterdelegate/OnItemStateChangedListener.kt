/*
 * Callback that reports a row's view-state change with its position and type.
 */
package io.moj.motion.timeline.view.adapterdelegate

interface OnItemStateChangedListener {
    fun notifyViewStateChanged(position: Int, type: String)
}
