/*
 * A compact view that shows one infraction's icon, value and description from an inflated layout.
 * It tints all three with one of two color resources, chosen by its selected state.
 */
package io.moj.motion.timeline.util

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.rey.material.widget.ImageView
import io.moj.motion.timeline.R

class InfractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These hold color resource IDs, not resolved colors; setSelected resolves them against the
     * current theme.
     */
    private var selectedStateColor = R.color.red
    private var unSelectedStateColor = R.color.greyish_brown

    init {
        inflate(context, R.layout.view_scoring_infraction_new, this)

        // Only in the layout editor, fixed sample content fills the preview.
        if (isInEditMode) {
            findViewById<ImageView>(R.id.ivInfractionIcon).setImageResource(R.drawable.ic_rapid_accel)
            findViewById<TextView>(R.id.tvInfractionValue).text = "5"  // to represents in layout editor
            findViewById<TextView>(R.id.tvInfractionDescription).setText(R.string.driver_scoring_rapid_accelerations)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val colorResId = if (selected) selectedStateColor else unSelectedStateColor
        val color = ResourcesCompat.getColor(resources, colorResId, context.theme)
        findViewById<ImageView>(R.id.ivInfractionIcon).setColorFilter(color)
        findViewById<TextView>(R.id.tvInfractionValue).setTextColor(color)
        findViewById<TextView>(R.id.tvInfractionDescription).setTextColor(color)
    }

    /**
     * Both arguments are resource IDs: a drawable and a string.
     */
    fun setIconAndDescription(icon: Int, description: Int) {
        findViewById<ImageView>(R.id.ivInfractionIcon).setImageResource(icon)
        findViewById<TextView>(R.id.tvInfractionDescription).setText(description)
    }

    fun setValue(value: String) {
        findViewById<TextView>(R.id.tvInfractionValue).text = value
    }

    /**
     * Takes color resource IDs. Nothing is repainted here, so the new tint appears only on the
     * next setSelected call.
     */
    fun setColors(selectedColor: Int, unSelectedColor: Int) {
        this.selectedStateColor = selectedColor
        this.unSelectedStateColor = unSelectedColor
    }
}
