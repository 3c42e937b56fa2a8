// Stand-in for com.google.android.libraries.places.api.model.AutocompleteSessionToken of the Places SDK 3.x (the
// served 6.x has another API): a new random token for each session.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String token = UUID.randomUUID().toString();

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }

    @Override
    public String toString() {
        return token;
    }
}
