/*
 * Orders warranties by month count, ascending, reading the months string as an integer. A null
 * warranty, null months or unparsable text all count as 0, so "abc" sorts level with "0" and ahead
 * of "12".
 */
package io.moj.mobile.android.motion.util;

import io.moj.java.sdk.model.values.Warranty;

import java.util.Comparator;

public class WarrantyComparator implements Comparator<Warranty> {
    @Override
    public int compare(Warranty lhs, Warranty rhs) {
        int lhsNumMonths = 0;
        if (lhs != null && lhs.getMonths() != null) {
            try {
                lhsNumMonths = Integer.parseInt(lhs.getMonths());
            } catch (NumberFormatException e) {
                lhsNumMonths = 0;
            }
        }

        int rhsNumMonths = 0;
        if (rhs != null && rhs.getMonths() != null) {
            try {
                rhsNumMonths = Integer.parseInt(rhs.getMonths());
            } catch (NumberFormatException e) {
                rhsNumMonths = 0;
            }
        }

        return lhsNumMonths - rhsNumMonths;
    }
}
