/*
 * A seek bar that registers itself as its own change listener and passes changes on to the
 * outside. On each progress change it refreshes the spoken description from the provider. It also
 * reports the old and new value, both as whole numbers and as fractions of max. When a drag ends,
 * it reports the value it stopped at.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A slider over whole values from 0 to its max (android:max). Tells its listener of every move and
 * of the value where a drag ends; a description provider gives the text read out for a value.
 */
class Slider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    interface OnPositionChangeListener {
        fun onPositionChanged(view: Slider, fromUser: Boolean, oldPos: Float, newPos: Float, oldValue: Int, newValue: Int)
        fun onPositionSettled(view: Slider, newValue: Int)
    }

    interface ValueDescriptionProvider {
        fun getDescription(value: Int): String
    }

    private var positionChangeListener: OnPositionChangeListener? = null
    private var valueDescriptionProvider: ValueDescriptionProvider? = null
    /**
     * Value before the latest change. onProgressChanged swaps it for the new progress, so each
     * report carries the pair (old, new).
     */
    private var lastValue = progress

    init {
        // The callbacks below only run because of this self-registration through the superclass.
        super.setOnSeekBarChangeListener(this)
    }

    fun setOnPositionChangeListener(listener: OnPositionChangeListener?) {
        positionChangeListener = listener
    }

    fun setValueDescriptionProvider(provider: ValueDescriptionProvider?) {
        valueDescriptionProvider = provider
        // Sets the description for the current value at once instead of waiting for the next move.
        // A null provider clears it.
        contentDescription = provider?.getDescription(progress)
    }

    fun setValue(value: Int, animate: Boolean) {
        setProgress(value, animate)
    }

    /**
     * Maps a value to a fraction of max, e.g. 25 with max 100 gives 0.25. A max of 0 gives 0
     * rather than dividing by zero.
     */
    private fun position(value: Int) = if (max > 0) value.toFloat() / max else 0f

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val oldValue = lastValue
        lastValue = progress
        contentDescription = valueDescriptionProvider?.getDescription(progress)
        positionChangeListener?.onPositionChanged(this, fromUser, position(oldValue), position(progress), oldValue, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        positionChangeListener?.onPositionSettled(this, progress)
    }
}
