/*
 * Builds and drives the trip-export settings screen inside an inflated root view. init finds each
 * row, sets its title, icon and click listener, and keeps the subtitle views. The host then pushes
 * values in through setStartDate, setEndDate, setAssetList and setUnit, which store them and show
 * them as subtitles. Clicks and the full-history switch go to the Listener from setListener
 * together with the stored values; before setListener runs, clicks do nothing. While the switch is
 * on, the date rows are greyed, date clicks are ignored and sends pass 0 for both timestamps.
 */
package io.moj.mobile.android.motion.ui.settings.tripexport

import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.util.MeasurementUnit

class SettingsExportTripPresenter(private val root: View) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private val historySwitch: SwitchCompat
    private var listener: SettingsExportTripPresenter.Listener? = null

    private val startDateTitleTextView: TextView
    private val startDateTextView: TextView
    private val endDateTitleTextView: TextView
    private val endDateTextView: TextView
    private val carsContainer: View
    private val carsTextView: TextView
    private val unitsTextView: TextView

    /**
     * Both stay 0 until the host calls setStartDate or setEndDate.
     */
    private var startDateTimestamp: Long = 0
    private var endDateTimestamp: Long = 0
    private var unit: MeasurementUnit? = null

    init {
        val exportHeaderRange = root.findViewById<View>(R.id.container_export_header)

        exportHeaderRange.findViewById<TextView>(R.id.txt_title).setText(R.string.settings_export_header_range)

        val formatHeader = root.findViewById<View>(R.id.container_format_header)

        formatHeader.findViewById<TextView>(R.id.txt_title).setText(R.string.settings_export_header_format)

        val exportFullHistory = root.findViewById<View>(R.id.container_history)

        exportFullHistory.findViewById<TextView>(R.id.txt_title).setText(R.string.settings_export_full_history)
        // The history row itself takes no clicks; only its switch changes the setting, through
        // onCheckedChanged.
        exportFullHistory.isClickable = false

        historySwitch = exportFullHistory.findViewById(R.id.switch_value)
        historySwitch.setOnCheckedChangeListener(this)

        val startDateContainer = root.findViewById<View>(R.id.container_start_date)
        startDateContainer.setOnClickListener(this)

        startDateTitleTextView = startDateContainer.findViewById(R.id.txt_title)
        startDateTitleTextView.setText(R.string.settings_export_start_date)
        startDateTextView = startDateContainer.findViewById(R.id.txt_subtitle)

        val endDateContainer = root.findViewById<View>(R.id.container_end_date)
        endDateContainer.setOnClickListener(this)

        endDateTitleTextView = endDateContainer.findViewById(R.id.txt_title)
        endDateTitleTextView.setText(R.string.settings_export_end_date)
        endDateTextView = endDateContainer.findViewById(R.id.txt_subtitle)

        carsContainer = root.findViewById(R.id.container_cars)
        carsContainer.setOnClickListener(this)

        carsContainer.findViewById<TextView>(R.id.txt_title).setText(R.string.settings_export_cars)
        carsTextView = carsContainer.findViewById(R.id.txt_subtitle)

        val unitsContainer = root.findViewById<View>(R.id.container_units)
        unitsContainer.setOnClickListener(this)

        unitsContainer.findViewById<TextView>(R.id.txt_title).setText(R.string.settings_export_units)
        unitsTextView = unitsContainer.findViewById(R.id.txt_subtitle)

        val typedValue = TypedValue()
        // resolveRefs is true and the color is read from typedValue.resourceId, so the theme's
        // accentOneColor must point at a color resource. Both send rows share this tint.
        root.context.theme.resolveAttribute(R.attr.accentOneColor, typedValue, true)
        val color = ContextCompat.getColor(root.context, typedValue.resourceId)

        val csvContainer = root.findViewById<View>(R.id.container_csv)
        csvContainer.setOnClickListener(this)

        initSetting(csvContainer, R.string.settings_export_send_csv, R.drawable.ic_email_black_24dp, color)

        val pdfContainer = root.findViewById<View>(R.id.container_pdf)
        pdfContainer.setOnClickListener(this)

        initSetting(pdfContainer, R.string.settings_export_send_pdf, R.drawable.ic_email_black_24dp, color)

    }

    override fun onClick(v: View) {
        listener?.let {
            when (v.id) {
                R.id.container_csv, R.id.container_pdf -> {
                    // With full history on, both timestamps are 0. Otherwise the start comes from
                    // setStartDate, while the end is always the end of today from TimeUtils; the
                    // stored endDateTimestamp only reaches onEndDateClicked.
                    val startDateTimestamp = if (historySwitch.isChecked) 0L else startDateTimestamp
                    val endDateTimestamp = if (historySwitch.isChecked) 0L else TimeUtils.endOfToday.millis

                    if (v.id == R.id.container_csv) {
                        it.onSendAsCsvClicked(startDateTimestamp, endDateTimestamp, unit)
                    } else {
                        it.onSendAsPdfClicked(startDateTimestamp, endDateTimestamp, unit)
                    }
                }
                // While full history is on, taps on the date rows are dropped, so no date callback
                // fires.
                R.id.container_start_date -> if (!historySwitch.isChecked) {
                    it.onStartDateClicked(startDateTimestamp)
                }

                R.id.container_end_date -> if (!historySwitch.isChecked) {
                    it.onEndDateClicked(endDateTimestamp)
                }

                R.id.container_cars -> it.onCarsClicked()

                R.id.container_units -> it.onUnitsClicked(unit)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        // setTextViewColor saves each view's current color in its tag before greying it, and the
        // else branch reads that tag back. The switch calls this only when its state changes, so
        // grey and restore alternate. A restore before any grey finds no Int tag and leaves the
        // color unchanged.
        if (isChecked) { // disable dates selection
            setTextViewColor(startDateTitleTextView, R.color.pinkish_grey)
            setTextViewColor(endDateTitleTextView, R.color.pinkish_grey)
            setTextViewColor(startDateTextView, R.color.pinkish_grey)
            setTextViewColor(endDateTextView, R.color.pinkish_grey)
        } else {
            restoreTextViewColor(startDateTitleTextView)
            restoreTextViewColor(endDateTitleTextView)
            restoreTextViewColor(startDateTextView)
            restoreTextViewColor(endDateTextView)
        }

        // The listener is told after the colors change; with no listener only the colors change.
        listener?.onFullHistoryToggled(isChecked)
    }

    fun setStartDate(startDateTimestamp: Long) {
        this.startDateTimestamp = startDateTimestamp

        setSubTitleText(startDateTextView, formatDateTimestamp(startDateTimestamp))
    }

    fun setEndDate(endDateTimestamp: Long) {
        this.endDateTimestamp = endDateTimestamp

        setSubTitleText(endDateTextView, formatDateTimestamp(endDateTimestamp))
    }

    /**
     * A timestamp from today shows the R.string.today text; any other day goes through the medium
     * format from TimeUtils.
     */
    private fun formatDateTimestamp(dateTimestamp: Long): String? {
        return if (DateUtils.isToday(dateTimestamp)) root.context.getString(R.string.today) else TimeUtils.formatServerTimestampMedium(root.context,
                                                                                                                                      dateTimestamp)
    }

    fun setAssetList(assets: List<Asset>?, selectedVehicles: List<String>?) {
        // The cars row shows only when both lists are present and there are at least two assets.
        // For example, with 3 assets, 1 selected shows that vehicle's name, 3 selected shows the
        // all-cars text and 2 selected shows the names from AssetDeviceUtils.
        if (assets != null && selectedVehicles != null && assets.size > 1) {
            if (selectedVehicles.size == 1) { // find the car added to export
                // An asset without a vehicle adds null here, and its null id is then checked
                // against selectedVehicles like any other id.
                val cars = ArrayList<Vehicle?>(assets.size)
                val it = assets.iterator()

                while (it.hasNext()) {
                    cars.add(it.next().vehicle?.vehicle)
                }

                val carIterator = cars.iterator()

                // The first vehicle whose id is selected names the row; if none matches, the
                // subtitle keeps its previous text.
                while (carIterator.hasNext()) {
                    val car = carIterator.next()
                    if (selectedVehicles.contains(car?.id)) {
                        setSubTitleText(carsTextView, VehicleUtils.normalizeVehicleName(root.context, car))

                        break
                    }
                }
            } else if (assets.size == selectedVehicles.size) { // all cars added to export
                setSubTitleText(carsTextView, R.string.settings_export_all_cars)
            } else {
                val str = AssetDeviceUtils.getFormattedAssetNameString(root.context, selectedVehicles, assets)
                setSubTitleText(carsTextView, str)
            }

            carsContainer.visibility = View.VISIBLE
        } else {
            carsContainer.visibility = View.GONE
        }

    }

    fun setUnit(unit: MeasurementUnit?) {
        this.unit = unit

        // A null unit maps to resource id 0, which hides the subtitle.
        setSubTitleText(unitsTextView, unit?.resId ?: 0)
    }

    fun setListener(listener: SettingsExportTripPresenter.Listener) {
        this.listener = listener
    }

    private fun initSetting(container: View, titleResId: Int, iconResId: Int, iconColor: Int) {
        val icon = container.findViewById<ImageView>(R.id.img_setting_item_icon)

        icon.setImageResource(iconResId)
        icon.setColorFilter(iconColor)

        container.findViewById<TextView>(R.id.txt_title).setText(titleResId)
    }

    /**
     * Resource id 0 hides the subtitle instead of setting text; the String overload below does the
     * same for null.
     */
    private fun setSubTitleText(textView: TextView, subTitleResId: Int) {
        if (subTitleResId == 0) {
            textView.visibility = View.GONE
        } else {
            textView.setText(subTitleResId)
            textView.visibility = View.VISIBLE
        }

    }

    private fun setSubTitleText(textView: TextView, text: String?) {
        if (text == null) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }

    }

    /**
     * The tag keeps the color in use before greying, so that restoreTextViewColor can reapply it.
     */
    private fun setTextViewColor(textView: TextView, color: Int) {
        textView.tag = textView.currentTextColor
        textView.setTextColor(ContextCompat.getColor(textView.context, color))
    }

    private fun restoreTextViewColor(textView: TextView) {
        val tag = textView.tag

        if (tag is Int) textView.setTextColor(tag)
    }

    /**
     * Callbacks from the screen to its host. The timestamps and unit passed in are the values
     * stored here, with 0 timestamps on sends while full history is on; the unit is null until
     * setUnit gives one.
     */
    interface Listener {
        fun onFullHistoryToggled(isChecked: Boolean)

        fun onStartDateClicked(startDateTimestamp: Long)

        fun onEndDateClicked(endDateTimestamp: Long)

        fun onCarsClicked()

        fun onUnitsClicked(unit: MeasurementUnit?)

        fun onSendAsCsvClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?)

        fun onSendAsPdfClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?)
    }
}
