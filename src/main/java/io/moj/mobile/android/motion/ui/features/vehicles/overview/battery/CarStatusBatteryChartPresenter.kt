/*
 * Turns a vehicle's voltage aggregates into a two-week battery line chart, a chart title covering
 * that period, a low-voltage limit line and a tappable battery-alert row inside the given root
 * view. setBatteryData drives the flow: it stores the vehicle, updates the alert row, and has
 * prepareData group the aggregates into daily buckets and build chart entries along with a
 * column-to-timestamp map. handleColumns copies that map into columnToTimestampMap, which the
 * x-axis formatter, the selection callback and the accessibility text all read to turn a column
 * index back into a date, so it must be filled before configureChart runs. configureChart then
 * sets up the axes, marker and data and highlights the newest point, which fills the voltage and
 * date readouts through onValueSelected.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.collection.SparseArrayCompat
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.values.Aggregate
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.ChartUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getFormattedBatteryAlertTimestamp
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.util.AccessibilityUtils
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.UnitConversionManager
import org.joda.time.DateTime
import org.joda.time.Interval
import java.util.Locale

class CarStatusBatteryChartPresenter(
    private val root: View,
    private val unitManager: UnitConversionManager,
    private val isZte: Boolean
) : OnChartValueSelectedListener, View.OnClickListener {
    companion object {
        /**
         * The window is this many days back plus today, so it spans 14 daily buckets.
         */
        const val MINUS_DAYS_FROM_NOW = 13
        const val MINUS_BI_WEEK_FROM_NOW = 14

        /**
         * Caps the number of columns; the x axis is fixed to columns 0 through
         * MAX_DATAPOINTS_TO_DISPLAY - 2.
         */
        private const val MAX_DATAPOINTS_TO_DISPLAY = 15

        private const val CALAMP_LOW_BATTERY_VOLTAGE_THRESHOLD = 11.2f
        private const val ZTE_LOW_BATTERY_VOLTAGE_THRESHOLD = 11.5f
        private const val DATE_FORMAT_WITH_YEAR =
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR
        /**
         * The y-axis range starts at 10–14 V for the non-ZTE device and 11–14 V for ZTE, and
         * calculateMinY/calculateMaxY widen it when data falls outside.
         */
        private const val AXIS_Y_MAX = 14.0f
        private const val AXIS_Y_MIN_CALAMP = AXIS_Y_MAX - 4
        private const val AXIS_Y_MIN_ZTE = AXIS_Y_MAX - 3
        private const val AXIS_Y_LABEL_COUNT_CALAMP = 9
        private const val AXIS_Y_LABEL_COUNT_ZTE = 8
    }

    private val voltageContainer: View = root.findViewById(R.id.voltage_container)
    private val voltageTextView: TextView = root.findViewById(R.id.txt_voltage)
    private val dateContainer: View = root.findViewById(R.id.date_container)
    private val dateTextView: TextView = root.findViewById(R.id.txt_date)
    private val dateUnitTextView: TextView = root.findViewById(R.id.date_time_unit)
    private val chartTitleTextView: TextView = root.findViewById(R.id.txt_title)
    private val chart: LineChart = root.findViewById(R.id.chart_battery)
    private val infoViews: View = root.findViewById(R.id.battery_info_container)
    private val emptyChartData: TextView = root.findViewById(R.id.no_chart_data_message)

    private val context = root.context

    /**
     * Maps chart column (Entry.x as an int) to a timestamp in millis; cleared and refilled on each
     * setBatteryData.
     */
    private val columnToTimestampMap = SparseArrayCompat<Long>()

    /**
     * The voltage at which the limit line is drawn; it is also spoken in the chart's content
     * description.
     */
    private val graphLowLimit = if (isZte) {
        ZTE_LOW_BATTERY_VOLTAGE_THRESHOLD
    } else {
        CALAMP_LOW_BATTERY_VOLTAGE_THRESHOLD
    }

    /**
     * Computed once when the presenter is built, so a presenter kept past midnight keeps its
     * original 14-day window.
     */
    private val START_DATE = DateTime(LocalTimeUtils.getCurrentLocalTime(context))
        .minusDays(MINUS_DAYS_FROM_NOW)
        .withTimeAtStartOfDay()

    private val mediumSeverityLimitLine = LimitLine(graphLowLimit).apply {
        label = context.getString(R.string.car_status_battery_graph_limit_line_medium)
    }

    private var vehicle: Vehicle? = null

    /**
     * The chart, limit line and title colours are styled once here. Both root and infoViews stay
     * hidden until setBatteryData or showEmptyChart makes them visible.
     */
    init {
        ChartUtils.formatLineChart(chart)
        ChartUtils.formatLimitLine(
            context,
            mediumSeverityLimitLine,
            context.resolveColorAttr(R.attr.statusTwoColor)
        )

        root.context.let {
            chartTitleTextView.setTextColor(
                it.resolveColorAttr(
                    R.attr.bodyTextTwoColor
                )
            )
        }

        infoViews.visibility = View.GONE
        root.visibility = View.GONE

        // PAINT_INFO is the paint the chart uses for its "no data" text, shown after
        // chart.clear().
        chart.getPaint(Chart.PAINT_INFO).apply {
            textSize = ViewUtils.spToPx(chart.context.resources, 17f)
            color = chart.context.resolveColorAttr(R.attr.bodyTextOneColor)
        }

        chart.axisLeft.setValueFormatter(AxisFormatter(yAxisFormatter()))
        chart.axisRight.isEnabled = false
        chart.xAxis.valueFormatter = AxisFormatter(xAxisFormatter())

        chart.setOnChartValueSelectedListener(this)
    }

    /**
     * Returns null when the column has no stored timestamp, so callers may show or speak "null"
     * for it.
     */
    private fun getDateForEntryValue(e: Entry): String? {
        val longDateValue = columnToTimestampMap[e.x.toInt()] ?: return null
        return DateUtils.formatDateTime(root.context, longDateValue, DATE_FORMAT_WITH_YEAR)
    }

    /**
     * Fires on a tap and also from configureChart's automatic highlight of the newest point. The
     * voltage shown is the already rounded and unit-converted entry value, formatted for the
     * device locale.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        Event.CAR_OVERVIEW_BATTERY_VOLTAGE_GRAPH_TAPPED.track(context)
        val formattedVoltage = String.format(Locale.getDefault(), "%.1f", e.y)
        voltageTextView.text = formattedVoltage

        val formattedDate = getDateForEntryValue(e)
        dateTextView.text = formattedDate
        dateUnitTextView.setText(R.string.car_status_battery_date)

        voltageContainer.contentDescription = AccessibilityUtils.processStringsForContentDescription(
            dateTextView.context.getString(R.string.accessibility_average_voltage),
            formattedVoltage
        )

        dateContainer.contentDescription = AccessibilityUtils.processStringsForContentDescription(
            dateTextView.context.getString(R.string.car_status_battery_date),
            formattedDate
        )
    }

    /**
     * Clearing a selection leaves the last shown voltage and date in place.
     */
    override fun onNothingSelected() {

    }

    /**
     * Only the battery-alert row registers this listener (see checkBatteryAlert), and nothing
     * happens if no vehicle has been stored yet.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.battery_alert -> {
                vehicle?.also { vehicle ->
                    root.context.startActivity(
                        NotificationDetailActivity.newIntentForBatteryPrediction(
                            context = root.context,
                            assetId = vehicle.id,
                            assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                            timestamp = TimeUtils.convertTimestampToMillis(vehicle.predictiveMaintenance?.batteryPredictiveWarning?.timestamp),
                            isNotification = false
                        )
                    )
                }
            }
        }
    }

    fun showEmptyChart() {
        root.visibility = View.VISIBLE
    }

    /**
     * Entry point for new data. A null or empty list, or one whose days all lack readings, still
     * shows the root, but hides infoViews and clears the chart.
     */
    internal fun setBatteryData(
        data: List<VehicleAggregate>?,
        vehicle: Vehicle?
    ) {
        this.vehicle = vehicle
        // A null vehicle leaves the alert row in whatever state it was in before.
        vehicle?.also { checkBatteryAlert(it) }

        val (entriesMap, entries) = prepareData(data)

        // Must run before configureChart, because the axis formatter and the auto-highlight read
        // dates from columnToTimestampMap.
        handleColumns(entriesMap)

        if (entries.isEmpty()) {
            root.visibility = View.VISIBLE
            infoViews.visibility = View.GONE
            chart.clear()
        } else {
            root.visibility = View.VISIBLE
            infoViews.visibility = View.VISIBLE

            configureChart(entries)
        }
    }

    /**
     * Map keys are columns 0..n-1, added in order, so key 0 is the oldest column and key size-1 is
     * the newest. When the map is empty, the title keeps its previous text.
     */
    private fun handleColumns(entriesMap: SparseArrayCompat<Long>) {
        columnToTimestampMap.clear()
        columnToTimestampMap.putAll(entriesMap)

        if (entriesMap.size() > 0) {
            val oldestTimestamp = DateUtils.formatDateTime(
                root.context,
                entriesMap[0] ?: 0L,
                DATE_FORMAT_WITH_YEAR
            )
            val newestTimestamp = DateUtils.formatDateTime(
                root.context,
                entriesMap[entriesMap.size() - 1] ?: 0L,
                DATE_FORMAT_WITH_YEAR
            )
            chartTitleTextView.text = context.getString(
                R.string.car_status_battery_life_period_title,
                oldestTimestamp,
                newestTimestamp
            )
        }
    }

    /**
     * Builds one column per surviving day. Days with a reading get both an Entry and a timestamp.
     * Days with none get only a timestamp, so the line has a gap there while the x axis still
     * labels the column.
     */
    private fun prepareData(data: List<VehicleAggregate>?): Pair<SparseArrayCompat<Long>, ArrayList<Entry>> {
        val entriesMap = SparseArrayCompat<Long>()
        val entries: ArrayList<Entry> = ArrayList()

        if (data.isNullOrEmpty()) {
            root.visibility = View.VISIBLE
            return Pair(entriesMap, entries)
        } else {
            // Keep at most 30 days, dropping the most recent one when trimming
            val values: List<VehicleAggregate> =
                getFilteredData(data).let { filtered ->
                    filtered.takeUnless { it.size > 30 }
                        ?: filtered.subList(
                            fromIndex = filtered.size - 1 - 30,
                            toIndex = filtered.size - 1
                        )
                }

            // Pairs of days get merged until no more than 15 points remain
            var itemsToCombine = values.size - MAX_DATAPOINTS_TO_DISPLAY

            val voltage = Voltage()

            var i = 0
            var index = 0
            // i walks the day summaries and index counts the columns produced. index goes up by
            // one on every pass, so columns stay contiguous.
            while (i < values.size) {
                val averageVoltage: Float?
                val endDate: Long?

                if (itemsToCombine > 0) {
                    val nextAggregate = values[i + 1]
                    averageVoltage = if (itemsToCombine == 1) {
                        nextAggregate.average
                    } else {
                        getAverage(
                            values[i],
                            nextAggregate
                        )
                    }
                    endDate = nextAggregate.endDate

                    itemsToCombine--

                    i++
                } else {
                    averageVoltage = values[i].average
                    endDate = values[i].endDate
                }

                // Days without a reading come back from getFilteredData with average 0 and a null
                // endDate, so their date is made up: the previous column's date plus one day, or
                // START_DATE for the first column. For example, if column 0 is dated 9:00 on day
                // one and columns 1 and 2 are empty, they get 9:00 on day two and day three.
                if (averageVoltage == null || averageVoltage == 0f) {
                    val endDateMs = entriesMap.takeUnless { it.isEmpty() }
                        ?.valueAt(entriesMap.size() - 1)
                        ?.let { DateTime(it).plusDays(1).millis }
                        ?: START_DATE.millis
                    entriesMap.put(index, endDateMs)

                    index++

                    i++

                    continue
                }

                // Reuses a single Voltage object for each conversion. The unit comes from the
                // current aggregate and falls back to millivolts when fromKey returns null.
                voltage.value = SanityUtils.getValue(averageVoltage)

                val voltageUnit =
                    VoltageUnit.fromKey(values[i].units)
                        ?: VoltageUnit.MILLIVOLTS

                voltage.voltageUnit = voltageUnit

                // Rounding to one decimal through Locale.US keeps '.' as the decimal separator, so
                // toFloat can parse it; 12.46 becomes 12.5. Chart values are therefore already
                // rounded.
                val formattedVoltageString =
                    String.format(
                        Locale.US,
                        "%.1f",
                        unitManager.convert(voltage)
                    )
                val formattedVoltageFloat = formattedVoltageString.toFloat()

                entries.add(Entry(index.toFloat(), formattedVoltageFloat))

                entriesMap.put(index, endDate)

                index++

                i++
            }

            return Pair(entriesMap, entries)
        }
    }

    /**
     * The marker is tied to the same data set. The last step highlights the newest entry only when
     * nothing is highlighted yet, so an existing selection survives a refresh.
     */
    private fun configureChart(entries: ArrayList<Entry>) {
        val dataSet = LineDataSet(
            entries,
            chart.context.getString(R.string.car_status_battery_volts)
        ).apply {
            ChartUtils.formatLineDataSet(
                context = chart.context,
                dataSet = this,
                color = chart.context.resolveColorAttr(R.attr.accentOneColor)
            )
        }

        configureXAxis(chart, entries)
        configureAxisLeft(chart, entries)

        val markerView = CircleChartMarker(chart.context).forDataSets(dataSet)

        chart.marker = markerView

        chart.data = LineData(dataSet)

        chart.invalidate()

        configureContentDescription(chart, entries)

        if (!chart.valuesToHighlight() && dataSet.entryCount > 0) {
            chart.highlightValue(entries[entries.size - 1].x, 0)
        }
    }

    /**
     * Columns 0–13 fill the axis, and a granularity of 2 places a date label on every other
     * column.
     */
    private fun configureXAxis(
        chart: LineChart,
        entries: ArrayList<Entry>
    ) {
        chart.xAxis.apply {
            granularity = 2f
            axisMaximum = (MAX_DATAPOINTS_TO_DISPLAY - 2).toFloat()
            axisMinimum = 0f
        }
    }

    /**
     * The label count is forced (second argument true), so ticks fall evenly across the computed
     * min and max. The limit line is removed and re-added so repeated calls leave only one.
     */
    private fun configureAxisLeft(
        lineChart: LineChart,
        entries: ArrayList<Entry>
    ) {
        lineChart.axisLeft.apply {
            axisMaximum = calculateMaxY(entries)
            axisMinimum = calculateMinY(entries)
            setLabelCount(
                if (isZte) {
                    AXIS_Y_LABEL_COUNT_ZTE
                } else {
                    AXIS_Y_LABEL_COUNT_CALAMP
                },
                true
            )
            removeAllLimitLines()
            addLimitLine(mediumSeverityLimitLine)
        }
    }

    /**
     * Starts from the device's default minimum and lowers it to the lowest entry minus 0.5. For
     * example, on the non-ZTE device an entry of 9.8 gives a minimum of 9.3, while an entry of
     * 11.0 leaves it at 10.
     */
    private fun calculateMinY(entries: ArrayList<Entry>): Float =
        entries.fold(
            if (isZte) {
                AXIS_Y_MIN_ZTE.toFloat()
            } else {
                AXIS_Y_MIN_CALAMP.toFloat()
            }
        ) { minY: Float, entry: Entry ->
            val entryY = entry.y - 0.5f
            if (entryY < minY) {
                entryY
            } else {
                minY
            }
        }

    /**
     * Mirrors calculateMinY upward: an entry of 14.3 raises the maximum from 14 to 14.8.
     */
    private fun calculateMaxY(entries: ArrayList<Entry>): Float =
        entries.fold(AXIS_Y_MAX) { maxY: Float, entry: Entry ->
            val entryY = entry.y + 0.5f
            if (entryY > maxY) {
                entryY
            } else {
                maxY
            }
        }

    /**
     * Spoken description: title, low limit, number of points, then each entry's date and voltage.
     * The limit value is joined directly to the volts string.
     */
    private fun configureContentDescription(
        chart: LineChart,
        entries: ArrayList<Entry>
    ) {
        val graphTitle: String = chart.context.getString(R.string.accessibility_battery_graph)

        val limitLineString: String =
            chart.context.getString(R.string.accessibility_low_limit_is) +
                    " " +
                    graphLowLimit +
                    chart.context.getString(R.string.volts)

        val datasetString =
            entries.size.toString() + " " +
                    chart.context.resources.getQuantityString(R.plurals.datasets, entries.size)

        val entryStringArray = entries.map {
            "${getDateForEntryValue(it)} ${it.y}"
        }.toTypedArray()

        chart.contentDescription = AccessibilityUtils.processStringsForContentDescription(
            graphTitle,
            limitLineString,
            datasetString,
            *entryStringArray
        )
    }

    /**
     * setEmptyMessage and resetEmptyMessage swap the chart and the no-data message; they do not
     * change root or infoViews.
     */
    fun setEmptyMessage() {
        chart.visibility = View.GONE
        emptyChartData.visibility = View.VISIBLE
    }

    fun resetEmptyMessage() {
        chart.visibility = View.VISIBLE
        emptyChartData.visibility = View.GONE
    }

    /**
     * Looks up the alert row on every call; when an alert is present it shows the formatted alert
     * time and routes clicks to onClick.
     */
    private fun checkBatteryAlert(vehicle: Vehicle) {
        if (vehicle.hasBatteryAlert()) {
            root.findViewById<View>(R.id.battery_alert).apply {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_event_time).text =
                    vehicle.getFormattedBatteryAlertTimestamp(context)
                setOnClickListener(this@CarStatusBatteryChartPresenter)
            }
        } else {
            root.findViewById<View>(R.id.battery_alert).visibility = View.GONE
        }

    }

    /**
     * Groups readings into 14 one-day intervals from START_DATE. The loop runs for i = 1..14 and
     * starts each bucket at START_DATE + (i - 1) days. Readings with no end date, or one before
     * START_DATE, are skipped, and readings past the last bucket match none. The result always has
     * one summary per day, oldest first.
     */
    private fun getFilteredData(
        data: List<VehicleAggregate>
    ): List<VehicleAggregate> {
        val days = HashMap<Interval, ArrayList<VehicleAggregate>>()

        var fromDate: DateTime = START_DATE
        var i = 0
        while (i++ <= MINUS_DAYS_FROM_NOW) {
            val start = DateTime(fromDate.millis).plusDays(i - 1)
            val end = start.plusDays(1)
            days[Interval(start.millis, end.millis)] = ArrayList()
        }

        // The HashMap has no order, so buckets are sorted by start time before output.
        val sortedDays = days.toSortedMap(compareBy<Interval> { it.startMillis })

        data.forEach { aggregate ->
            if (aggregate.endDate == null || aggregate.endDate!! < fromDate.millis) {
                return@forEach
            }

            for (interval in sortedDays.keys) {
                // Joda intervals include the start and exclude the end, so a reading at exactly
                // midnight falls into the day that begins then.
                if (interval.contains(aggregate.endDate!!)) {
                    val list = sortedDays[interval] ?: continue
                    list.add(aggregate)
                }
            }
        }

        val output = ArrayList<VehicleAggregate>()
        sortedDays.forEach { entry ->
            val interval = entry.key
            val items = entry.value

            val summary = VehicleAggregate()
            // Readings missing an average, count or end date are ignored. For example, (12.0 V,
            // count 3) and (12.6 V, count 1) give (36 + 12.6) / 4 = 12.15 V. A day with no usable
            // readings keeps average 0 and count 0, which prepareData treats as a gap.
            var averageVoltage = 0f
            var countNum = 0
            var endDate: Long? = null

            // Count-weighted average of the day's readings
            items.forEach {
                if (it.average != null && it.count != null && it.endDate != null) {
                    averageVoltage += (it.average!! * it.count!!)
                    countNum += it.count!!
                    // The day's end date is taken from the last usable reading in list order.
                    endDate = it.endDate
                }
            }

            if (countNum != 0) {
                averageVoltage /= countNum
            }

            summary.average = averageVoltage
            summary.count = countNum
            summary.endDate = endDate

            output.add(summary)
        }

        return output
    }

    /**
     * An average counts only when it is non-null and its count is non-zero. Two valid averages get
     * a plain, unweighted mean; otherwise whichever one is valid is returned, or null. For
     * example, (12.0, count 2) and (12.4, count 0) give 12.0.
     */
    private fun getAverage(
        aggregate1: Aggregate,
        aggregate2: Aggregate
    ): Float? {
        val aggregate1Average: Float? = aggregate1.average.takeUnless {
            SanityUtils.getValue(aggregate1.count) == 0 || it == null
        }
        val aggregate2Average: Float? = aggregate2.average.takeUnless {
            SanityUtils.getValue(aggregate2.count) == 0 || it == null
        }

        return if (aggregate1Average != null && aggregate2Average != null) {
            (aggregate1Average + aggregate2Average) / 2
        } else {
            aggregate1Average ?: aggregate2Average
        }
    }

    /**
     * Adapts a plain lambda to the chart library's ValueFormatter for axis labels.
     */
    inner class AxisFormatter(
        private val formatter: (Float) -> String
    ) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = formatter(value)
    }

    /**
     * Formats with Locale.US, a grouping separator and one decimal, so 12.0 is drawn as "12.0".
     */
    private fun yAxisFormatter(): (value: Float) -> String = { value: Float ->
        String.format(Locale.US, "%,.1f", value)
    }

    /**
     * Columns without a stored timestamp are formatted from 0L.
     */
    private fun xAxisFormatter(): (value: Float) -> String = { value: Float ->
        ContentUtils.formatMonthDayNumeric(
            context = context,
            timestamp = columnToTimestampMap[value.toInt()] ?: 0L
        )
    }
}
