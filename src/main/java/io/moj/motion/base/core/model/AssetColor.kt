/*
 * Lists the colours an asset can take, each keyed by the string saved in display details. Every
 * entry links its key to a normal colour resource, a faded (inactive) colour resource, a label
 * string, and a flag for whether it is offered in the selector. DEFAULT is themed: all three
 * colour getters read theme attributes for it instead of its fixed resources. fromString turns a
 * stored key back into an entry and falls back to DEFAULT.
 */
package io.moj.motion.base.core.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.R

/**
 * key must match exactly in fromString, case and spaces included, as in "Light blue".
 */
enum class AssetColor(
    val key: String, @ColorRes private val colorId: Int,
    @ColorRes private val inactiveColorId: Int,
    @StringRes val stringResId: Int,
    val showInSelector: Boolean
) {
    /**
     * RUST, CYAN, NAVY and GRAPHITE are hidden from the selector but still resolve when their key
     * is stored.
     */
    RUST(
        "Rust",
        R.color.vehicle_rust,
        R.color.vehicle_rust_faded,
        R.string.vehicle_color_rust,
        false
    ),
    CYAN("Cyan", R.color.vehicle_cyan, R.color.vehicle_cyan_faded, R.string.vehicle_color_cyan, false),
    NAVY(
        "Navy",
        R.color.vehicle_navy,
        R.color.vehicle_navy_faded,
        R.string.vehicle_color_navy,
        false
    ),
    GRAPHITE(
        "Graphite",
        R.color.vehicle_graphite,
        R.color.vehicle_graphite_faded,
        R.string.vehicle_color_graphite,
        false
    ),
    /**
     * The colour getters below never return these two resources for DEFAULT; they read theme
     * attributes instead.
     */
    DEFAULT(
        "Default",
        R.color.vehicle_default,
        R.color.vehicle_default_faded,
        R.string.vehicle_color_default,
        true
    ),
    RED("Red", R.color.vehicle_red, R.color.vehicle_red_faded, R.string.vehicle_color_red, true),
    ORANGE(
        "Orange",
        R.color.vehicle_orange,
        R.color.vehicle_orange_faded,
        R.string.vehicle_color_orange,
        true
    ),
    YELLOW(
        "Yellow",
        R.color.vehicle_yellow,
        R.color.vehicle_yellow_faded,
        R.string.vehicle_color_yellow,
        true
    ),
    GREEN(
        "Green",
        R.color.vehicle_green,
        R.color.vehicle_green_faded,
        R.string.vehicle_color_green,
        true
    ),
    LIGHT_BLUE(
        "Light blue",
        R.color.vehicle_light_blue,
        R.color.vehicle_light_blue_faded,
        R.string.vehicle_color_light_blue,
        true
    ),
    BLUE(
        "Blue",
        R.color.vehicle_blue,
        R.color.vehicle_blue_faded,
        R.string.vehicle_color_blue,
        true
    ),
    DARK_BLUE(
        "Dark blue",
        R.color.vehicle_dark_blue,
        R.color.vehicle_dark_blue_faded,
        R.string.vehicle_color_dark_blue,
        true
    ),
    PURPLE(
        "Purple",
        R.color.vehicle_purple,
        R.color.vehicle_purple_faded,
        R.string.vehicle_color_purple,
        true
    ),
    TAN("Tan", R.color.vehicle_tan, R.color.vehicle_tan_faded, R.string.vehicle_color_tan, true),
    BROWN(
        "Brown",
        R.color.vehicle_brown,
        R.color.vehicle_brown_faded,
        R.string.vehicle_color_brown,
        true
    ),
    GRAY("Gray", R.color.vehicle_gray, R.color.vehicle_gray_faded, R.string.vehicle_color_gray, true);

    /**
     * Returns a resource id. For DEFAULT this is the resourceId of the vehicleDefaultColor theme
     * attribute.
     */
    @ColorRes
    fun getColorId(context: Context): Int {
        return if (this == DEFAULT) {
            ThemeUtils.getTypedValue(context, R.attr.vehicleDefaultColor).resourceId
        } else {
            colorId
        }
    }

    /**
     * Returns a resolved colour int. For DEFAULT it takes the typed value's data directly, and
     * other entries resolve colorId through ContextCompat.getColor.
     */
    @ColorInt
    fun getColorValue(context: Context): Int {
        return if (this == DEFAULT) {
            ThemeUtils.getTypedValue(context, R.attr.vehicleDefaultColor).data
        } else {
            ContextCompat.getColor(context, colorId)
        }
    }


    /**
     * DEFAULT reads a separate theme attribute, defaultInactiveAssetColor, rather than the
     * vehicleDefaultColor used for the active colour.
     */
    @ColorRes
    fun getInactiveColorId(context: Context): Int {
        return if (this == DEFAULT) {
            ThemeUtils.getTypedValue(context, R.attr.defaultInactiveAssetColor).resourceId
        } else {
            inactiveColorId
        }
    }

    companion object {
        /**
         * Scans entries in declaration order, so a null key or a case mismatch such as "red"
         * returns DEFAULT.
         */
        fun fromString(key: String?): AssetColor {
            for (color in values()) {
                if (color.key == key) {
                    return color
                }
            }
            return DEFAULT
        }
    }
}
