package io.moj.motion.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Button that shows a spinning progress circle in place of its text while loading.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var label: CharSequence? = null
    private var progress: CircularProgressDrawable? = null

    fun setLoading(loading: Boolean) {
        if (loading == (progress != null)) return
        if (loading) {
            label = text
            text = null
            progress = CircularProgressDrawable(context).apply {
                setColorSchemeColors(currentTextColor)
                setStyle(CircularProgressDrawable.DEFAULT)
                // The drawable has no intrinsic size, so its bounds are set from the style's circle.
                val size = ((centerRadius + strokeWidth) * 2).toInt()
                setBounds(0, 0, size, size)
                start()
            }
            setCompoundDrawables(null, progress, null, null)
        } else {
            progress?.stop()
            progress = null
            setCompoundDrawables(null, null, null, null)
            text = label
        }
    }
}
