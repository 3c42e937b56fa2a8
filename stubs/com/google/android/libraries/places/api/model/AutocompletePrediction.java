// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction of the Places SDK 3.x (the served
// 6.x has another API): a place matching a query; a given style marks the matched words in its texts.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.libraries.places.api.PlaceList;

/**
 * Unlike the real class, which takes its matched ranges from the places service, each text here
 * works out its own marks with PlaceList.matchedRanges. That gives one span per query word, at its
 * first word start in that text, so the primary and secondary texts are marked separately.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return marked(primaryText + ", " + secondaryText, matchStyle);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return marked(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return marked(secondaryText, matchStyle);
    }

    private SpannableString marked(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle != null) {
            for (int[] range : PlaceList.matchedRanges(text, query)) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
