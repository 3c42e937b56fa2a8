/*
 * Returns the text in a SpannableStringBuilder, with the first match of the target substring in
 * bold. A blank or missing target leaves the text plain.
 */
@file:JvmName("SpannableUtilsKt")

package io.moj.mobile.module.utility.android.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

fun makeSectionOfTextBold(text: String, textToBold: String): SpannableStringBuilder {

    val boldSpannable = SpannableStringBuilder()

    // The trim removes spaces and control characters, so a target made only of whitespace skips
    // the search.
    if (textToBold.trim({ it <= ' ' }) != "") {
        // For example, "Hello World" with "World" gives a start of 6 and an end of 11. No match
        // gives -1 and fails the check below.
        val startingIndex = text.indexOf(textToBold)
        val endingIndex = startingIndex + textToBold.length
        if (startingIndex >= 0 && endingIndex >= 0 && startingIndex  >= 0 && endingIndex >= 0) {
            boldSpannable.append(text)
            boldSpannable.setSpan(StyleSpan(Typeface.BOLD), startingIndex, endingIndex, 0)
        } else {
            boldSpannable.append(text)
        }
    } else {
        boldSpannable.append(text)
    }

    return boldSpannable
}
