/*
 * Feeds the map bottom sheet's list of gas stations, kept sorted by distance. setGasStations
 * replaces the list and stores the price summary and fuel filter, which each view holder reads at
 * bind time to choose the price, update time and price badge it shows. Every change redraws the
 * whole list through notifyDataSetChanged. A tap resolves the row's station through getItem and
 * sends it to clickListener, together with the texts currently shown on that card.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceIndicator
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.date
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.UnitConversionManager

import java.text.DecimalFormat

import org.koin.android.ext.android.get

class GasStationBottomSheetAdapterV2(private val clickListener: GasStationBottomClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * With this default 0..0 range, any price above zero binds as HIGH until a real summary
     * arrives.
     */
    private var priceSummary: PriceSummary = PriceSummary()
    private var gasStations = ArrayList<GasStation>()
    /**
     * Assigning this directly does not redraw rows; only the next bind reads it.
     */
    var filter: GasStationsFilter = GasStationsFilter.Unleaded

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GasStationItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_gas_station_summary_v2, parent, false))

    override fun getItemCount(): Int = gasStations.size

    /**
     * Relies on GasStation equality and returns -1 when the station is not in the list.
     */
    fun getAdapterPositionOfGasStation(gasStation: GasStation) = gasStations.indexOf(gasStation)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GasStationItemViewHolder).bindView(gasStations[position])
    }

    fun setSelectedGasStation(gasStation: GasStation) {
        notifyDataSetChanged()
    }

    fun clearGasStations() {
        gasStations.clear()
        notifyDataSetChanged()
    }

    /**
     * Copies the items into this adapter's own list, so later changes to the caller's list are not
     * shown.
     */
    fun setGasStations(gasStations: List<GasStation>, filter: GasStationsFilter, priceSummary: PriceSummary) {
        this.gasStations.clear()
        this.gasStations.addAll(gasStations)
        // sortBy is stable and places stations with a null distance first; zero or one item needs
        // no sorting.
        if (this.gasStations.size > 1) {
            this.gasStations.sortBy { it.distanceToStation }
        }
        // Summary and filter are stored before the refresh so the rebound rows use the new values.
        this.priceSummary = priceSummary
        this.filter = filter
        notifyDataSetChanged()
    }

    /**
     * Re-sorting with the same stable key keeps the index aligned with the displayed row. A
     * negative position, such as RecyclerView's NO_POSITION, or one past the end yields null.
     */
    fun getItem(selectedPosition: Int): GasStation? {
        return if (selectedPosition >= 0 && gasStations.size > selectedPosition) {
            return gasStations.sortedBy { it.distanceToStation }[selectedPosition]
        } else {
            null
        }
    }

    inner class GasStationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        /**
         * "#.#" keeps at most one decimal, so 2.46 shows as "2.5" and 3.0 as "3".
         */
        private val distanceFormat: DecimalFormat by lazy { DecimalFormat("#.#") }
        private val stationNameTextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.nameTextView)
        private val priceTextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.priceTextView)
        private val timeTextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.timeTextView)
        private val address1TextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.address1TextView)
        private val address2TextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.address2TextView)
        private val distanceTextView: TextView = itemView.findViewById(io.moj.motion.base.R.id.distanceTextView)

        /**
         * The card's displayed strings are passed along, so the price goes out in its formatted
         * form.
         */
        override fun onClick(view: View) {
            getItem(adapterPosition)?.let {
                clickListener.onGasStationCardClicked(
                    HistoryGasStation(
                        it,
                        stationNameTextView.text.toString(),
                        address1TextView.text.toString(),
                        priceTextView.text.toString()
                    )
                )
            }
        }

        @SuppressLint("SetTextI18n")
        internal fun bindView(gasStation: GasStation) {
            // The same holder is reused across rows, and the click resolves the current row from
            // adapterPosition.
            itemView.setOnClickListener(this)

            val context = stationNameTextView.context
            stationNameTextView.text = gasStation.stationName
            priceTextView.text = gasStation.priceFormatted(filter)
            priceTextView.contentDescription =  context.getString(R.string.accessibility_price_is, gasStation.priceFormatted(filter))
            timeTextView.text = TimeUtils.getRelativeTimeSpanString(context, gasStation.date(filter))
            timeTextView.contentDescription = context.getString(R.string.accessibility_last_updated, TimeUtils.getRelativeTimeSpanString(context, gasStation.date(filter)))
            address1TextView.text = gasStation.address1
            address1TextView.contentDescription = context.getString(R.string.accessibility_address, gasStation.address1)
            // City and state must both be present; for example, a city with a null state leaves
            // this line empty.
            address2TextView.text = if (gasStation.city.isNullOrEmpty() || gasStation.state.isNullOrEmpty())
                ""
            else
                "${gasStation.city}, ${gasStation.state ?: ""}"
            // A null distance leaves both the text and the description null.
            distanceTextView.text = gasStation.distanceToStation?.getFormattedDistance(context)
            distanceTextView.contentDescription = gasStation.distanceToStation?.let { context.getString(R.string.accessibility_away, it.getFormattedDistance(context)) }

            bindPriceIndicator(gasStation.price(filter))
        }

        private fun Double.getFormattedDistance(context: Context): String {
            // Looks up the unit preference through Koin on every call, so a change in units shows
            // up on the next bind.
            val unitString = if (context.app
                                        .get<UnitConversionManager>().distanceUnit == DistanceUnit.MILES) {
                 context.getString(R.string.mi)
            } else {
                context.getString(R.string.km)
            }
            return "${distanceFormat.format(this)} $unitString"
        }

        /**
         * When there is no price, the badge is made INVISIBLE rather than GONE, so the row keeps
         * its layout space. Otherwise its label, background and colour all come from the chosen
         * PriceIndicator.
         */
        private fun bindPriceIndicator(price: Float?) {
            if (price != null) {
                val priceIndicator = PriceIndicator.valueOf(price, priceSummary)

                val priceIndicatorTextView = itemView.findViewById<TextView>(R.id.priceIndicatorTextView)
                priceIndicatorTextView.visibility = View.VISIBLE
                priceIndicatorTextView.contentDescription =  priceIndicatorTextView.context.getString(R.string.accessibility_price_indicator, priceIndicatorTextView.context.getString(priceIndicator.nameRes))
                priceIndicatorTextView.setText(priceIndicator.nameRes)
                priceIndicatorTextView.setBackgroundResource(priceIndicator.backgroundRes)
                priceIndicatorTextView.setTextColor(priceIndicatorTextView.context.resolveColorRes(priceIndicator.nameColorRes))
            } else {
                itemView.findViewById<TextView>(R.id.priceIndicatorTextView).visibility = View.INVISIBLE
            }
        }
    }
}
