/*
 * Base for the three pickers: each change on the radio group is stored through markSelection and
 * reported with getPropertyType, so the caller knows which setting changed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View
import android.widget.RadioGroup

import io.moj.mobile.android.motion.R

abstract class GasStationsPresenterV2(
        root: View,
        private val listener: OnRadioButtonChangedListener?
) {

    protected val radioGroup = root.findViewById<RadioGroup>(R.id.radioGroup)

    interface OnRadioButtonChangedListener {
        fun notifyFilterOptionChanged(propertyType: Int)
    }

    init {
        // Checking the default before attaching the callback keeps this initial check from being
        // stored or reported. Subclass overrides run here during base construction, so they must
        // not depend on subclass instance fields.
        selectDefault()
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            markSelection(checkedId)
            listener?.notifyFilterOptionChanged(getPropertyType())
        }
    }

    fun clearListener() {
        radioGroup.setOnCheckedChangeListener(null)
    }

    private fun selectDefault() {
        radioGroup.check(defaultResourceSelected())
    }

    abstract fun getPropertyType(): Int
    abstract fun defaultResourceSelected(): Int
    abstract fun titleResource(): Int
    abstract fun markSelection(resId: Int)
}
