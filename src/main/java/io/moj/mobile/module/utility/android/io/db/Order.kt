/*
 * Builds order-by terms by appending ASC or DESC to a column name.
 */
package io.moj.mobile.module.utility.android.io.db

/**
 * SQL order-by clauses.
 */
object Order {
    @JvmStatic
    fun ascending(column: String): String = "$column ASC"

    @JvmStatic
    fun descending(column: String): String = "$column DESC"
}
