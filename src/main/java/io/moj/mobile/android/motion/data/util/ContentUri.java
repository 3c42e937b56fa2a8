/*
 * Builds and parses content-provider URIs made of the content scheme, a fixed authority, an entity
 * segment taken from a class's simple name, an optional id segment and query parameters. An
 * instance wraps a Uri.Builder whose chained methods append segments and parameters in call order
 * until toUri builds the result. The static parse methods read the same segments and parameters
 * back on the provider side. Per-class base URIs are cached in a static map.
 */
package io.moj.mobile.android.motion.data.util;

import android.net.Uri;
import android.text.TextUtils;

import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentUri {

    private static final String CONTENT_SCHEMA = "content";
    private static final String AUTHORITY = "io.moj.mobile.android.motion";

    private static final String SELECTION_ARGS_DELIMITER = ",";

    private static final Uri BASE_URI = new Uri.Builder()
            .scheme(CONTENT_SCHEMA)
            .authority(AUTHORITY)
            .build();

    private static final Map<Class, Uri> URI_CACHE = new HashMap<>();

    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_DELETE = "delete";
    public static final String PARAM_SELECTION = "selection";
    public static final String PARAM_SELECTION_ARGS = "selectionArgs";

    private final Uri.Builder builder;

    /**
     * Segment 0 is the class's simple name, which is what parseEntity reads back.
     */
    public ContentUri(Class clazz){
        this.builder = BASE_URI.buildUpon()
                .appendPath(clazz.getSimpleName());
    }

    protected ContentUri(Uri baseUri) {
        builder = baseUri.buildUpon();
    }

    /**
     * Appended as the next path segment; call it once, straight after construction, so it lands at
     * index 1 where parseId looks.
     */
    public ContentUri id(String id) {
        builder.appendPath(id);
        return this;
    }

    public ContentUri limit(int limit) {
        builder.appendQueryParameter(PARAM_LIMIT, String.valueOf(limit));
        return this;
    }

    public ContentUri delete(boolean delete) {
        builder.appendQueryParameter(PARAM_DELETE, String.valueOf(delete));
        return this;
    }

    /**
     * Marks the URI as a delete and carries the selection statement, plus its arguments joined
     * with commas when there are any.
     */
    public ContentUri delete(Selection filter) {
        delete(true);
        builder.appendQueryParameter(PARAM_SELECTION, filter.getStatement());
        String[] args = filter.getArgs();
        if (args != null && args.length > 0) {
            // Trailing empty values are lost when the args are split again
            String encodedArgs = TextUtils.join(SELECTION_ARGS_DELIMITER, args);
            builder.appendQueryParameter(PARAM_SELECTION_ARGS, encodedArgs);
        }
        return this;
    }

    public Uri toUri() {
        return builder.build();
    }

    /**
     * Synchronized because the cache is a plain HashMap shared by all callers; each class's URI is
     * built once and reused.
     */
    public static synchronized Uri forEntity(Class cls) {
        Uri uri = URI_CACHE.get(cls);
        if(uri == null) {
            uri = BASE_URI.buildUpon()
                    .appendPath(cls.getSimpleName())
                    .build();
            URI_CACHE.put(cls, uri);
        }
        return uri;
    }

    public static Uri forEntityItem(Class cls, String id) {
        return new ContentUri(cls)
                .id(id)
                .toUri();
    }

    public static Uri forProvider() {
        return BASE_URI;
    }


    /**
     * Reads segment 1, e.g. null for .../Vehicle and "42" for .../Vehicle/42.
     */
    public static String parseId(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String id = null;
        if (pathSegments.size() > 1) {
            id = pathSegments.get(1);
        }
        return id;
    }

    public static String parseEntity(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String entity = null;
        if (pathSegments != null && pathSegments.size() > 0) {
            entity = pathSegments.get(0);
        }
        return entity;
    }

    public static Integer parseLimit(Uri uri) {
        Integer limit = null;
        String limitStr = uri.getQueryParameter(PARAM_LIMIT);
        if (!TextUtils.isEmpty(limitStr)) {
            // A missing or empty parameter gives null; a non-numeric value throws
            // NumberFormatException.
            limit = Integer.parseInt(limitStr);
        }
        return limit;
    }

    public static boolean parseDelete(Uri uri) {
        // A missing parameter reads as false.
        return uri.getBooleanQueryParameter(PARAM_DELETE, false);
    }

    public static Selection parseSelection(Uri uri) {
        Selection result = null;
        String selection = uri.getQueryParameter(PARAM_SELECTION);
        if (!TextUtils.isEmpty(selection)) {
            String[] args = null;
            String selectionArgs = uri.getQueryParameter(PARAM_SELECTION_ARGS);
            // Without the args parameter the Selection gets null args; with it, "a,b" splits into
            // two args.
            if(selectionArgs != null) {
                args = selectionArgs.split(SELECTION_ARGS_DELIMITER);
            }
            result = new Selection(selection, args);
        }
        return result;
    }
}
