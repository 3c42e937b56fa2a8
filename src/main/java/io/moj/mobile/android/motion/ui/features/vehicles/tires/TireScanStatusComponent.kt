package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.getImageResFromTireStatus
import io.moj.motion.ui.features.vehicles.tires.TireLocation

/**
 * Needs the tire location attribute in XML. Without it, construction throws
 * IllegalArgumentException.
 */
class TireScanStatusComponent @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private var tireLocation: TireLocation
    private var tireStatusImageView: ImageView
    private var tireProgressBar: ProgressBar
    private lateinit var listener: OnTireStatusClickedListener

    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val attributes = ctx.obtainStyledAttributes(attrs, R.styleable.TireScanStatusComponent)
        // Index 0 holds the tire location attribute
        val locationIndex = attributes.getInt(0, -1)
        if (locationIndex == -1) {
            throw IllegalArgumentException("TireLocation must be provided")
        }
        // Matches the attribute value to the enum's position, so the attribute values must follow
        // TireLocation's declaration order. A value with no matching ordinal makes first() throw
        // NoSuchElementException.
        tireLocation = TireLocation.values().first { it.ordinal == locationIndex }

        // Everything needed is read before recycling, because a recycled TypedArray must not be
        // read again.
        attributes.recycle()

        inflater.inflate(R.layout.tire_scan_status_component, this)

        tireStatusImageView = findViewById(R.id.tire_status_image_view)
        tireProgressBar = findViewById(R.id.tire_progress_bar)

        // listener is lateinit, so setOnStatusIconClickedListener must be called before the image
        // can be clicked. Otherwise the click throws UninitializedPropertyAccessException.
        tireStatusImageView.setOnClickListener {
            listener.onTireStatusClicked(tireLocation)
        }
    }

    /**
     * This listener can be used to be informed of when the status image is clicked.
     */
    interface OnTireStatusClickedListener {
        /**
         * When the tire status image is clicked, inform the registered listener.
         *
         * @param tireLocation The location of the tire.
         */
        fun onTireStatusClicked(
            tireLocation: TireLocation
        )
    }

    /**
     * Register a [OnTireStatusClickedListener] to provide event data.
     *
     * @param listener An implementation of [OnTireStatusClickedListener]
     */
    fun setOnStatusIconClickedListener(listener: OnTireStatusClickedListener) {
        this.listener = listener
    }

    /**
     * Sets the tire status.
     * @param tireIconStatus The status of the tire, note this may show a progress icon.
     */
    fun setTireStatus(tireIconStatus: TireIconStatus) {
        // PROCESSING shows only the spinner and UNKNOWN hides both views. Every other status shows
        // its own icon.
        when (tireIconStatus) {
            TireIconStatus.PROCESSING -> {
                tireStatusImageView.visibility = View.GONE
                tireProgressBar.visibility = View.VISIBLE
            }
            TireIconStatus.UNKNOWN -> {
                tireStatusImageView.visibility = View.GONE
                tireProgressBar.visibility = View.GONE
            }
            else -> {
                tireProgressBar.visibility = View.GONE
                tireStatusImageView.visibility = View.VISIBLE
                tireStatusImageView.setImageResource(getImageResFromTireStatus(tireIconStatus))
            }
        }
    }
}
