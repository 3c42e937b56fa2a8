/*
 * Offers vehicle years as strings, newest first, from next calendar year down to 1980. The chosen
 * year goes back to the caller in a result Intent under "EXTRA_RESULT", and
 * getYearFromResultIntent reads it out.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Screen
import org.joda.time.DateTime

class AllstateYearFragment: SingleSelectDialogFragment<String>() {

    companion object {
        val TAG = AllstateYearFragment::class.java.simpleName

        fun newArguments(): Bundle {
            return Bundle()
        }

        fun newInstance(): AllstateYearFragment {
            val fragment = AllstateYearFragment()
            fragment.arguments = newArguments()
            return fragment
        }

        fun getYearFromResultIntent(intent: Intent?): String? {
            // The literal key must match the one written in onItemSelected. The result is null
            // when the intent is null or carries no year.
            return intent?.getStringExtra("EXTRA_RESULT")
        }
    }

    override fun initAdapter(): BaseSingleSelectDialogFragmentAdapter<String, BaseSingleSelectDialogFragmentAdapter.BaseHolder<String>> {
        // Rows show plain text, one year each.
        return StringSimpleLineItemAdapter()
    }

    override fun onItemSelected(item: String) {
        val data = Intent()
        data.putExtra("EXTRA_RESULT",  item)
        onResult(Activity.RESULT_OK, data)
        dismiss()
    }

    override fun requestData() {
        // Adding one lets next year's models be picked. downTo includes both ends, so the list
        // holds maxYear - 1979 entries.
        val maxYear = DateTime().year + 1
        val minYear = 1980
        val years = ArrayList<String>()

        for (i in maxYear downTo minYear) {
            years.add(i.toString())
        }

        setData(years)
    }

    override val screen: Screen? = null
    override fun getTitleResId() = R.string.roadside_assistance_additional_info_select_year_screen_title
}
