package io.moj.mobile.module.utility.android.io.db

/**
 * An SQL where-clause with its arguments, one per "?" placeholder.
 */
class Selection(val statement: String, val args: Array<out String?>) {

    /**
     * Rows that match both this clause and the other one.
     */
    fun and(other: Selection): Selection = Selection("($statement) AND (${other.statement})", arrayOf(*args, *other.args))

    companion object {
        /**
         * The clause "column = ?".
         */
        @JvmStatic
        fun equals(column: String): String = "$column = ?"

        @JvmStatic
        fun equals(column: String, value: String?): Selection = Selection(equals(column), arrayOf(value))
    }
}
