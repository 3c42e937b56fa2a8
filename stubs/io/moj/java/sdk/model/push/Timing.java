// Stand-in for the maker's SDK push timing (io.moj.java.sdk.model.push.Timing).
package io.moj.java.sdk.model.push;

/** When an observer pushes: EDGE pushes once as the watched state starts. */
public enum Timing {
    EDGE
}
