/*
 * Extends the shared notifications-list presenter to restyle the header of the intelligent
 * recommendations section. It finds the title view inside that header, sets its text, colours it
 * with the theme's accentTwoColor attribute and switches it to the default typeface at normal
 * weight.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.ColorInt
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListPresenter
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.helper.FlavourManager

class SmartSettingsVehicleNotificationsListPresenter(
        private val root: View,
        flavourManager: FlavourManager,
        listener: SettingsVehicleNotificationsListPresenter.OnSettingChangedListener
) : SettingsVehicleNotificationsListPresenter(root, flavourManager, listener), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Read from root on each access rather than stored.
     */
    private val context: Context
        get() = root.context

    init {
        // The attribute is resolved against the current theme once, at construction; data holds
        // the resolved colour int.
        @ColorInt val color = ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data
        // Searching inside the header container picks that section's txt_title, even if other
        // sections reuse the same id.
        val txtTitle: TextView = root.findViewById<View>(R.id.container_header_intelligent_recommendations)
                .findViewById(R.id.txt_title)
        txtTitle.setText(R.string.settings_notifications_header_intel_recommend)
        txtTitle.setTextColor(color)
        txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
    }
}
