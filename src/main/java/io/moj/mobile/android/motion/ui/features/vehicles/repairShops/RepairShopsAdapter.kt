/*
 * Binds repair shops to list rows: name, address, distance in the user's unit and a five-star
 * rating. At most one row is highlighted as selected. Assigning shops or changing the selection
 * redraws the whole list. Row clicks pass the clicked shop to the listener given at construction,
 * while the selection is set separately through selectedByPotion and deselectedAnyShop.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.model.repairshops.RepairShop
import org.koin.android.ext.android.get
import java.text.DecimalFormat
import kotlin.math.roundToInt

class RepairShopsAdapter(
    @ColorInt private val selectionBackground: Int,
    private val listener: (RepairShop) -> Unit
) :
    RecyclerView.Adapter<RepairShopsAdapter.ViewHolder>() {

    var shops: List<RepairShop> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Adapter position of the highlighted row. DEFAULT_INDEX_NONE_SELECTED_SHOP (-1) matches no
     * position, so then no row is highlighted.
     */
    private var selectedItemPosition = DEFAULT_INDEX_NONE_SELECTED_SHOP

    /**
     * One "#.#" format is created on first use and shows at most one decimal, e.g. 3.27 becomes
     * 3.3 and 4.0 becomes 4.
     */
    private val distanceFormat: DecimalFormat by lazy { DecimalFormat("#.#") }

    companion object {
        const val DEFAULT_INDEX_NONE_SELECTED_SHOP: Int = -1
    }

    /**
     * The position is stored without a range check; a value outside the list simply highlights no
     * row.
     */
    fun selectedByPotion(position: Int) {
        selectedItemPosition = position
        notifyDataSetChanged()
    }

    fun deselectedAnyShop() {
        selectedItemPosition = DEFAULT_INDEX_NONE_SELECTED_SHOP
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_repair_shop, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = shops.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    private fun getFormattedDistance(distance: Double, context: Context): String {
        // The distance comes in kilometres and is shown in the user's unit.
        val unitConversionManager = context.app.get<UnitConversionManager>()
        // MILES selects the mi string resource, and any other unit falls back to the km one.
        val distanceUnitName = if (unitConversionManager.distanceUnit == DistanceUnit.MILES)
            context.getString(R.string.mi)
        else
            context.getString(R.string.km)

        // The value goes through the converter obtained for KILOMETERS and then distanceFormat. A
        // bullet and two spaces come before it.
        return "\u2022  ${distanceFormat.format(unitConversionManager.getConverter(DistanceUnit.KILOMETERS).convert(distance.toFloat()))} $distanceUnitName"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val context = itemView.context

        init {
            itemView.setOnClickListener {
                // adapterPosition can be NO_POSITION, e.g. after notifyDataSetChanged and before
                // the next layout, and such clicks are dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener(shops[position])
            }
        }

        /**
         * The star views are looked up once per holder. Entries are nullable and used through safe
         * calls, so a missing view is skipped.
         */
        private val star: Array<ImageView?> = arrayOf(
            itemView.findViewById(R.id.img_star1),
            itemView.findViewById(R.id.img_star2),
            itemView.findViewById(R.id.img_star3),
            itemView.findViewById(R.id.img_star4),
            itemView.findViewById(R.id.img_star5)
        )

        fun bind() {
            // Uses the holder's current adapterPosition rather than the position passed to
            // onBindViewHolder.
            val shop = shops[adapterPosition]
            itemView.findViewById<TextView>(R.id.nameTextView).text = shop.name

            val backgroundColor = if (adapterPosition == selectedItemPosition)
                selectionBackground
            else
                context.resolveColorRes(R.color.white)
            itemView.setBackgroundColor(backgroundColor)

            // A null distance leaves the text empty.
            itemView.findViewById<TextView>(R.id.distanceTextView).text = shop.distance?.let {
                getFormattedDistance(
                    it,
                    context
                )
            }

            itemView.findViewById<TextView>(R.id.address1TextView).text =
                shop.address?.let { "$it," }

            // With no average rating the whole rating row is hidden, and the star images of a
            // reused holder are left unchanged.
            if (shop.averageRating == null) {
                itemView.findViewById<LinearLayout>(R.id.rating).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.rating).visibility = View.VISIBLE
                val itemViewTxtVoteAmount: TextView = itemView.findViewById(R.id.txt_vote_amount)
                itemViewTxtVoteAmount.text = context.getString(
                    R.string.repair_shops_rating_count,
                    shop.ratingCount ?: 0
                )

                // ratings are counted in half stars
                val stars = ((shop.averageRating ?: 0.0) * 2).roundToInt()

                // Star i is full when stars >= 2i+2, half when stars == 2i+1, and empty otherwise.
                // With 7 half stars, stars 0 to 2 are full, star 3 is half and star 4 is empty.
                for (i in 0..4) {
                    if (stars >= (i * 2 + 1)) {
                        star[i]?.setImageResource(
                            if (stars >= (i * 2 + 2)) {
                                R.drawable.ic_star_black_24dp
                            } else {
                                R.drawable.ic_star_half_black_24dp
                            }
                        )
                    } else {
                        star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)
                    }
                }
            }
        }
    }
}
