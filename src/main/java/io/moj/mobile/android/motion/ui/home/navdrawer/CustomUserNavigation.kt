/*
 * Base for the drawer's custom links. launch opens a URL in WebViewActivity with the given title
 * and screen key. The three open hooks do nothing until a subclass overrides them.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.motion.base.analytics.Event

open class CustomUserNavigation(val context: Context) {
    fun launch(url: String, title: String, screenKey: String?) {
        context.startActivity(WebViewActivity.newIntent(context, url, title, screenKey, Event.NULL))
    }

    open fun openFistLink(vararg args: String) {
    }

    open fun openSecondLink(vararg args: String) {
    }

    open fun openThirdLink(vararg args: String) {
    }
}
