/*
 * Supplies the text, icon and icon colour for each recall row in the shared car status notice
 * list. Every getter looks up the Recall at the given position; the date comes from its
 * notification date.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

import android.content.Context
import android.text.format.DateUtils
import io.moj.java.sdk.model.values.Recall
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.overview.CarStatusNoticeAdapter
import io.moj.mobile.module.utility.android.validation.RecallUtils
import org.joda.time.DateTime

class RecallsCarAdapter(context: Context) : CarStatusNoticeAdapter<Recall>(context) {

    override fun getDateText(position: Int): String {
        // The notification date string is parsed by Joda as a date-time, which throws on an
        // unparseable value. The result is turned into epoch millis and formatted for the device
        // locale as a date with an abbreviated month and the year.
        return DateUtils.formatDateTime(context, DateTime.parse(RecallUtils.getNotificationDate(getItem(position)))
                .millis, DATE_FORMAT_WITH_YEAR)
    }

    override fun getTitleText(position: Int): String {
        return getItem(position).title
    }

    override fun getDescriptionText(position: Int): String {
        return getItem(position).defectSummary
    }

    override fun getIconResId(position: Int): Int {
        return R.drawable.ic_recalls
    }

    override fun getIconColorResId(position: Int): Int {
        // Returns a theme attribute reference, not a colour resource id, even though the method
        // name suggests one.
        return R.attr.statusTwoColor
    }

    companion object {
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR
    }
}
