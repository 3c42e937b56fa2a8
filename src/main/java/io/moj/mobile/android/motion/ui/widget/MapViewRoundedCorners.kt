/*
 * Clips a Google Maps MapView, and everything it draws, to a rectangle with rounded corners. The
 * radius comes from the cornerRadius styled attribute, and onLayout keeps rectF at the view's own
 * size. dispatchDraw builds a rounded path from these two values and clips to it before the
 * children draw.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import io.moj.mobile.android.motion.R

class MapViewRoundedCorners : MapView {
    /**
     * In pixels; it is 0 when the attribute is unset, which clips to a plain rectangle.
     */
    var cornerRadius = 0f
    var rectF: RectF = RectF()

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context, googleMapOptions: GoogleMapOptions?) : super(context, googleMapOptions) {
        init(context, null, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        var obtainStyledAttributes: TypedArray? = null
        try {
            obtainStyledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.MapViewRounded,
                defStyleAttr,
                0
            )
            cornerRadius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.MapViewRounded_cornerRadius, 0).toFloat()
        } finally {
            obtainStyledAttributes?.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Local coordinates start at 0, so the rect covers the whole view; until the first layout
        // the rect is empty.
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun dispatchDraw(canvas: Canvas) {
        val path = Path()
        // Saving first and restoring to that count afterwards keeps the clip from affecting
        // whatever the parent draws after this view.
        val count = canvas.save()
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }
}
