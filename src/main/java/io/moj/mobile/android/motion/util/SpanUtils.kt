/*
 * Builds a clickable Spannable from HTML text: fullText is rendered with HtmlUtils.fromHtml, then
 * NoUnderlineURLSpan.link attaches a click listener and the theme's textLinkColor to the linked
 * phrase, without underline. A null result from link becomes an IllegalStateException naming the
 * phrase, so the call fails rather than returning text with a link missing.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.Spannable
import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.HtmlUtils

class SpanUtils {

    companion object {
        fun getLinkableText(
            context: Context,
            fullText: String,
            linkedText: String,
            onClickListener: View.OnClickListener
        ): Spannable {
            return Spannable.Factory.getInstance().newSpannable(HtmlUtils.fromHtml(fullText)).apply {
                // with puts NoUnderlineURLSpan in scope, so link can be called while the new
                // Spannable is the apply receiver.
                with(NoUnderlineURLSpan) {
                    link(
                        linkedText = linkedText,
                        shouldUseUnderline = false,
                        linkColor = context.resolveColorAttr(R.attr.textLinkColor),
                        clickListener = onClickListener
                    ) ?: throw IllegalStateException("Could not link '$linkedText'")
                }
            }
        }

        /**
         * Links pairs by index; zip stops at the shorter array, so extra texts or listeners are
         * dropped without error.
         */
        fun getLinkableText(
            context: Context,
            fullText: String,
            linkedTexts: Array<String>,
            onClickListeners: Array<View.OnClickListener>
        ): Spannable {
            return Spannable.Factory.getInstance().newSpannable(HtmlUtils.fromHtml(fullText)).apply {
                // The link color is resolved once and shared by every link.
                val linkColor = context.resolveColorAttr(R.attr.textLinkColor)
                linkedTexts.zip(onClickListeners) // Zip pairs each linked text with its click listener
                    .forEach { (linkedText, clickListener) ->
                        with(NoUnderlineURLSpan) {
                            link(
                                linkedText = linkedText,
                                shouldUseUnderline = false,
                                linkColor = linkColor,
                                clickListener = clickListener
                            ) ?: throw IllegalStateException("Could not link '$linkedText'")
                        }
                    }
            }
        }
    }
}
