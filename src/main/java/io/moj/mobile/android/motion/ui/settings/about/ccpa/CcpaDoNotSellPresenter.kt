/*
 * Keeps two radio rows, do-not-sell and ok-to-sell, mutually exclusive and reports choices to a
 * SwitchListener. Both rows start disabled. The first check-state change, normally a status pushed
 * through setDoNotSell or setOkToSell, only enables them and is not reported. After that, checking
 * either radio, whether from a row tap or a programmatic set, unchecks the other and calls the
 * listener, with isInitialSelection deciding whether a change is reported.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton

import io.moj.mobile.android.motion.R

class CcpaDoNotSellPresenter(
    root: View,
    private val switchListener: SwitchListener
) : View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val okToSellContainer: View = root.findViewById(R.id.container_ok_to_sell)
    private val okToSellRadio: RadioButton = root.findViewById(R.id.ok_to_sell_radio)

    private val doNotSellContainer: View = root.findViewById(R.id.container_do_not_sell)
    private val doNotSellRadio: RadioButton = root.findViewById(R.id.do_not_sell_radio)

    /**
     * True means the next onCheckedChanged call is consumed to enable the views rather than
     * reported.
     */
    private var isInitialSelection = true

    init {
        okToSellContainer.isEnabled = false
        okToSellRadio.isEnabled = false
        okToSellRadio.setOnCheckedChangeListener(this)
        okToSellContainer.setOnClickListener(this)

        doNotSellContainer.isEnabled = false
        doNotSellRadio.isEnabled = false
        doNotSellRadio.setOnCheckedChangeListener(this)
        doNotSellContainer.setOnClickListener(this)
    }

    /**
     * justSelectRadioButton re-arms the flag so this programmatic check is not reported. A
     * CompoundButton only fires its listener when its state actually changes, so setting a radio
     * to its current value leaves the flag armed.
     */
    fun setDoNotSell(isSelected: Boolean = true, justSelectRadioButton: Boolean = false) {
        if (justSelectRadioButton) {
            isInitialSelection = true
        }
        selectOption(doNotSellRadio, isSelected)
    }

    fun setOkToSell(isSelected: Boolean = true, justSelectRadioButton: Boolean = false) {
        if (justSelectRadioButton) {
            isInitialSelection = true
        }
        selectOption(okToSellRadio, isSelected)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_do_not_sell -> {
                // Tapping an already checked row does nothing, so the listener is not called again
                // for the same choice.
                if (doNotSellRadio.isChecked) return

                doNotSellRadio.isChecked = true
            }

            R.id.container_ok_to_sell -> {
                if (okToSellRadio.isChecked) return

                okToSellRadio.isChecked = true
            }
        }
    }

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (isInitialSelection) {
            enableViews()
            isInitialSelection = false
            return
        }

        // Unchecked events, including those caused by unchecking the partner radio below, are
        // ignored, so the two radios do not keep toggling each other.
        if (checked) {
            when (button.id) {
                R.id.do_not_sell_radio -> {
                    okToSellRadio.isChecked = false
                    switchListener.onDoNotSellClicked()
                }

                R.id.ok_to_sell_radio -> {
                    doNotSellRadio.isChecked = false
                    switchListener.onSellClicked()
                }
            }
        }
    }

    private fun selectOption(radioButton: RadioButton, checked: Boolean = true) {
        radioButton.isChecked = checked
    }

    /**
     * Runs each time an armed flag is consumed. Until then the rows stay disabled, so taps made
     * before the first status arrives are not handled.
     */
    private fun enableViews() {
        okToSellContainer.isEnabled = true
        okToSellRadio.isEnabled = true

        doNotSellContainer.isEnabled = true
        doNotSellRadio.isEnabled = true
    }
}
