// Stand-in for the maker's SDK next scheduled service (io.moj.java.sdk.model.values.NextService), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class NextService implements Serializable {
    private Distance distanceToNextService;

    public Distance getDistanceToNextService() {
        return distanceToNextService;
    }

}
