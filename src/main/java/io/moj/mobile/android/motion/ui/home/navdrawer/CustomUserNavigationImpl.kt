/*
 * Overrides only the first custom link hook, so the second and third keep the base no-op
 * behaviour.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import io.moj.mobile.android.motion.R

class CustomUserNavigationImpl(context: Context, val screenKey: String?) : CustomUserNavigation(context) {
    /**
     * Needs at least one argument, because args.first() throws when called with none.
     */
    override fun openFistLink(vararg args: String) {
        //Matched placeholder should be replaced with url
        val url = context.getString(R.string.menu_custom_navigation_url_1_scheme, args.first())
        val title = context.getString(R.string.menu_custom_url_1_title)
        launch(url, title, screenKey)
    }

}
