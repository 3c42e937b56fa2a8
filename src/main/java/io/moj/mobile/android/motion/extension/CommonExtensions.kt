/*
 * Provides small helpers: one strips non-digit characters from a string, and two reified shortcuts
 * load a single entity of type T through a Cupboard provider compartment.
 */
package io.moj.mobile.android.motion.extension

import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment

private const val REGEX_NON_DIGITS = "[^\\d]"

/**
 * Removes every character that is not a digit, so "(555) 123-4567" becomes "5551234567". An
 * all-non-digit input yields "".
 */
fun String.filterNonDigits(): String = replace(Regex(REGEX_NON_DIGITS), "")


/**
 * Builds the content URI from T's class and applies the caller's selection and arguments. The
 * query returns one matching entity, or null when no row matches.
 */
inline fun <reified T : Any> ProviderCompartment.getEntity(selection: String?, vararg selectionArgs: String): T? {
    return query(ContentUri.forEntity(T::class.java), T::class.java)
            .withSelection(selection, *selectionArgs).get()
}

/**
 * Filters on the "Id" column. A null id is passed as an empty selection argument instead of null.
 */
inline fun <reified T : Any> ProviderCompartment.getEntityWithId(id: String?): T? {
    return query(ContentUri.forEntity(T::class.java), T::class.java)
            .withSelection(Selection.equals("Id"), id ?: "").get()
}
