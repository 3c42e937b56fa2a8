/*
 * Fills a repair shop details screen from a RepairShop and its optional RepairShopDetails. The
 * constructor looks up every view once, wires the call button and sets up the photo and map pager.
 * Each call to setShopInfo then writes the name, address, distance, star rating, phone, amenities,
 * weekly hours and pager cards. generateSchedule turns raw working hours into one row per weekday,
 * and getFormattedDistance builds the distance label. The companion's number and time formats are
 * created lazily and shared by every presenter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.AmenitiesAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.MapLocation
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoMapCard
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoMapCardsPagerAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoURL
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.model.repairshops.Days
import io.moj.motion.data.model.repairshops.HourMinute
import io.moj.motion.data.model.repairshops.RepairShop
import io.moj.motion.data.model.repairshops.RepairShopDetails
import io.moj.motion.data.model.repairshops.WorkingHours

import java.text.DateFormat
import java.text.DecimalFormat
import java.util.Collections

import kotlin.math.roundToInt

import org.koin.android.ext.android.get

class RepairShopDetailsPresenter(
        private val root: View,
        childFragmentManager: FragmentManager,
        clicklistener: View.OnClickListener) {

    /**
     * Holds the amenities and gets a two-column grid layout in init.
     */
    private var recycler: RecyclerView = root.findViewById(io.moj.motion.base.R.id.recycler)

    private val workingDaysRecyclerView: RecyclerView = root.findViewById(R.id.workingDayRecyclerView)
    private val shopNameTextView: TextView = root.findViewById(R.id.txt_title)
    /**
     * Star i+1 sits at index i, and the rating loop relies on this order.
     */
    private val ratingStars: Array<ImageView> = arrayOf(
            root.findViewById(R.id.img_star1),
            root.findViewById(R.id.img_star2),
            root.findViewById(R.id.img_star3),
            root.findViewById(R.id.img_star4),
            root.findViewById(R.id.img_star5))
    private val votesTextView: TextView = root.findViewById(io.moj.motion.base.R.id.txt_vote_amount)
    private val addressTextView: TextView = root.findViewById(R.id.txt_address)
    private val distanceTextView: TextView = root.findViewById(R.id.txt_distance)
    private val phoneTextView: TextView = root.findViewById(R.id.txt_phone)
    private val phoneCallButton: Button = root.findViewById(R.id.btn_call_to_schedule)

    private val ratingLayout: View = root.findViewById(R.id.stars_layout)
    /**
     * Built once per presenter from the selected mechanic pin and handed to the map card. It may
     * be null.
     */
    private val marker: Bitmap? = MapMarkerUtils.buildRepairShopBubbleMarker(
            ContextCompat.getDrawable(root.context, R.drawable.ic_mechanic_pin_selected)
    )
    private val containerAmenities: View = root.findViewById(R.id.container_amenities)

    /**
     * Has no backing field: reads and writes go straight to the pager adapter created in init.
     */
    private var cardList: List<PhotoMapCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    private lateinit var cardsAdapter: PhotoMapCardsPagerAdapter

    init {
        recycler.layoutManager = GridLayoutManager(root.context, 2)
        phoneCallButton.setOnClickListener(clicklistener)
        val indicator = root.findViewById<CirclePageIndicator>(R.id.page_indicator)
        // The callback gets the new card list. The indicator shows only for two or more cards, and
        // INVISIBLE keeps its layout space.
        cardsAdapter = PhotoMapCardsPagerAdapter(childFragmentManager) {
            val shouldBeVisible = it.size > 1
            indicator.visibility = if (shouldBeVisible) View.VISIBLE else View.INVISIBLE
        }
        val pager = root.findViewById<ViewPager>(R.id.pager)
        pager.adapter = cardsAdapter
        indicator.setViewPager(pager)
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        pager.offscreenPageLimit = 5
    }

    fun setShopInfo(shopDetails: RepairShopDetails?, repairShop: RepairShop) {
        val context = root.context

        shopNameTextView.text = repairShop.name

        addressTextView.text = repairShop.address

        // A shop with no distance shows as 0.0 in the current unit.
        distanceTextView.text = getFormattedDistance(repairShop.distance ?: 0.0, context)

        val num = repairShop.averageRating
        if (num == null) {
            ratingLayout.visibility = View.GONE
        } else {
            // Rating in half-star steps: each star covers two steps (half, full)
            val rating = (num * 2).roundToInt()

            // With averageRating 3.7, rating is 7. Stars 1 to 3 are full (7 >= 6 at i = 2), star 4
            // is half (7 >= 7) and star 5 is an outline.
            for (i in 0 until ratingStars.size) {
                when {
                    rating >= i * 2 + 2 -> ratingStars[i].setImageResource(R.drawable.ic_star_black_24dp)
                    rating >= i * 2 + 1 -> ratingStars[i].setImageResource(R.drawable.ic_star_half_black_24dp)
                    else -> ratingStars[i].setImageResource(R.drawable.ic_star_border_black_24dp)
                }
            }

            // The vote count is set only when a rating exists, and a missing count reads as 0.
            votesTextView.text = context.getString(R.string.repair_shops_rating_count, repairShop.ratingCount
                    ?: 0)
        }

        // formatFriendly can throw NumberParseException for numbers it cannot parse. The raw
        // string is shown instead. A missing phone leaves the text null.
        try {
            phoneTextView.text = shopDetails?.phone?.let { PhoneUtils.formatFriendly(it, ResourceUtils.getLocale(context)) }
        } catch (e: NumberParseException) {
            phoneTextView.text = shopDetails?.phone
        }

        // Tracks whether amenities arrived so the container can be hidden when they did not.
        var amenities: Array<String>? = null
        shopDetails?.amenities?.let {
            amenities = it
            containerAmenities.visibility = View.VISIBLE
            recycler.adapter = AmenitiesAdapter(it.toList())
        }

        if (amenities == null) {
            containerAmenities.visibility = View.GONE
        }

        // Without opening hours the list's visibility and adapter are left as they were.
        shopDetails?.openingHours?.hours?.let {
            workingDaysRecyclerView.visibility = View.VISIBLE
            workingDaysRecyclerView.layoutManager = LinearLayoutManager(context)
            workingDaysRecyclerView.adapter = WorkingDaysAdapter(generateSchedule(it))
        }

        // Cards run in this order: background, then each picture, then a map card only when the
        // shop has coordinates.
        val images = mutableListOf<PhotoMapCard>()
        shopDetails?.backgroundUrl?.let { images += PhotoURL(it, 1f, 0f, 0f, 0f) }
        shopDetails?.pictureUrls?.forEach { images += PhotoURL(it, 1f, 0f, 0f, 0f) }
        repairShop.toLatLng()?.let { images += MapLocation(it, marker, repairShop.address, true, false) }
        cardList = images
    }

    /**
     * Returns one row per Days value in display order. A day missing from hours, or lacking either
     * time, gets a null schedule.
     */
    private fun generateSchedule(hours: ArrayList<WorkingHours>) = run {
        val orderedDays = Days.values().toMutableList().apply {
            // Move the last day to the front when the week does not start on Monday
            if (!root.context.resources.getBoolean(R.bool.repair_shop_hours_of_operation_starts_on_monday)) {
                Collections.rotate(this, 1)
            }
        }
        orderedDays.map { day ->
            val workingHours = hours.find { it.dayOfWeek == day }
            // Hours are shown only when both opening and closing times are known
            val scheduleForTheDay = listOf(workingHours?.from, workingHours?.to).takeIf { it.all { it != null } }?.let {
                with(root.context) {
                    getString(R.string.repair_shops_working_hours_format,
                            workingHours?.from?.format(),
                            workingHours?.to?.format()
                    )
                }
            }
            WorkingDaysAdapter.DayItemViewData(root.context.getString(day.displayStrResId), scheduleForTheDay)
        }
    }

    /**
     * Formats with the shared short time style of the default locale.
     */
    private fun HourMinute.format() = this.format(timeFormat)

    private fun getFormattedDistance(distance: Double, context: Context): String {
        var distanceUnit = ""
        // The unit manager comes from Koin through the application.
        val unitManager: UnitConversionManager = context.app.get()
        if (unitManager.distanceUnit == DistanceUnit.MILES) {
            distanceUnit = context.getString(R.string.mi)
        } else {
            distanceUnit = context.getString(R.string.km)
        }
        // The distance is taken to be in kilometres and converted to the user's unit. For example,
        // 12.34 km in kilometre mode gives "•  12.3 km".
        return "•  " + distanceFormat.format(unitManager.getConverter(DistanceUnit.KILOMETERS).convert(distance.toFloat())) + " " + distanceUnit
    }

    companion object {
        /**
         * Both formats are created on first use and take the default locale at that moment.
         */
        private val distanceFormat: DecimalFormat by lazy {
            DecimalFormat("0.0")
        }
        private val timeFormat: DateFormat by lazy {
            DateFormat.getTimeInstance(DateFormat.SHORT)
        }
    }
}
