// Stand-in for the maker's SDK "Unnamed Road" translations (io.moj.java.sdk.model.enums.UnnamedRoadTranslation).
package io.moj.java.sdk.model.enums;

import java.util.Locale;

/** The geocoders' name for a road without a name, by language. */
public enum UnnamedRoadTranslation {
    ENGLISH("en", "Unnamed Road"),
    FRENCH("fr", "Route sans nom"),
    SPANISH("es", "Camino sin nombre");

    private final String language;
    private final String text;

    UnnamedRoadTranslation(String language, String text) {
        this.language = language;
        this.text = text;
    }

    /** Puts the default locale's wording (English if it has none) in place of any known wording. */
    public static String replaceAnyUnnamedRoadWithLocalizedString(String address) {
        if (address == null) {
            return null;
        }
        String localized = ENGLISH.text;
        for (UnnamedRoadTranslation t : values()) {
            if (t.language.equals(Locale.getDefault().getLanguage())) {
                localized = t.text;
            }
        }
        String result = address;
        for (UnnamedRoadTranslation t : values()) {
            result = result.replace(t.text, localized);
        }
        return result;
    }
}
