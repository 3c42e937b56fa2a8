/*
 * Defines the drawer's menu entries. Each entry has a title string, an optional icon, a text
 * colour attribute and a flag for whether it stays active in an empty state. getNavigationItems
 * walks the entries in declaration order and keeps each one that its feature check, resource
 * switch, flavour capability or debug preference allows, so the returned list keeps enum order.
 * NavigationAdapter reads iconResId, activeInEmptyState and activeTextAttrColorId when binding a
 * row, and formattedTitle gives the displayed text.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.isBrowseFaqEnabled
import io.moj.motion.base.helper.isMenuDevicesEnabled
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.getDefaultScope

/**
 * iconResId defaults to 0, which the adapter treats as no icon. No entry here passes an icon or
 * title arguments, so every entry has icon 0 and a title without format arguments.
 */
enum class NavigationItem(
    private val titleResId: Int,
    @DrawableRes val iconResId: Int = 0,
    // Should this item be active in an empty state or not
    val activeInEmptyState: Boolean,
    @AttrRes val activeTextAttrColorId: Int,
    private vararg val titleArgResIds: Int
) {
    /**
     * ACCOUNT, NOTIFICATIONS and ABOUT fall to the else branch below and are always listed.
     */
    ACCOUNT(R.string.nav_account, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    DEVICES(R.string.nav_devices, activeInEmptyState = false, activeTextAttrColorId = R.attr.bodyTextOneColor),
    PROMOTIONAL_OFFERS(
        R.string.nav_promotional_offers,
        activeInEmptyState = false,
        activeTextAttrColorId = R.attr.bodyTextOneColor
    ),
    NOTIFICATIONS(R.string.nav_notifications, activeInEmptyState = false, activeTextAttrColorId = R.attr.bodyTextOneColor),
    GEOFENCES(R.string.nav_geofences, activeInEmptyState = false, activeTextAttrColorId = R.attr.bodyTextOneColor),
    ALEXA(R.string.alexa, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    TUTORIAL(R.string.nav_tutorial, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    BROWSE_FAQ(R.string.nav_browse_faq, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    HELP_AND_FEEDBACK(R.string.nav_help, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    ADDITIONAL_INFO(R.string.nav_info, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    DATA_PRIVACY(
        R.string.nav_data_privacy,
        activeInEmptyState = true,
        activeTextAttrColorId = R.attr.bodyTextOneColor
    ),
    THIRD_PARTY_APPS(
        R.string.nav_third_party_apps,
        activeInEmptyState = true,
        activeTextAttrColorId = R.attr.bodyTextOneColor
    ),
    ABOUT(R.string.nav_about, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    CUSTOM_URL_1(R.string.menu_custom_url_1_title, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    CUSTOM_URL_2(R.string.menu_custom_url_2_title, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    CUSTOM_URL_3(R.string.menu_custom_url_3_title, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    ANALYTICS(R.string.analytics, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor),
    NETWORK(R.string.network, activeInEmptyState = true, activeTextAttrColorId = R.attr.bodyTextOneColor);

    /**
     * Each argument resource id is first resolved to its string, then spread as a format argument.
     * With no arguments this is a plain getString of the title.
     */
    fun formattedTitle(context: Context): String = context.getString(titleResId, *titleArgResIds.map {
        context.getString(it)
    }.toTypedArray())

    companion object {
        fun getNavigationItems(context: Context): List<NavigationItem> {
            val items = mutableListOf<NavigationItem>()

            // values() follows declaration order, so reordering the entries reorders the drawer.
            values().forEach {
                when (it) {
                    DEVICES -> {
                        if (context.isMenuDevicesEnabled()) items.add(it)
                    }

                    GEOFENCES -> items.add(it)
                    // Never added, whatever the configuration.
                    PROMOTIONAL_OFFERS -> {}
                    // A null resources object makes the comparison false, so the item is left out.
                    // The same holds for every other resource-switch check below.
                    DATA_PRIVACY -> if (context.resources?.getBoolean(R.bool.menu_data_privacy_enabled) == true) {
                        items.add(it)
                    }
                    // Fetches FlavourManager from the Koin default scope on each call. app() casts
                    // the application context, so this requires the application to be App.
                    ALEXA -> if (context.app().getDefaultScope().get<FlavourManager>().supportAlexa()) {
                        items.add(it)
                    }
                    THIRD_PARTY_APPS -> if (context.app().getDefaultScope().get<FlavourManager>().supportsThirdPartyApps()) {
                        items.add(it)
                    }
                    TUTORIAL -> if (context.resources?.getBoolean(R.bool.menu_show_tutorial) == true) {
                        items.add(it)
                    }

                    BROWSE_FAQ -> if (context.isBrowseFaqEnabled()) {
                        items.add(it)
                    }
                    HELP_AND_FEEDBACK -> if (context.resources?.getBoolean(R.bool.menu_help_feedback_enabled) == true) {
                        items.add(it)
                    }

                    ADDITIONAL_INFO -> if (context.resources?.getBoolean(R.bool.menu_info_enabled) == true) {
                        items.add(it)
                    }

                    // Debug entries stay hidden unless SHOW_DEBUG_INFO is set, and a missing
                    // preference counts as false.
                    NETWORK, ANALYTICS -> if (Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
                        items.add(it)
                    }

                    // Custom links appear only when their title resource resolves to a non-empty
                    // string. Null resources count as empty and hide them too.
                    NavigationItem.CUSTOM_URL_1 -> if (!context.resources?.getString(R.string.menu_custom_url_1_title)
                            .isNullOrEmpty()
                    ) {
                        items.add(it)
                    }

                    NavigationItem.CUSTOM_URL_2 -> if (!context.resources?.getString(R.string.menu_custom_url_2_title)
                            .isNullOrEmpty()
                    ) {
                        items.add(it)
                    }

                    NavigationItem.CUSTOM_URL_3 -> if (!context.resources?.getString(R.string.menu_custom_url_3_title)
                            .isNullOrEmpty()
                    ) {
                        items.add(it)
                    }


                    else -> items.add(it)
                }
            }

            // Example: with devices disabled, every resource switch false, empty custom titles, no
            // flavour support and debug off, this returns ACCOUNT, NOTIFICATIONS, GEOFENCES and
            // ABOUT.
            return items
        }

        private fun Context.app(): App {
            return applicationContext as App
        }
    }
}
