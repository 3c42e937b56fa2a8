// Stand-in for the maker's SDK (io.moj.java.sdk.Query): list query options for the REST API.
// Written from its callers. It is a map of query parameters, so a Retrofit method takes it as @QueryMap:
// top -> "top", orderBy -> "orderBy", since/before (epoch millis) -> "since"/"before".
package io.moj.java.sdk;

import java.util.LinkedHashMap;

public class Query extends LinkedHashMap<String, String> {

    /** At most this many items. */
    public Query top(int top) {
        put("top", String.valueOf(top));
        return this;
    }

    /** A column name ("CreatedOn"), or an order whose toString() is "column" or "column desc". */
    public Query orderBy(Object order) {
        put("orderBy", String.valueOf(order));
        return this;
    }

    /** Items at or after this time (epoch millis). */
    public Query since(long millis) {
        put("since", String.valueOf(millis));
        return this;
    }

    /** Items before this time (epoch millis). */
    public Query before(long millis) {
        put("before", String.valueOf(millis));
        return this;
    }
}
