/*
 * Binds one repair shop's details into an already inflated view: its distance from a given origin,
 * a five-star rating in half-star steps, name, address, an amenities grid, a pager of map cards
 * and an optional trouble-code section. The constructor looks up every child view once, builds the
 * map marker and wires the pager to its adapter and page indicator. setServiceDescription fills
 * the shop fields and map cards, while setDtcStateView fills only the trouble-code views and the
 * details text. The two methods write to separate views, so either may be called first.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.MeasurementUnit
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.model.repairpal.DtcDescription
import io.moj.motion.data.model.repairpal.ServiceDescription
import io.moj.motion.data.model.repairpal.ServiceLocation
import io.moj.motion.data.model.repairpal.toLatLng

import org.koin.android.ext.android.getDefaultScope

/**
 * Every id looked up in init must exist in root. childFragmentManager is used only to build the
 * pager adapter.
 */
class RepairpalServiceDetailsPresenter(private val root: View,
                                       childFragmentManager: FragmentManager) {

    private val distanceView: TextView
    private val address: TextView
    private val votes: TextView
    private val name: TextView
    private val detailsTextView: TextView
    private val containerAmenities: View
    private val dtcContainer: View
    private val dtcDescription: TextView
    private val dtcPrice: TextView
    private var recycler: RecyclerView
    /**
     * Entries are nullable, so each star update uses a safe call. A missing star view is skipped
     * rather than crashing.
     */
    private val star: Array<ImageView?>

    /**
     * Built once in init and reused for every map card, so the bitmap is not rebuilt on each bind.
     */
    private val mechanicPointMarker: Bitmap?

    private var cardsAdapter: PhotoMapCardsPagerAdapter

    /**
     * Has no backing field. Reading or assigning it goes straight to the adapter's list.
     */
    private var cardList: List<PhotoMapCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    init {
        recycler = root.findViewById(io.moj.motion.base.R.id.recycler)

        val bgColor = root.context.resolveColorAttr(R.attr.statusTwoColor)

        // A bubble marker with the mechanic icon on the theme's statusTwoColor attribute.
        mechanicPointMarker = MapMarkerUtils.buildBubbleMarker(
                root.context,
                ContextCompat.getDrawable(root.context, R.drawable.ic_mechanic),
                bgColor,
                MapMarkerUtils.IconSize.THUMB, .6f
        )

        recycler.layoutManager =
                GridLayoutManager(root.context, 2)

        dtcPrice = root.findViewById(R.id.txt_dtc_price)
        dtcDescription = root.findViewById(R.id.txt_dtc_description)
        dtcContainer = root.findViewById(R.id.container_dtc_code)
        containerAmenities = root.findViewById(R.id.container_amenities)
        // Starts hidden. Only setDtcStateView with a non-null code shows it, and a later null call
        // leaves it as it is.
        dtcContainer.visibility = View.GONE

        name = root.findViewById(R.id.txt_title)
        star = arrayOf(
                root.findViewById(R.id.img_star1),
                root.findViewById(R.id.img_star2),
                root.findViewById(R.id.img_star3),
                root.findViewById(R.id.img_star4),
                root.findViewById(R.id.img_star5)
        )

        votes = root.findViewById(io.moj.motion.base.R.id.txt_vote_amount)
        address = root.findViewById(R.id.txt_address)
        distanceView = root.findViewById(R.id.txt_distance)
        detailsTextView = root.findViewById(R.id.txt_details)

        val indicator = root.findViewById<CirclePageIndicator>(R.id.page_indicator)
        // The adapter's callback sets the indicator from the card count: it is visible only for
        // two or more cards. INVISIBLE rather than GONE keeps the indicator's layout space.
        cardsAdapter = PhotoMapCardsPagerAdapter(childFragmentManager) { cards ->
            indicator.visibility =
                if (cards.size > 1) View.VISIBLE else View.INVISIBLE
        }
        val pager = root.findViewById<ViewPager>(R.id.pager)
        pager.adapter = cardsAdapter
        indicator.setViewPager(pager)
        // Keeps up to five pages on each side of the current one alive.
        pager.offscreenPageLimit = 5
    }

    /**
     * origin is the point the shop's distance is measured from. Each call rebinds every shop field
     * and replaces the map cards.
     */
    fun setServiceDescription(serviceDescription: ServiceDescription, origin: LatLng) {

        with(root.context) {

            // The unit label and the conversion below both come from UnitConversionManager.
            val distanceUnit = app.getDefaultScope().get<UnitConversionManager>().distanceUnit
            val unitStringRes = ContentUtils.getLabel(distanceUnit)
            val distanceTypeText = getString(unitStringRes)
            val shopLatLng = serviceDescription.location?.toLatLng()
            if (shopLatLng == null) {
                // Without a shop location no distance is shown.
                distanceView.text = null
            } else if (distanceUnit == DistanceUnit.KILOMETERS) {
                // The distance is rounded to whole meters before converting, e.g. 2500 m gives
                // "2.50".
                val distance = Math.round(LocationUtils.distanceBetween(
                        shopLatLng,
                        origin))
                        .toDouble()
                val q: Float = DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS).convert(distance.toFloat())
                // Two decimals, formatted with the app's locale, so the decimal separator follows
                // that locale.
                val value = String.format(ResourceUtils.getLocale(this), "%.2f", q)
                // The format resource receives the number and the unit label resolved from the
                // same unit.
                distanceView.text = getString(R.string.car_status_info_odometer_value_format, value, distanceTypeText)
            } else {
                val distance = Math.round(LocationUtils.distanceBetween(
                        shopLatLng,
                        origin))
                        .toDouble()
                // Same rounding to whole meters as the kilometer branch, converted to miles
                // instead.
                val q: Float = DistanceUnit.METERS.convertTo(DistanceUnit.MILES).convert(distance.toFloat())
                val value = String.format(ResourceUtils.getLocale(this), "%.2f", q)
                distanceView.text =
                        getString(R.string.car_status_info_odometer_value_format, value, distanceTypeText)
            }

            // A missing rating counts as 0, so all five stars show as empty borders.
            val a = serviceDescription.rating ?: 0.0
            // Rating in half-star steps
            val rating = Math.round(a.times(2.0))

            // Star i is full when rating ≥ 2i+2, half when it equals 2i+1, and empty otherwise.
            // For example, 3.7 rounds to 7: stars 0 to 2 are full, star 3 is half and star 4 is
            // empty.
            for (i in star.indices)
                if (rating >= (2 * i) + 1) {
                    val half: Int
                    half = if (rating >= (2 * i) + 2)
                        R.drawable.ic_star_black_24dp
                    else R.drawable.ic_star_half_black_24dp
                    star[i]?.setImageResource(half)
                } else star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)

            name.text = serviceDescription.name

            address.text = serviceDescription.displayAddress

            val amenities = serviceDescription.amenities
            // A new AmenitiesAdapter is created on each call, replacing any previous one.
            if (amenities != null) {
                containerAmenities.visibility = View.VISIBLE
                recycler.adapter = AmenitiesAdapter(amenities)
            }
            if (amenities == null)
                containerAmenities.visibility = View.GONE
            val loc = ArrayList<MapLocation>()

            // The shop is kept only when both coordinates are present. Otherwise no map card is
            // added.
            val location: ServiceLocation? = serviceDescription.location?.let {
                if (it.latitude != null && it.longitude != null)
                    it
                else
                    null
            }
            if (location != null) loc.add(MapLocation(location.toLatLng(), mechanicPointMarker))
            // Replaces the adapter's cards with a list of zero or one entry.
            cardList = loc
        }
    }

    /**
     * A null code changes nothing: the section keeps its current visibility and text.
     */
    fun setDtcStateView(dtcCode: DtcDescription?) {
        if (dtcCode != null) {
            dtcContainer.visibility = View.VISIBLE
            dtcPrice.text =
                root.context.getString(R.string.repairpal_service_price, dtcCode.resolution?.firstOrNull()?.estimatedPrice)
            dtcDescription.text =
                root.context.getString(R.string.repairpal_service_dtc_description, dtcCode.code, dtcCode.description)
            // Writes the code's details into the shared details view, which setServiceDescription
            // never touches.
            detailsTextView.text = dtcCode.details

        }
    }

}
