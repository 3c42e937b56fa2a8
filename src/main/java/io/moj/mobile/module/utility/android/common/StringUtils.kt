/*
 * Null-tolerant string helpers for adding or stripping one pair of surrounding double quotes,
 * comparing without regard to case while sorting nulls last, title-casing words, and a blank check
 * that also treats the text "null" as empty.
 */
package io.moj.mobile.module.utility.android.common

import java.util.Locale

object StringUtils {
    private const val QUOTE = "\""
    private const val NULL = "null"

    fun quote(text: String?): String? {
        var str = text
        // Text that is already quoted comes back unchanged, so quoting twice adds no second pair.
        if (text != null && !isQuoted(text)) {
            str = QUOTE + text + QUOTE
        }
        return str
    }

    fun unquote(text: String): String {
        var unquotedText = text
        // A lone quote character counts as quoted. The length check returns it unchanged instead
        // of calling substring(1, 0), which would throw.
        if (isQuoted(text) && text.length > 1) {
            unquotedText = text.substring(1, text.length - 1)
        }

        return unquotedText
    }

    fun isQuoted(text: String?): Boolean {
        return text != null
                && text.startsWith(QUOTE)
                && text.endsWith(QUOTE)
    }

    fun compare(s1: String?, s2: String?): Int {
        return when {
            s1 == null && s2 == null -> 0
            // Null ranks after any string, so an ascending sort puts nulls last.
            s1 == null -> 1
            s2 == null -> -1
            else -> s1.compareTo(s2, ignoreCase = true)
        }
    }

    fun toTitleCase(str: String?): String? {
        if (str == null) {
            return null
        }

        var whitespace = true
        val builder = StringBuilder(str)
        val builderLength = builder.length

        for (i in 0 until builderLength) {
            val c = builder[i]
            // The whitespace flag marks the start of a word. That word's first non-space character
            // is title-cased and the rest are lowered, so "hELLO wORLD" becomes "Hello World".
            if (whitespace) {
                if (!Character.isWhitespace(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c))
                    whitespace = false
                }
            } else if (Character.isWhitespace(c)) {
                whitespace = true
            } else {
                builder.setCharAt(i, Character.toLowerCase(c))
            }
        }

        return builder.toString()
    }

    fun isStringNullOrEmpty(str: String?): Boolean {
        return when {
            str.isNullOrEmpty() -> true
            // "null" in any case, even with blanks around it, counts as empty. Text made only of
            // spaces does not.
            str?.trim()?.toLowerCase(Locale.getDefault()) == NULL -> true
            else -> false
        }
    }
}
