// Stand-in for the maker's SDK identified server object (io.moj.java.sdk.model.MojioObject), with the members the app calls.
package io.moj.java.sdk.model;

public interface MojioObject {
    String getId();
}
