/*
 * Generic loader that lists the rows of one entity type through a ProviderCompartment taken from
 * the App's Koin container, with an optional filter and sort. The builder methods change this
 * instance and return it, so they must be chained before the background load starts.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class ListLoader<T>(context: Context, private val modelClass: Class<T>)
    : AbstractLoader<List<T>>(
    context, *arrayOf(ContentUri.forEntity(modelClass))
) {

    /**
     * Null means no filter is applied, and the last withSelection call wins.
     */
    private var selection: Selection? = null
    /**
     * Holds an order clause already built by Order; null passes straight to orderBy, and the last
     * withAscending or withDescending call wins.
     */
    private var order: String? = null

    fun withSelection(statement: String, vararg selectionArgs: String): ListLoader<T> {
        selection = Selection(statement, selectionArgs)
        return this
    }

    fun withSelection(selection: Selection): ListLoader<T> {
        this.selection = selection
        return this
    }

    fun withAscending(order: String): ListLoader<T> {
        this.order = Order.ascending(order)
        return this
    }

    fun withDescending(order: String): ListLoader<T> {
        this.order = Order.descending(order)
        return this
    }

    /**
     * The application context must be an App, or the cast throws ClassCastException.
     */
    override fun loadInBackground(): List<T> = (context.applicationContext as App)
            .get<ProviderCompartment>()
            .query(ContentUri.forEntity(modelClass), modelClass)
            .orderBy(order)
            .let { if (selection != null) it.withSelection(selection!!.statement, *selection!!.args) else it }
            .list()

}
