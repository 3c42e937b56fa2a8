/*
 * A reusable row view that shows a title and a description. The constructor inflates its layout
 * into itself and keeps both text views. updateComponent then replaces both texts together.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import io.moj.mobile.android.motion.R

class ServiceScheduleComponent @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    private var componentTitle: TextView
    private var componentDescription: TextView

    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because this view is passed as the root, the inflated children are attached to this
        // LinearLayout. The findViewById calls below depend on that.
        inflater.inflate(R.layout.layout_service_schedule_component, this)
        componentTitle = findViewById(R.id.service_schedule_component_title)
        componentDescription = findViewById(R.id.service_schedule_component_description)
    }

    fun updateComponent(title: String, description: String) {
        componentTitle.text = title
        componentDescription.text = description
    }
}
