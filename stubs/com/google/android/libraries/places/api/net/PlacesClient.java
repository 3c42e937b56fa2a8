// Stand-in for com.google.android.libraries.places.api.net.PlacesClient of the Places SDK 3.x (the served 6.x has
// another API, and Google's places service can't be reached): made by Places.createClient over the stand-in's list.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
