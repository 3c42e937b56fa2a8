// Stand-in for com.google.android.libraries.places.api.Places of the Places SDK 3.x (the served 6.x has another API,
// and Google's places service can't be reached): its client searches the small place list in places.tsv.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlaceList();
    }
}
