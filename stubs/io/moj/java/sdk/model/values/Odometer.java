// Stand-in for the maker's SDK odometer reading (io.moj.java.sdk.model.values.Odometer), with the members the app calls.
package io.moj.java.sdk.model.values;

public class Odometer extends Distance {

}
