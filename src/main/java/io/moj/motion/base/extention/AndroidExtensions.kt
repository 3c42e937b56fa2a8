/*
 * Rewraps every URLSpan in a TextView's text so that link taps can go to a caller's callback and
 * underlines can be turned off. The text is copied into a SpannableString, and each span is
 * swapped in place for a subclass over the same range.
 */
package io.moj.motion.base.extention

import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Enable clickable links in TextView
 */
fun TextView.modifyUrlSpans(
    removeUnderline: Boolean = false,
    onClick: ((Context, String) -> Unit)?
) {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        spannable.getSpanStart(urlSpan).let { start ->
            spannable.getSpanEnd(urlSpan).let { end ->
                spannable.removeSpan(urlSpan)
                val url = urlSpan.url
                spannable.setSpan(
                    object : URLSpan(url) {
                        override fun onClick(widget: View) {
                            // When onClick is non-null, invoke yields Unit, which is not null. So
                            // the elvis branch runs only when no callback was given, and the
                            // default URLSpan handling then opens the link.
                            onClick?.invoke(widget.context, url)
                                ?: super.onClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = !removeUnderline
                        }
                    },
                    start,
                    end,
                    0,
                )
            }
        }
    }
    // This assignment is needed because the edits were made on a copy, not on the view's own text.
    text = spannable
}
