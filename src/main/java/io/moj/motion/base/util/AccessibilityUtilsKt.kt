/*
 * Kotlin extensions that keep toolbar titles, navigation icons and menu items readable by screen
 * readers. The title setters update the fragment's toolbar and, unless select is true, the
 * activity title. They then call announceAccessibilityForToolbar, which finds the toolbar by
 * R.id.toolbar. That call either focuses the toolbar and announces its combined title and
 * subtitle, or only stores the text as its description. The setup helpers wrap ToolbarUtils and
 * add spoken labels for the navigation buttons.
 */
package io.moj.motion.base.util

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.setTitleSupport
import io.moj.mobile.module.utility.android.view.ToolbarUtils
import io.moj.motion.base.R

fun MenuItem.setUpAccessibilityText(@StringRes text: Int) {
    // Resolves the string through the action view's context, then passes it to the String
    // overload.
    setUpAccessibilityText(text = actionView.context.getString(text))
}

fun MenuItem.setUpAccessibilityText(text: String) {
    // Sets the description on the action view when there is one, and on the item itself through
    // MenuItemCompat.
    actionView?.contentDescription = text
    MenuItemCompat.setContentDescription(this, text)
}

fun Fragment.setTitleAndSubtitleForAccessibility(
    title: CharSequence?,
    subtitle: CharSequence? = null,
    select: Boolean = false
) {
    setTitleSupport(title)
    setSubtitle(subtitle)
    // With select true the activity title is left unchanged, and the toolbar is focused and
    // announced instead.
    if (!select) {
        activity?.title = title
    }
    activity?.announceAccessibilityForToolbar(select)
}

fun Fragment.setTitleSupportForAccessibility(
    title: CharSequence?,
    select: Boolean = false
) {
    setTitleSupport(title)
    if (!select) {
        activity?.title = title
    }
    activity?.announceAccessibilityForToolbar(select)
}

fun Fragment.setSubtitleForAccessibility(
    title: CharSequence?,
    select: Boolean = false
) {
    setSubtitle(title)
    if (!select) {
        activity?.title = title
    }
    activity?.announceAccessibilityForToolbar(select)
}

fun Fragment.announceAccessibilityForToolbar(select: Boolean = false) {
    view?.announceAccessibilityForToolbar(select)
}

/**
 * Starts from the window's root view, so the toolbar is searched for across the whole window
 * rather than within one fragment's view.
 */
fun Activity.announceAccessibilityForToolbar(select: Boolean = false) {
    window.decorView.rootView?.announceAccessibilityForToolbar(select)
}

fun View.announceAccessibilityForToolbar(select: Boolean = false) {
    // Does nothing when no view has this id or the view is not an androidx Toolbar.
    findViewById<View?>(R.id.toolbar)?.let { it as? Toolbar }?.let { toolbar ->
        val textToPronounce = combineTitleAndSubtitle(toolbar.title, toolbar.subtitle)

        if (select) {
            toolbar.selectAndAnnounceAccessibilityMessage(textToPronounce)
        } else {
            // Without select, the toolbar is left out of accessibility traversal but still carries
            // the combined text as its description.
            toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            toolbar.contentDescription = textToPronounce
        }
    }
}

/**
 * Blank parts are removed by trim: title "Trips" with a null subtitle gives "Trips " and then
 * "Trips", and two nulls give an empty string.
 */
fun combineTitleAndSubtitle(title: CharSequence?, subtitle: CharSequence?) =
    "${title ?: ""} ${subtitle ?: ""}".trim()

fun View.selectAndAnnounceAccessibilityMessage(textToPronounce: String) {
    contentDescription = textToPronounce
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    // The focus event prompts an active screen reader to read the new description.
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}


fun Toolbar.setupBackNavigationForAccessibility(
    @ColorRes tintResId: Int,
    @StringRes navigationContentDescription: Int = R.string.back
) {
    ToolbarUtils.setupBackNavigation(toolbar = this, tintAttrRes = tintResId)
    setNavigationContentDescription(context.getString(navigationContentDescription))
}

fun Toolbar.setupCloseNavigationForAccessibility(
    @ColorRes tintResId: Int,
    @StringRes navigationContentDescription: Int = R.string.close
) {
    ToolbarUtils.setupCloseNavigation(toolbar = this, tintAttrRes = tintResId)
    setNavigationContentDescription(context.getString(navigationContentDescription))
}

fun Toolbar.setupMenuNavigationForAccessibility(
    @ColorRes tintResId: Int,
    @StringRes navigationContentDescription: Int = R.string.accessibility_menu
) {
    ToolbarUtils.setupMenuNavigation(toolbar = this, tintAttrRes = tintResId)
    setNavigationContentDescription(context.getString(navigationContentDescription))
}

fun Toolbar.setupActionBar(
    activity: AppCompatActivity,
    backEnabled: Boolean,
    title: CharSequence?,
    subtitle: CharSequence? = null
): ActionBar? {

    // Unlike the resource-id overload, this one also marks the toolbar as important for
    // accessibility when back is enabled.
    if (backEnabled) {
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        setNavigationContentDescription(context.getString(R.string.back))
    }

    activity.title = title
    return ToolbarUtils.setupActionBar(
        activity = activity,
        toolbar = this,
        backEnabled = backEnabled,
        title = title,
        subtitle = subtitle
    )
}

fun Toolbar.setupActionBar(
    activity: AppCompatActivity,
    backEnabled: Boolean,
    @StringRes titleResId: Int
): ActionBar? {

    if (backEnabled) {
        setNavigationContentDescription(context.getString(R.string.back))
    }

    // A resource id of 0 means no title, so the activity title becomes null.
    activity.title = if (titleResId != 0) activity.getString(titleResId) else null
    return ToolbarUtils.setupActionBar(
        activity = activity,
        toolbar = this,
        backEnabled = backEnabled,
        titleResId = titleResId
    )
}

fun Context.accessibilityEnabled(): Boolean {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Both accessibility and touch exploration must be on; if either is off, this returns false.
    return accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
}
