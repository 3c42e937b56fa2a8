// Part of the stand-in for the Places SDK 3.x (com.google.android.libraries.places; the served 6.x has another API,
// and Google's places service can't be reached): the places of places.tsv beside this file, searched by the words
// of a query. A query word matches a place when some word of its name or address starts with it.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlaceList implements PlacesClient {
    /** The most predictions one search gives, as with the real service. */
    private static final int MAX_PREDICTIONS = 5;
    /** Places status code of an unknown place id. */
    private static final int NOT_FOUND = 9011;

    private final List<String[]> rows = new ArrayList<>();

    PlaceList() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PlaceList.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Places in the request's country whose name or address match every query word; those inside the bias first. */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery();
        RectangularBounds bias = request.getLocationBias();
        LatLngBounds biasBounds = bias == null ? null : new LatLngBounds(bias.getSouthwest(), bias.getNortheast());
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        for (String[] row : rows) {
            if (request.getCountry() != null && !request.getCountry().equalsIgnoreCase(row[5])) continue;
            List<String> words = words(query);
            if (words.isEmpty() || matchedRanges(row[1] + ", " + row[2], query).size() < words.size()) continue;
            AutocompletePrediction prediction = new AutocompletePrediction(row[0], row[1], row[2], query);
            boolean isInside = biasBounds == null || biasBounds.contains(latLng(row));
            (isInside ? inside : outside).add(prediction);
        }
        inside.addAll(outside);
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(
                inside.subList(0, Math.min(MAX_PREDICTIONS, inside.size()))));
    }

    /** The place with the request's id, with only the fields asked for. */
    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] row : rows) {
            if (row[0].equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(
                        fields.contains(Place.Field.ID) ? row[0] : null,
                        fields.contains(Place.Field.NAME) ? row[1] : null,
                        fields.contains(Place.Field.ADDRESS) ? row[2] : null,
                        fields.contains(Place.Field.LAT_LNG) ? latLng(row) : null)));
            }
        }
        return Tasks.forException(new ApiException(new Status(NOT_FOUND, "NOT_FOUND: " + request.getPlaceId())));
    }

    private static LatLng latLng(String[] row) {
        return new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    /**
     * For each query word that starts some word of the text, the [start, end) of its first such match there.
     */
    public static List<int[]> matchedRanges(String text, String query) {
        List<int[]> ranges = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words(query)) {
            for (int at = lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + 1)) {
                if (at == 0 || !Character.isLetterOrDigit(lower.charAt(at - 1))) {
                    ranges.add(new int[]{at, at + word.length()});
                    break;
                }
            }
        }
        return ranges;
    }
}
