/*
 * Shows a bottom bar with an optional left button and an optional right button with a chevron, on
 * a view that already holds those widgets. The nested Builder collects string resource ids, format
 * values and listeners, and build() resolves the texts and passes them to the private constructor.
 * The init block then applies colors, visibility and click handling once. Clicks from both buttons
 * arrive at the single onClick, which picks the listener by view id. After that, enableLeft and
 * enableRight only change whether the buttons are enabled.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class BottomViewPresenter private constructor(
    root: View,
    leftText: String?,
    rightText: String?,
    showChevron: Boolean,
    inverted: Boolean,
    private val leftCallback: OnLeftButtonClickListener?,
    private val rightCallback: OnRightButtonClickListener?
) : View.OnClickListener {
    private val leftTextView: TextView = root.findViewById(R.id.btn_left)
    private val rightTextView: TextView = root.findViewById(R.id.btn_next)
    private val chevronImageView: ImageView = root.findViewById(R.id.img_chevron_right)
    private val rightContainer: View = root.findViewById(R.id.container_right)
    /**
     * Read from the theme's colorPrimary attribute; it is applied only when the bar is inverted.
     */
    private val primaryColor: Int = root.context.resolveColorAttr(R.attr.colorPrimary)

    init {
        // Inverted mode gives a white background with primary-colored texts and chevron; otherwise
        // the layout's own colors are kept.
        if (inverted) {
            root.setBackgroundColor(Color.WHITE)
            leftTextView.setTextColor(primaryColor)
            rightTextView.setTextColor(primaryColor)
            chevronImageView.setColorFilter(primaryColor)
        }

        // A null text hides the button and attaches no click listener, so a button the Builder
        // never configured stays hidden and silent.
        if (leftText == null) {
            leftTextView.visibility = View.GONE
        } else {
            leftTextView.text = leftText
            leftTextView.visibility = View.VISIBLE
            leftTextView.setOnClickListener(this)
        }

        if (rightText == null) {
            rightTextView.visibility = View.GONE
        } else {
            rightTextView.text = rightText
            rightTextView.visibility = View.VISIBLE
            // The listener sits on the container rather than the text, so a tap anywhere in it,
            // chevron included, counts; onClick matches container_right for the same reason.
            rightContainer.setOnClickListener(this)
        }

        if (!showChevron) {
            chevronImageView.visibility = View.GONE
        } else {
            chevronImageView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing, and a button set up without a listener ignores
        // its clicks.
        when (v?.id) {
            R.id.btn_left -> leftCallback?.onLeftButtonClicked()
            R.id.container_right -> rightCallback?.onRightButtonClicked()
        }
    }

    /**
     * The container is disabled too, because it carries the click listener and a disabled view
     * does not react to taps.
     */
    fun enableRight(enabled: Boolean) {
        rightTextView.isEnabled = enabled
        chevronImageView.isEnabled = enabled
        rightContainer.isEnabled = enabled
    }

    fun enableLeft(enabled: Boolean) {
        leftTextView.isEnabled = enabled
    }

    class Builder(private val root: View) {
        private var leftCallback: OnLeftButtonClickListener? = null
        private var rightCallback: OnRightButtonClickListener? = null
        /**
         * Null until withLeftButton or withRightButton is called; a null id makes build() pass
         * null text, which hides that button.
         */
        private var leftTextResId: Int? = null
        private var rightTextResId: Int? = null
        private var formattingLeftTextValue: String? = null
        private var formattingRightTextValue: String? = null
        private var showChevron: Boolean = false
        private var inverted: Boolean = false

        fun withLeftButton(
            textResId: Int,
            leftCallback: OnLeftButtonClickListener
        ): Builder {
            this.leftTextResId = textResId
            this.leftCallback = leftCallback
            return this
        }

        fun withRightButton(
            textResId: Int,
            showChevron: Boolean,
            rightCallback: OnRightButtonClickListener?
        ): Builder {
            this.rightTextResId = textResId
            // The chevron can only be turned on here, so without a right button it stays hidden.
            this.showChevron = showChevron
            this.rightCallback = rightCallback
            return this
        }

        fun withButtonFormattedValue(
            leftButtonValue: String? = null,
            rightButtonValue: String? = null
        ): Builder {
            this.formattingLeftTextValue = leftButtonValue
            this.formattingRightTextValue = rightButtonValue
            return this
        }

        fun setInverted(inverted: Boolean): Builder {
            this.inverted = inverted
            return this
        }

        /**
         * Texts are resolved here, so the format values from withButtonFormattedValue only apply
         * if that call comes before build(); the other Builder calls can come in any order.
         */
        fun build(): BottomViewPresenter {
            return BottomViewPresenter(
                root,
                leftTextResId?.let { root.context.getString(it, formattingLeftTextValue) },
                rightTextResId?.let { root.context.getString(it, formattingRightTextValue) },
                showChevron,
                inverted,
                leftCallback,
                rightCallback
            )
        }
    }

    interface OnLeftButtonClickListener {
        fun onLeftButtonClicked()
    }

    interface OnRightButtonClickListener {
        fun onRightButtonClicked()
    }
}
