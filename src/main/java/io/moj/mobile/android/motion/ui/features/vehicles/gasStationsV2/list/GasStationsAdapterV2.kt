/*
 * Shows gas stations in a RecyclerView, one row per station, with its name, the price for the
 * selected fuel type, distance, last update time, address and a price indicator. Setting stations
 * recomputes a price summary from the current filter's prices: min, max, count and a band of mean
 * plus or minus one standard deviation. Each row's indicator comes from its price measured against
 * that summary. Setting either stations or filter redraws every row, and tapping a row passes the
 * station and its shown price text to the listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.date
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.UnitConversionManager
import kotlinx.android.synthetic.main.item_gas_station.view.*
import org.koin.android.ext.android.get
import java.text.DecimalFormat
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Rows read stations, filter and priceSummary from this adapter when they bind, which is why
 * ViewHolder is an inner class.
 */
class GasStationsAdapterV2(
    private val listener: (GasStation, String) -> Unit
) : RecyclerView.Adapter<GasStationsAdapterV2.ViewHolder>() {

    var stations: List<GasStation> = listOf()
        set(value) {
            field = value
            // The summary must be set before notifyDataSetChanged, because rebound rows read
            // priceSummary for their indicators.
            priceSummary = calcPriceSummary(value)
            notifyDataSetChanged()
        }

    var filter: GasStationsFilter = GasStationsFilter.Unleaded
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var priceSummary = PriceSummary()

    /**
     * "#.#" prints at most one decimal and drops a trailing zero, so 2.46 becomes 2.5 and 3.0
     * becomes 3.
     */
    private val distanceFormat by lazy { DecimalFormat("#.#") }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return ViewHolder(layoutInflater.inflate(R.layout.item_gas_station, parent, false))
    }

    override fun getItemCount(): Int = stations.size

    /**
     * The position argument is unused; bind looks up the station through adapterPosition instead.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind()

    // Typical price range is the mean plus/minus one standard deviation
    private fun calcPriceSummary(stations: List<GasStation>): PriceSummary =
        stations.map {
            // Any fuel type other than Midgrade, Premium or Diesel falls back to the unleaded
            // price.
            when (filter) {
                GasStationsFilter.Midgrade -> it.midGradePrice
                GasStationsFilter.Premium -> it.premiumPrice
                GasStationsFilter.Diesel -> it.dieselPrice
                else -> it.unleadedPrice
            }
        }.let { priceList ->
            if (priceList.isNotEmpty()) {
                // The list is known to be non-empty here, so minOrNull and maxOrNull cannot return
                // null and the !! holds.
                val min = priceList.minOrNull()!!
                val max = priceList.maxOrNull()!!
                // These are population statistics, dividing by n. For example, prices 3.0, 3.2 and
                // 3.4 give an average of 3.2, squared deviations of 0.04, 0 and 0.04, a variance
                // of 0.08/3 ≈ 0.0267 and a deviation of ≈ 0.163, so the typical band is about
                // 3.037..3.363.
                val avg = priceList.sum() / priceList.size
                val variance = priceList.map { (it - avg).pow(2) }
                val standardDeviation = sqrt(variance.sum() / priceList.size)
                PriceSummary(min, max, priceList.size, avg - standardDeviation..avg + standardDeviation)
            } else {
                // An empty station list yields the default PriceSummary.
                PriceSummary()
            }
        }

    private fun getFormattedDistance(distance: Double, context: Context): String {
        // The distance value is printed as given, and only the unit label follows the app's
        // distance setting, which is looked up through Koin on every call.
        val unit = if (context.app.get<UnitConversionManager>().distanceUnit == DistanceUnit.MILES) {
            context.getString(R.string.mi)
        } else {
            context.getString(R.string.km)
        }

        return "${distanceFormat.format(distance)} $unit"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context

        init {
            // The listener receives the price text the row currently shows, so it matches the
            // active filter.
            itemView.setOnClickListener {
                listener(stations[adapterPosition], itemView.priceTextView.text.toString())
            }
        }

        fun bind() {
            val station = stations[adapterPosition]

            itemView.nameTextView.text = station.stationName
            itemView.priceTextView.text = station.priceFormatted(filter)
            itemView.priceTextView.contentDescription =
                context.getString(R.string.accessibility_price_is, station.priceFormatted(filter))
            // A station without a distance leaves both the text and its content description null.
            itemView.distanceTextView.text = station.distanceToStation?.let { getFormattedDistance(it, context) }
            itemView.distanceTextView.contentDescription = station.distanceToStation?.let {
                context.getString(R.string.accessibility_away, getFormattedDistance(it, context))
            }
            itemView.timeTextView.text = TimeUtils.getRelativeTimeSpanString(context, station.date(filter))
            itemView.timeTextView.contentDescription = context.getString(
                R.string.accessibility_last_updated,
                TimeUtils.getRelativeTimeSpanString(context, station.date(filter))
            )
            // A trailing comma separates address1 from the city and state line, and a null
            // address1 stays null.
            itemView.address1TextView.text = station.address1?.let { "$it," }
            itemView.address1TextView.contentDescription =
                context.getString(R.string.accessibility_address, station.address1?.let { "$it," })
            itemView.address2TextView.text = with(station) {
                // The second address line is blank unless both city and state are present.
                if (!city.isNullOrEmpty() && !state.isNullOrEmpty()) {
                    "$city, $state"
                } else {
                    ""
                }
            }

            bindPriceIndicator(station.price(filter))
        }

        /**
         * When the active fuel type has no price, the indicator is made INVISIBLE rather than
         * GONE, so the row keeps its layout space.
         */
        private fun bindPriceIndicator(price: Float?) {
            if (price != null) {
                // PriceIndicator.valueOf chooses the indicator from this price and the adapter's
                // current priceSummary, and its nameRes, backgroundRes and nameColorRes then style
                // the label.
                with(PriceIndicator.valueOf(price, priceSummary)) {
                    itemView.priceIndicatorTextView.apply {
                        visibility = View.VISIBLE
                        contentDescription = context.getString(
                            R.string.accessibility_price_indicator,
                            context.getString(nameRes)
                        )
                        setText(nameRes)
                        setBackgroundResource(backgroundRes)
                        setTextColor(context.resolveColorRes(nameColorRes))
                    }
                }
            } else {
                itemView.priceIndicatorTextView.visibility = View.INVISIBLE
            }
        }
    }
}
