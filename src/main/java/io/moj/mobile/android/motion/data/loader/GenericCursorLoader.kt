/*
 * Returns a Cursor over any entity class. A selection and a sort order can be set through chained
 * builder methods before LoaderManager starts the load. These methods only store state in
 * selection and order, and loadInBackground reads that state each time it runs, so they must be
 * called before loading. The uris go to AbstractLoader, but the query itself always uses the
 * entity URI of modelClass.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

internal class GenericCursorLoader(context: Context, private val modelClass: Class<*>, vararg uris: Uri) :
    AbstractLoader<Cursor>(context, *uris) {

    companion object {
        private val TAG = "GenericCursorLoader"
    }

    /**
     * Null means no filter is applied.
     */
    private var selection: Selection? = null
    /**
     * Holds a clause built by Order. It is passed to orderBy even when it is null.
     */
    private var order: String? = null

    @Suppress("UNUSED")
    fun withSelection(statement: String, vararg selectionArgs: String): GenericCursorLoader {
        this.selection = Selection(statement, selectionArgs)
        return this
    }

    @Suppress("UNUSED")
    fun withSelection(selection: Selection): GenericCursorLoader {
        this.selection = selection
        return this
    }

    /**
     * Each call replaces the previous order, so only the last column set is used. withSelection
     * behaves the same way.
     */
    @Suppress("UNUSED")
    fun withAscending(order: String): GenericCursorLoader {
        this.order = Order.ascending(order)
        return this
    }

    @Suppress("UNUSED")
    fun withDescending(order: String): GenericCursorLoader {
        this.order = Order.descending(order)
        return this
    }

    override fun loadInBackground(): Cursor {
        var eventualCursor = (context.applicationContext as App).getDefaultScope().get<ProviderCompartment>()
            .query(ContentUri.forEntity(modelClass), modelClass).orderBy(order)
        // The statement and its arguments are applied only when a selection has been set.
        if (selection != null) {
            eventualCursor = eventualCursor.withSelection(selection!!.statement, *selection!!.args)
        }

        // The raw Cursor is returned rather than mapped entities, so the consumer reads the rows
        // itself.
        return eventualCursor.cursor
    }
}
