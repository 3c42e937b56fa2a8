/*
 * Maps vehicle color keys to a color resource and a name string resource. fromString looks up a
 * value by key, and getColorId or getColorValue then reads its color. Both need a Context because
 * DEFAULT takes its color from the current theme rather than from a fixed resource.
 */
package io.moj.motion.base.core.model.enums

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.R

enum class DRAColors(
    val key: String,
    private val colorId: Int,
    @field:StringRes val stringResId: Int
) {

    WHITE("White", R.color.vehicle_white, R.string.vehicle_color_white),
    BLACK("Black", R.color.vehicle_black, R.string.vehicle_color_black),
    SILVER("Silver", R.color.vehicle_silver, R.string.vehicle_color_silver),
    RUST("Rust", R.color.vehicle_rust, R.string.vehicle_color_rust),
    CYAN("Cyan", R.color.vehicle_cyan, R.string.vehicle_color_cyan),
    NAVY("Navy", R.color.vehicle_navy, R.string.vehicle_color_navy),
    GRAPHITE("Graphite", R.color.vehicle_graphite, R.string.vehicle_color_graphite),
    DEFAULT("Default", R.color.vehicle_default, R.string.vehicle_color_default),

    RED("Red", R.color.vehicle_red, R.string.vehicle_color_red),
    ORANGE("Orange", R.color.vehicle_orange, R.string.vehicle_color_orange),
    YELLOW("Yellow", R.color.vehicle_yellow, R.string.vehicle_color_yellow),
    GREEN("Green", R.color.vehicle_green, R.string.vehicle_color_green),
    LIGHT_BLUE("Light blue", R.color.vehicle_light_blue, R.string.vehicle_color_light_blue),
    BLUE("Blue", R.color.vehicle_blue, R.string.vehicle_color_blue),
    DARK_BLUE("Dark blue", R.color.vehicle_dark_blue, R.string.vehicle_color_dark_blue),
    PURPLE("Purple", R.color.vehicle_purple, R.string.vehicle_color_purple),
    TAN("Tan", R.color.vehicle_tan, R.string.vehicle_color_tan),
    BROWN("Brown", R.color.vehicle_brown, R.string.vehicle_color_brown),
    GRAY("Gray", R.color.vehicle_gray, R.string.vehicle_color_gray);

    /**
     * For DEFAULT, this returns the resourceId of the value resolved for the vehicleDefaultColor
     * theme attribute. Every other entry returns its own color resource id without using the
     * context.
     */
    fun getColorId(context: Context) =
        if (this == DEFAULT) ThemeUtils.getTypedValue(
            context,
            R.attr.vehicleDefaultColor
        ).resourceId
        else colorId

    /**
     * Returns a resolved color value rather than a resource id. DEFAULT reads the data of the
     * vehicleDefaultColor attribute, and the other entries resolve colorId through
     * ContextCompat.getColor.
     */
    fun getColorValue(context: Context) =
        if (this == DEFAULT) ThemeUtils.getTypedValue(
            context,
            R.attr.vehicleDefaultColor
        ).data
        else ContextCompat.getColor(context, colorId)

    companion object {

        // Keys must match exactly, including case and spaces: "Light blue" gives LIGHT_BLUE, but
        // "light blue" or null gives DEFAULT.
        fun fromString(key: String?) = DRAColors.values().firstOrNull {
            it.key == key
        } ?: DEFAULT
    }
}
