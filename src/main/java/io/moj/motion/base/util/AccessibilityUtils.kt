/*
 * Joins the non-null strings with newlines after turning each one's own newlines into spaces, e.g.
 * ("a\nb", null, "c") gives "a b\nc".
 */
package io.moj.motion.base.util

object AccessibilityUtils {

    fun processStringsForContentDescription(vararg str: String?): String = str
        .filterNotNull()
        .map { it.replace("\n", " ") }
        .joinToString(separator = "\n")
}
