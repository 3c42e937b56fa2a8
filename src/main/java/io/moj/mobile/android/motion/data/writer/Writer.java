/*
 * Base for writers that put objects into a content provider compartment; the one-argument write
 * means no delete and no selection, and getUri turns the delete flag and selection into a
 * ContentUri.
 */
package io.moj.mobile.android.motion.data.writer;

import android.net.Uri;

import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import nl.qbusict.cupboard.ProviderCompartment;

public abstract class Writer<T> {

    private ProviderCompartment provider;

    public Writer(ProviderCompartment provider) {
        this.provider = provider;
    }

    public ProviderCompartment getProvider() {
        return provider;
    }

    public void write(T object) {
        write(object, null, null);
    }

    public abstract void write(T object, Class deleteClass, Selection selection);

    public Uri getUri(Class c, boolean delete, Selection selection) {
        Uri uri;
        if (delete) {
            // With delete but no selection the URI is only flagged delete(true); with a selection,
            // the selection is encoded into the delete URI.
            if (selection == null) {
                uri = new ContentUri(c).delete(true).toUri();
            } else {
                uri = new ContentUri(c).delete(selection).toUri();
            }
        } else {
            uri = ContentUri.forEntity(c);
        }
        return uri;
    }

}
