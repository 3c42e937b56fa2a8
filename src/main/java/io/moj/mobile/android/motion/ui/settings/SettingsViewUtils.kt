/*
 * Fills a shared setting row layout that has a title text, an optional subtitle text and an icon
 * tinted with a color. The overloads build on one another: the icon overloads set the image and
 * tint, then delegate to a text overload, and the last one also toggles whether the row is enabled
 * and clickable.
 */
package io.moj.mobile.android.motion.ui.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

object SettingsViewUtils {

    fun initSetting(
        container: View,
        @StringRes titleResId: Int,
        @StringRes subtitleResId: Int,
    ): TextView {
        // A resource id of 0 skips the title and leaves whatever the layout already shows; the !!
        // throws if the row has no txt_title view.
        if (titleResId != 0) {
            val titleTextView = container.findViewById<TextView>(R.id.txt_title)
            titleTextView!!.setText(titleResId)
        }
        // The subtitle view is looked up and returned even when subtitleResId is 0, so callers can
        // set its text themselves later.
        val subtitleTextView = container.findViewById<TextView>(R.id.txt_subtitle)
        if (subtitleResId != 0) {
            subtitleTextView.setText(subtitleResId)
        }
        return subtitleTextView
    }

    fun initSetting(
        container: View,
        titleResId: Int,
        subtitleResId: Int,
        @DrawableRes iconResId: Int,
        iconColor: Int,
    ): TextView {
        val iconImageView = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        iconImageView.setImageResource(iconResId)
        iconImageView.setColorFilter(iconColor)
        return initSetting(container, titleResId, subtitleResId)
    }

    fun initSetting(
        container: View,
        @StringRes titleResId: Int,
        @DrawableRes iconResId: Int,
        iconColor: Int,
    ) {
        val iconImageView = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        iconImageView.setImageResource(iconResId)
        iconImageView.setColorFilter(iconColor)
        // This passes 0 as the subtitle, so only the title is set, and the returned subtitle view
        // is dropped.
        initSetting(container, titleResId, 0)
    }

    fun initSetting(
        container: View,
        titleString: String?,
        @DrawableRes iconResId: Int,
        iconColor: Int,
    ) {
        val iconImageView = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        iconImageView.setImageResource(iconResId)
        iconImageView.setColorFilter(iconColor)
        // A null title leaves the existing text untouched.
        if (titleString != null) {
            val titleTextView = container.findViewById<TextView>(R.id.txt_title)
            titleTextView!!.text = titleString
        }
    }

    fun initSetting(
        container: View,
        titleString: String?,
        @DrawableRes iconResId: Int,
        iconColor: Int,
        isSettingEnabled: Boolean,
    ) {
        initSetting(container, titleString, iconResId, iconColor)
        container.isClickable = isSettingEnabled
        container.isEnabled = isSettingEnabled
        // Disabled rows get the color of the bodyTextTwoColor attribute on their title; enabling a
        // row does not reset that color here.
        if (!isSettingEnabled) {
            val titleTextView = container.findViewById<TextView>(R.id.txt_title)
            titleTextView.setTextColor(titleTextView.context.resolveColorAttr(R.attr.bodyTextTwoColor))
        }
    }
}
