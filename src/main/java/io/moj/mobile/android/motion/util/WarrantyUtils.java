/*
 * Builds the display title for a warranty interval from its months and kilometre values,
 * converting the distance into the app's chosen unit. It also sorts warranty lists by months
 * through WarrantyComparator.
 */
package io.moj.mobile.android.motion.util;

import android.content.Context;

import io.moj.java.sdk.model.enums.DistanceUnit;
import io.moj.java.sdk.model.values.Distance;
import io.moj.java.sdk.model.values.Warranty;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.R;
import io.moj.motion.base.util.ContentUtils;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class WarrantyUtils {
    public static String getWarrantyTitle(Context context, Warranty displayWarranty) {
        if (displayWarranty == null) {
            return null;
        }

        String intervalMonths = displayWarranty.getMonths();
        String intervalKmsString = parseDistanceIntervalString(context, displayWarranty.getKm());
        String intervalString = null;
        // The format is chosen by which parts exist, and with neither part the title is null. For
        // months "36" and 60000 km both exist, so the months-or-distance string is used.
        if (intervalMonths != null && intervalKmsString != null) {
            intervalString = context.getString(R.string.car_status_interval_months_or_distance,
                    intervalMonths,
                    intervalKmsString);

        } else if (intervalMonths != null) {
            intervalString = context.getString(R.string.car_status_interval_months_only, intervalMonths);

        } else if (intervalKmsString != null) {
            intervalString = context.getString(R.string.car_status_interval_distance_only, intervalKmsString);

        }

        return intervalString;
    }

    public static void sort(List<Warranty> warranties) {
        Collections.sort(warranties, new WarrantyComparator());
    }

    /**
     * Returns null for a missing distance, which drops the distance part of the title.
     */
    private static String parseDistanceIntervalString(Context context, Double distanceIntervalKm) {
        if (distanceIntervalKm == null) {
            return null;
        }

        DistanceUnit base = DistanceUnit.KILOMETERS;
        Distance distanceInBook = new Distance();
        distanceInBook.setDistanceUnit(base);
        distanceInBook.setValue(distanceIntervalKm.floatValue());

        // The cast requires the application context to be an App. The converter takes a kilometre
        // Distance and returns the value in the user's unit.
        float converted = ((App) context.getApplicationContext()).getUnitConversionManager().convert(distanceInBook);
        DistanceUnit distUnit = ((App) context.getApplicationContext()).getUnitConversionManager().getDistanceUnit();
        // The value is rounded to a whole number and grouped for the device locale, so 60000.4
        // becomes "60,000" in English, then paired with the unit's label.
        return context.getString(R.string.car_status_interval_value_unit,
                NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale)
                        .format(Math.round(converted)),
                context.getString(ContentUtils.INSTANCE.getLabel(distUnit)));
    }
}
