/*
 * Fetches a single entity of modelClass from the content provider through the ProviderCompartment,
 * filtered by a SQL selection. The first constructor accepts any selection with positional
 * arguments. The second narrows the selection to a match on the Id column.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

class EntityLoader<T> : AbstractLoader<T> {

    private val modelClass: Class<T>
    private val selection: String?
    private val selectionArgs: Array<out String>

    constructor(context: Context, modelClass: Class<T>, selection: String?, vararg selectionArgs: String) : super(
        context,
        *arrayOf(
            ContentUri.forEntity(modelClass)
        )
    ) {
        this.modelClass = modelClass
        this.selection = selection
        // The vararg values are copied into a new array, so the stored arguments are separate from
        // the caller's array.
        this.selectionArgs = arrayOf(*selectionArgs)
    }

    /**
     * A null id becomes an empty string, so the vararg never holds null.
     */
    constructor(context: Context, modelClass: Class<T>, id: String?) :
            this(context, modelClass, Selection.equals("Id"), id ?: "")

    /**
     * get() returns one matching entity, or null when no row matches, which is why the return type
     * is T?.
     */
    override fun loadInBackground(): T? {
        return ((context.applicationContext as App).getDefaultScope().get<ProviderCompartment>().query(ContentUri.forEntity(modelClass), modelClass))
            .withSelection(selection, *selectionArgs)
            .get()
    }
}
