package io.moj.mobile.module.utility.android.view

import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

object SwitchUtils {
    fun setState(switchCompat: SwitchCompat, enabled: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
        // Detached so this programmatic change is not reported to the listener as a user toggle.
        switchCompat.setOnCheckedChangeListener(null)
        // set the state, then jump to it so the switch does not animate
        switchCompat.isChecked = enabled
        switchCompat.jumpDrawablesToCurrentState()
        switchCompat.setOnCheckedChangeListener(listener)
    }
}
