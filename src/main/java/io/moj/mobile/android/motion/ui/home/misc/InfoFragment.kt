/*
 * Builds the additional-info screen: an HTML string resource is rendered into a TextView, and the
 * part matching a configured URL becomes a link that opens the page through UrlUtils. If that URL
 * cannot be linked, the failure is logged instead of crashing, and the view is returned either
 * way.
 */
package io.moj.mobile.android.motion.ui.home.misc

import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.module.utility.android.os.HtmlUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

class InfoFragment : BaseFragment() {

    companion object {
        private const val TAG = "InfoFragment"
        fun newInstance() = InfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_settings_info, container, false)

        val info = root.findViewById<TextView>(R.id.txt_info1)

        // Wrapped as a Spannable so NoUnderlineURLSpan.link can attach its span to the same text
        // that is later assigned.
        val sb = Spannable.Factory.getInstance().newSpannable(HtmlUtils.fromHtml(getString(R.string.settings_information_body1)))
        try {
            val url = getString(R.string.menu_additional_info_url1)
            val span = NoUnderlineURLSpan.link(sb, url, false) {
                UrlUtils.launch(
                    requireContext(), R.string.menu_additional_info_url1,
                    R.string.settings_about_info_and_faq,
                    Event.ABOUT_INFO_AND_FAQ_BACK_TAPPED
                )
            }
            info.text = sb
            // Without LinkMovementMethod the TextView would not pass taps on to the link span.
            info.movementMethod = LinkMovementMethod.getInstance()
            // The text is already assigned, so when link returns null the body still shows, only
            // without a link. The throw just routes into the logging below.
            if (span == null) throw IllegalStateException("Could not link '$url'")
        } catch (e: IllegalStateException) {
            Log.e(
                TAG,
                "Could not link legal footer - this is likely due to a missing translation",
                e
            )
        }
        return root
    }
}
