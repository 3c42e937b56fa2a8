// Stand-in for the maker's SDK odometer reading at a completed service (io.moj.java.sdk.model.values.CompletedOdometer), with the members the app calls.
package io.moj.java.sdk.model.values;

public class CompletedOdometer extends Distance {

}
