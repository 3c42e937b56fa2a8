/*
 * Attaches a clickable link span, drawn without an underline, to the first stretch of a Spannable
 * that matches a given string. The companion's link functions find the match with a
 * character-by-character scan, set the span over it and return it. If nothing matches they log and
 * return null. When drawn, the span drops the underline and applies an optional color, and a click
 * goes to the supplied listener.
 */
package io.moj.mobile.android.motion.ui.shared

import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import io.moj.java.sdk.logging.Log

/**
 * A color of -1 keeps the paint color set by URLSpan; any other value replaces it when drawing.
 */
class NoUnderlineURLSpan private constructor(private val clickListener: View.OnClickListener?, private val color: Int) : URLSpan("#") {

    companion object {

        private const val TAG = "NoUnderlineURLSpan"

        /**
         * Passes -1 as the color, so the link keeps its default link color.
         */
        fun link(span: Spannable, linkedText: String, ignoreCase: Boolean, clickListener: View.OnClickListener) = link(span, linkedText, ignoreCase, -1, clickListener)

        /**
         * Links the first case-sensitive occurrence of linkedText in this text. The span never
         * underlines, so shouldUseUnderline must be false.
         */
        @JvmName("linkFirst")
        fun Spannable.link(linkedText: String, shouldUseUnderline: Boolean, linkColor: Int, clickListener: View.OnClickListener): NoUnderlineURLSpan? {
            check(!shouldUseUnderline) { "NoUnderlineURLSpan can't underline" }
            return link(this, linkedText, false, linkColor, clickListener)
        }

        fun link(span: Spannable, linkedText: String, ignoreCase: Boolean, color: Int, clickListener: View.OnClickListener): NoUnderlineURLSpan? {
            // start counts the characters of linkedText matched so far, and end is one past the
            // last text character examined. On a mismatch, end steps back by start so the scan
            // resumes after the failed attempt began. For text "aab" and linkedText "ab", the
            // second 'a' fails after one match and end drops to 1; the rescan then matches 'a' and
            // 'b', and the span covers indices 1 to 3.
            var start = 0
            var end = 0
            span.length.let {
                if (it > 0) {
                    do {
                        end += 1
                        if (span[end - 1].equals(linkedText[start], ignoreCase)) {
                            start += 1
                        }
                        else {
                            // Resume right after the first character of the failed partial match
                            end -= start
                            start = 0
                        }

                        // If we have a match we will wrap up with a URL span
                        if (start == linkedText.length) {
                            val result = NoUnderlineURLSpan(clickListener, color)
                            // Exclusive-inclusive means text inserted right after the match joins
                            // the link, while text inserted before it does not.
                            span.setSpan(result, end - start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                            return result
                        }

                    } while (end < it)
                }
            }

            Log.e(TAG, "Could not find any instances of '$linkedText' to link")
            return null
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        if (color != -1) {
            ds.color = color
        }
    }

    override fun onClick(widget: View) {
        clickListener?.let { it.onClick(widget) } ?: super.onClick(widget)
    }
}
