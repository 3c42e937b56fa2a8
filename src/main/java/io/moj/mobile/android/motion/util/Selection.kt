/*
 * Adds an or combinator to Selection: the statements are joined as "first OR second" without added
 * parentheses, and the arguments are concatenated in the same order so each placeholder keeps its
 * value; a null args array counts as empty.
 */
package io.moj.mobile.android.motion.util

import io.moj.mobile.module.utility.android.io.db.Selection

import java.util.Locale

fun Selection.or(selection: Selection): Selection {
    val paramsCount = args?.size ?: 0
    val newArgs = arrayOfNulls<String>(paramsCount + (selection.args?.size ?: 0))
    val newStatement = String.format(Locale.US, FORMAT_OR, statement, selection.statement)
    if (args != null) System.arraycopy(args, 0, newArgs, 0, args!!.size)
    if (selection.args != null) System.arraycopy(selection.args, 0, newArgs, paramsCount, selection.args!!.size)
    return Selection(newStatement, newArgs)
}

private const val FORMAT_OR = "%s OR %s"
