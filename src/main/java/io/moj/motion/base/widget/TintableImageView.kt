package io.moj.motion.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view tinted by a colour state list, so its colour follows the view's drawable state
 * (activated, pressed ...).
 */
open class TintableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var tint: ColorStateList? = null

    fun setColorFilter(tint: ColorStateList) {
        this.tint = tint
        updateTint()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateTint()
    }

    private fun updateTint() {
        tint?.let { setColorFilter(it.getColorForState(drawableState, it.defaultColor)) }
    }
}
