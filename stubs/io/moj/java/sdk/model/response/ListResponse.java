// Stand-in for the maker's SDK list answer of the API (io.moj.java.sdk.model.response.ListResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

/** A data answer that is a list: the app writes both through one DataResponse writer. */
public class ListResponse<T> extends DataResponse<T> {
}
