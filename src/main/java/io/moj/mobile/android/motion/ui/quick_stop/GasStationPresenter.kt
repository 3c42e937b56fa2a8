/*
 * Fills a gas station detail view from a GasStation: text fields, one price row per fuel type, and
 * a pager of cards built from the station's data. The constructor wires the pager, adapter and
 * page indicator once. setGasStationDescription then fills the view and stores the station, which
 * the directions button and getGasStationIntoHistory both read later. Until that call,
 * getGasStationIntoHistory returns null.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.ContentUtils

class GasStationPresenter(private val root: View, childFragmentManager: FragmentManager) {

    private val name: TextView = root.findViewById(R.id.txt_title)
    private val address: TextView = root.findViewById(R.id.txt_address)
    private val address2: TextView = root.findViewById(R.id.txt_address2)
    private val distanceView: TextView = root.findViewById(R.id.txt_distance)
    /**
     * Set by setGasStationDescription and read only when the directions button is tapped, so a tap
     * uses the station most recently shown.
     */
    private var gasStation: GasStation? = null
    private val containerAnchoredView: View
    private val pageIndicator: CirclePageIndicator
    private val cardsAdapter: RepairpalServiceCardsPagerAdapter

    /**
     * Delegates to the adapter, so assigning it copies the cards into the pager and refreshes its
     * pages.
     */
    private var cardList: List<GasStationCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    init {
        with(root) {
            containerAnchoredView = findViewById(io.moj.motion.base.R.id.container_anchored_view)
            pageIndicator = findViewById(R.id.page_indicator)
            cardsAdapter = RepairpalServiceCardsPagerAdapter(childFragmentManager) {}
            with(findViewById<ViewPager>(R.id.pager)) {
                adapter = cardsAdapter
                pageIndicator.setViewPager(this)
                // Keeps two pages on each side of the current one alive instead of the default
                // one.
                offscreenPageLimit = 2
            }
        }
    }

    fun setGasStationDescription(station: GasStation) = with(root.context) {
        this@GasStationPresenter.gasStation = station
        // A null distance leaves the field empty; otherwise it shows one decimal in the default
        // locale, e.g. 3.46 becomes "3.5" followed by a space and the R.string.mi text.
        distanceView.text = station.distanceToStation?.let { distance ->
            String.format("%.1f", distance) + " " + getString(R.string.mi) }
        name.text = root.resources.getString(R.string.gas_station_details_title, station.stationName)
        address.text = station.address1
        address.text = station.address1?.let { "$it," }
        // E.g. city "Springfield" and state "IL" give "Springfield, IL"; if either is null or
        // empty the line is blank instead of showing a stray comma.
        address2.text = "${station.city}, ${station.state}"
            .takeUnless { station.city.isNullOrEmpty() || station.state.isNullOrEmpty() } ?: ""

        showGasStationItem(root.findViewById(R.id.premium_gas_item),
            root.resources.getString(R.string.gas_stations_sort_filter_premium),
            station.premiumPrice, station.premiumDate)

        showGasStationItem(root.findViewById(R.id.regular_gas_item),
            root.resources.getString(R.string.gas_stations_sort_filter_regular),
            station.unleadedPrice, station.unleadedDate)

        showGasStationItem(root.findViewById(R.id.midgrade_gas_item),
            root.resources.getString(R.string.gas_stations_sort_filter_midgrade),
            station.midGradePrice, station.midGradeDate)

        showGasStationItem(root.findViewById(R.id.diesel_item),
            root.resources.getString(R.string.gas_stations_sort_filter_diesel),
            station.dieselPrice, station.dieselDate)

        val list = arrayListOf<GasStationCard>()
        val lat = station.latitude
        val lng = station.longitude
        // Only a station with both coordinates gets a map card, so the list holds zero or one card
        // here.
        if (lat != null && lng != null) {
            list.add(Location(LatLng(lat, lng)))
        }
        cardList = list
        if (cardList.isNotEmpty()) {
            containerAnchoredView.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the indicator's space; with a single card the dots
            // are hidden.
            pageIndicator.visibility = if (cardList.size > 1) View.VISIBLE else View.INVISIBLE
        }
        root.findViewById<View>(R.id.btn_directions).setOnClickListener {
            Event.GAS_STATION_DETAILS_DIRECTION_TAPPED.track(this)
            // When address1 is null nothing opens, though the tap is still tracked.
            this@GasStationPresenter.gasStation?.address1?.let { address1 ->
                val gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address1))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                startIntentForMapActivity(mapIntent, GasStationDetailsFragment.TAG)
            }
        }
    }

    fun getGasStationIntoHistory(): HistoryGasStation? = gasStation?.let {
        // Built from the displayed texts, so the address carries the trailing comma added above.
        HistoryGasStation(it, name.text.toString(), address.text.toString(), null)
    }

    // Shows the price row only when a price is known
    private fun showGasStationItem(root: View?, gasStationType: String, price: Float, date: Long) {
        // Skips a null row view or a zero price, leaving the row's visibility as the layout set
        // it.
        root.takeIf { price != 0f }?.run {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.gas_station_type_tv).text = gasStationType
            findViewById<TextView>(R.id.price_text_view).text = ContentUtils.getFormattedDollarSignPrice(price)
            findViewById<TextView>(R.id.date_text_view).text = TimeUtils.getRelativeTimeSpanString(context, date)
        }
    }
}
