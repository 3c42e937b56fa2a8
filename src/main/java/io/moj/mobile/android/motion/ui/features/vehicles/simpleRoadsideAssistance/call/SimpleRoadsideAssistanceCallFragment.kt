/*
 * Shows the roadside-assistance call screen, with the vehicle's IMEI displayed as a roadside ID
 * and a button that opens the dialer. The IMEI goes from newInstance into the argument bundle. The
 * vehicleImei getter reads it back and formats it. onViewCreated reads it once and hides the ID
 * text when it is missing or too short. Otherwise it enlarges the IMEI inside the resource
 * sentence. It also wires the call button to a resource phone number and sets the toolbar title.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.call

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceBaseFragment
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.core.EmptyVM
import org.koin.androidx.viewmodel.ext.android.viewModel

private const val ARG_VEHICLE_IMEI = "arg_vehicle_imei"

class SimpleRoadsideAssistanceCallFragment : SimpleRoadsideAssistanceBaseFragment<EmptyVM>() {

    override val viewModel: EmptyVM by viewModel()

    /**
     * Reads and formats the argument again on every access. It is null when newInstance got null
     * or when the value has fewer than 15 characters.
     */
    private val vehicleImei: String? get() = requireArguments().getString(ARG_VEHICLE_IMEI)?.formatImei()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_simpler_roadside_assistance_call, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val roadsideIdText = view.findViewById<TextView>(R.id.roadsideIdText)
        // Copied into a local so the IMEI is read and formatted only once, and so it can be
        // smart-cast to non-null after the blank check.
        val vehicleImei = vehicleImei
        if (vehicleImei.isNullOrBlank()) {
            roadsideIdText.isVisible = false
        } else {
            roadsideIdText.isVisible = true
            val fullText = getString(R.string.simpler_roadside_assistance_call_roadside_id, vehicleImei)

            val ssb = SpannableStringBuilder(fullText)
            if (!vehicleImei.isNullOrBlank()) {
                // indexOf finds the first occurrence of the inserted IMEI in the resource text, so
                // the span covers only that value. For example, "123-4567-8901-2345" spans 18
                // characters.
                val startIndex = fullText.indexOf(vehicleImei)
                val endIndex = startIndex + vehicleImei.length

                // Scales the IMEI to 2.25 / 2 = 1.125 times the size of the surrounding text.
                ssb.setSpan(
                    RelativeSizeSpan(2.25f / 2f),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            roadsideIdText.text = ssb
        }

        view.findViewById<Button>(R.id.callBtn).setOnClickListener {
            val number = getString(R.string.simpler_roadside_assistance_call_number)
            startActivity(IntentUtils.getPhoneDialIntent(number))
        }

        view.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).setupToolbar(
            getString(R.string.simpler_roadside_assistance_call_toolbar_title)
        )
    }

    // Groups a 15-digit IMEI as 3-4-4-4; null when the value is too short.
    private fun String.formatImei(): String? =
        try {
            // Only the first 15 characters are used, so a longer value is cut. For example,
            // "1234567890123456" becomes "123-4567-8901-2345".
            val part1 = substring(0, 3)
            val part2 = substring(3, 7)
            val part3 = substring(7, 11)
            val part4 = substring(11, 15)
            "$part1-$part2-$part3-$part4"
        } catch (e: IndexOutOfBoundsException) {
            null
        }

    companion object {
        /**
         * imei may be null. The bundle then stores null, vehicleImei returns null, and the ID text
         * stays hidden.
         */
        fun newInstance(imei: String?): SimpleRoadsideAssistanceCallFragment =
            SimpleRoadsideAssistanceCallFragment()
                .apply { arguments = bundleOf(ARG_VEHICLE_IMEI to imei) }
    }
}
