/*
 * Shows the roadside assistance contact and car details as a RecyclerView list of headers, titled
 * value rows and a divider, built from an optional AllstateRequest. initItems flattens the request
 * into a fixed list of sealed Item objects. getItemViewType maps each item to a layout id,
 * onCreateViewHolder inflates that layout, and the holders bind titles, values or placeholders. A
 * row's title string id doubles as its kind, so each click goes to the matching ClickListener
 * callback along with the row's adapter position. isNotFulfilled reports whether any value row is
 * still empty, and callers use it to gate the next step.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.core.model.AllstateRequest

/**
 * When allstateRequest is null, every value row starts empty and shows its placeholder.
 */
class AdditionalInfoAdapter(context: Context,
                            private val allstateRequest: AllstateRequest?,
                            private val enableDescriptionEditing: Boolean,
                            private val itemClickListener: ClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG = "AdditionalInfoAdapter"

        // View types are same as layout ids
        private const val VIEW_TYPE_HEADER = R.layout.item_info_header
        private const val VIEW_TYPE_ITEM = R.layout.item_info_title_value
        private const val VIEW_TYPE_SEPARATOR = R.layout.item_nav_divider
    }

    interface ClickListener {
        fun onPhoneItemClicked(item: Item.ContentItem, position: Int)
        fun onMakeItemClicked(item: Item.ContentItem, position: Int)
        fun onModelItemClicked(item: Item.ContentItem, position: Int)
        fun onYearItemClicked(item: Item.ContentItem, position: Int)
        fun onColorItemClicked(item: Item.ContentItem, position: Int)
    }

    private val context: Context

    /**
     * Holds the rows in display order: header, phone, divider, header, make, model, year, color.
     * For any request, positions 0 to 7 are therefore fixed.
     */
    private val itemsList = ArrayList<Item>()

    init {
        this.context = context
        initItems()
    }

    /**
     * Initializes the list of items to populate the RecyclerView
     */
    fun initItems() {
        // Clearing first lets initItems run again to rebuild from the request without duplicating
        // rows; any value set on the old ContentItem objects is dropped.
        itemsList.clear()
        // Contact details
        itemsList += Item.HeaderItem(R.string.roadside_assistance_additional_info_contacts_details)
        itemsList += Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_title, allstateRequest?.phone)
        itemsList += Item.SeparatorItem()
        // Car details
        itemsList += Item.HeaderItem(R.string.settings_car_header_car_details)
        itemsList += Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_car_make_title, allstateRequest?.make)
        itemsList += Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_car_model_title, allstateRequest?.model)
        // Year is kept as text, so a year of 2015 is shown as "2015".
        itemsList += Item.ContentItem(R.string.year, allstateRequest?.year?.toString())
        // Color shows its key, not a localized name.
        itemsList += Item.ContentItem(R.string.color, allstateRequest?.color?.key)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is itself the layout resource id, so it can be inflated directly.
        val view = inflater.inflate(viewType, parent, false)

        var holder: RecyclerView.ViewHolder? = null

        when (viewType) {
            VIEW_TYPE_HEADER -> holder = HeaderHolder(view)
            VIEW_TYPE_ITEM -> holder = ContentHolder(view)
            VIEW_TYPE_SEPARATOR -> holder = SeparatorHolder(view)
        }

        // Each type that getItemViewType returns has a branch above, so the holder is set for all
        // of them.
        return holder!!
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemsList[position]
        // SeparatorHolder has no data to bind and is skipped here.
        when (holder) {
            is HeaderHolder -> holder.onBind(item)
            is ContentHolder -> holder.onBind(item)
        }
    }

    override fun getItemViewType(position: Int) = when (itemsList[position]) {
        is Item.HeaderItem   -> VIEW_TYPE_HEADER
        is Item.ContentItem  -> VIEW_TYPE_ITEM
        is Item.SeparatorItem -> VIEW_TYPE_SEPARATOR
    }

    sealed class Item(val titleResId: Int? = null) {
        class HeaderItem(headerResId: Int?) : Item(headerResId)
        /**
         * The title id also identifies the row kind for click routing and placeholders, so it has
         * to equal one of the InfoItemHolder TYPE constants.
         */
        class ContentItem(itemTitle: Int? = 0, initial: String?) : Item(itemTitle) {
            /**
             * Mutable so a listener can store a chosen value in the row and then have that
             * position rebound.
             */
            var value: String? = initial
        }
        class SeparatorItem : Item()
    }


    class HeaderHolder(view: View) : InfoItemHolder(view)

    /**
     * Declared inner so it can reach the adapter's listener, editing flag and context.
     */
    inner class ContentHolder(view: View) : InfoItemHolder(view), View.OnClickListener {
        private val valueTextView = view.findViewById(R.id.item_value) as TextView

        private lateinit var item: Item.ContentItem

        private val TYPE_PHONE_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_make_placeholder
        private val TYPE_MAKE_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_make_placeholder
        private val TYPE_MODEL_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_model_placeholder
        private val TYPE_YEAR_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_year_hint
        private val TYPE_COLOR_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_color_hint

        override fun onClick(view: View?) {
            val clickedItem = item
            with (itemClickListener) {
                // Routing relies on the title id set in initItems; a ContentItem with any other
                // title triggers no callback.
                when (clickedItem.titleResId) {
                    TYPE_PHONE -> onPhoneItemClicked(clickedItem, adapterPosition)
                    TYPE_MAKE -> onMakeItemClicked(clickedItem, adapterPosition)
                    TYPE_MODEL -> onModelItemClicked(clickedItem, adapterPosition)
                    TYPE_YEAR -> onYearItemClicked(clickedItem, adapterPosition)
                    TYPE_COLOR -> onColorItemClicked(clickedItem, adapterPosition)
                }
            }
        }

        override fun onBind(item: Item) {
            super.onBind(item)
            this.item = (item as Item.ContentItem)
            // Set on every bind because a recycled holder may have shown another row.
            itemView.setOnClickListener(this)
            // The title is shown disabled while the item has no value; a missing value shows a placeholder
            titleTextView.isEnabled = item.value != null
            when(item.titleResId) {
                TYPE_PHONE -> {
                    valueTextView.text = item.value?.let { value ->
                        val phoneNumberTitle = view.context.getString(TYPE_PHONE)
                        // The regex puts a space after every character, so "5551234" becomes "5 5
                        // 5 1 2 3 4 " and the digits are announced one by one after the title.
                        view.contentDescription = phoneNumberTitle + value.replace(".".toRegex(), "$0 ")
                        val locale = ResourceUtils.getLocale(itemView.context)
                        PhoneUtils.formatFriendly(value, locale)
                    } ?: getPlaceholder()
                }
                else -> valueTextView.text = item.value ?: getPlaceholder()
            }

            // Only allow changing make, model and year if the make, model and year came back unknown from allstate
            itemView.isClickable = when (item.titleResId) {
                // Phone and color rows stay clickable whatever the flag says.
                TYPE_MAKE, TYPE_MODEL, TYPE_YEAR -> enableDescriptionEditing
                else -> true
            }
        }

        /**
         * Returns the placeholder text shown when the item has no value
         */
        private fun getPlaceholder() =
                context.getString(when (item.titleResId) {
                    TYPE_PHONE -> TYPE_PHONE_PLACEHOLDER
                    TYPE_MAKE -> TYPE_MAKE_PLACEHOLDER
                    TYPE_MODEL -> TYPE_MODEL_PLACEHOLDER
                    TYPE_YEAR -> TYPE_YEAR_PLACEHOLDER
                    TYPE_COLOR -> TYPE_COLOR_PLACEHOLDER
                    else -> 0
                })
    }

    class SeparatorHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Base for the header and value holders, so both layouts need an item_title TextView.
     */
    abstract class InfoItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view = view
        val titleTextView = view.findViewById(R.id.item_title) as TextView

        /**
         * These equal the title ids passed to ContentItem in initItems, which is what lets onClick
         * and getPlaceholder tell the rows apart.
         */
        companion object {
            const val TYPE_PHONE = R.string.roadside_assistance_additional_info_mobile_title
            const val TYPE_MAKE = R.string.roadside_assistance_additional_info_mobile_car_make_title
            const val TYPE_MODEL = R.string.roadside_assistance_additional_info_mobile_car_model_title
            const val TYPE_YEAR = R.string.year
            const val TYPE_COLOR = R.string.color
        }

        /**
         * Separator items carry no title id, so nothing is set for them.
         */
        open fun onBind(item: Item) {
            item.titleResId?.let {
                titleTextView.setText(it)
            }
        }
    }

    /**
     * Returns true if any of the five value rows is null; headers and the divider are ignored, and
     * an empty string counts as filled.
     */
    fun isNotFulfilled(): Boolean {
        return itemsList.filterIsInstance<Item.ContentItem>().let {
            it.any { it.value == null }
        }
    }
}
