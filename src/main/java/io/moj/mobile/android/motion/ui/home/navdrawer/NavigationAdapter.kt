package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * menu 2 enables every row. menu 1 also enables DEVICES. Any other value enables only items marked
 * activeInEmptyState.
 */
class NavigationAdapter(
    private val context: Context,
    private var navigationItems: List<NavigationItem>,
    private val menu: Int
) : RecyclerView.Adapter<NavigationAdapter.ItemViewHolder>() {

    interface OnNavigationListener {
        fun onNavigationItemSelected(item: NavigationItem)
    }

    private var listener: OnNavigationListener? = null

    private val exclamations = mutableListOf<NavigationItem>()

    private var inactiveColor: Int

    init {
        // The inactive colour is the same for every row, so it is resolved once rather than on
        // each bind.
        inactiveColor = context.resolveColorAttr(R.attr.bodyTextTwoColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nav, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindItem(holder, position)
    }

    private fun onBindItem(holder: ItemViewHolder, position: Int) {
        val item = navigationItems[position]

        // Holders are recycled, so every bind resets all state: selection, clickability, listener,
        // colour, indicator and icon visibility.
        holder.itemView.isSelected = false

        // Unless this is menu 2, the item is active in an empty state, or it is the devices
        // item in menu 1, disable the item and grey out the text.
        val showNavigation =
            (menu == 2) || item.activeInEmptyState || (item == NavigationItem.DEVICES && menu == 1)
        if (showNavigation) {
            holder.itemView.isClickable = true
            holder.itemView.isEnabled = true
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so the
                // item stays correct after rows move.
                val clickedPosition = holder.adapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    listener?.onNavigationItemSelected(navigationItems[clickedPosition])
                }
            }
            holder.titleTextView.setTextColor(context.resolveColorAttr(item.activeTextAttrColorId))
        } else {
            holder.itemView.isClickable = false
            holder.itemView.isEnabled = false
            // The listener is cleared so a recycled holder cannot fire a click left over from an
            // earlier enabled item.
            holder.itemView.setOnClickListener(null)
            holder.titleTextView.setTextColor(inactiveColor)
        }

        // Set the title text
        holder.titleTextView.text = item.formattedTitle(context)

        // If this item is "exclaimed", indicate it
        if (exclamations.contains(item)) {
            holder.exclImageView.visibility = View.VISIBLE
        } else {
            holder.exclImageView.visibility = View.GONE
        }

        // Show icon if needed
        if (item.iconResId != 0) {
            holder.iconImageView.setImageResource(item.iconResId)
            holder.iconImageView.visibility = View.VISIBLE
        } else {
            holder.iconImageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return navigationItems.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val exclImageView: View = itemView.findViewById(R.id.img_exclamation)
        internal val iconImageView: ImageView = itemView.findViewById(R.id.img_icon)
    }

    /**
     * Add an exclamation indicator next to the given navigation item, to indicate that
     * something is amiss with this specific item.
     *
     * @param item Item that should have the exclamation indicator.
     */
    fun addExclamation(item: NavigationItem) {
        // exclamations is a list, so adding an item twice needs two removals before its indicator
        // disappears.
        exclamations.add(item)
        // The whole list is rebound because the item's row position is not looked up.
        notifyDataSetChanged()
    }

    /**
     * Remove the exclamation from the given navigation item.
     *
     * @param item Item to remove the exclamation indicator from.
     */
    fun removeExclamation(item: NavigationItem) {
        exclamations.remove(item)
        notifyDataSetChanged()
    }

    /**
     * Set the listener for navigation callbacks
     *
     * @param listener Listener instance
     */
    internal fun setOnNavigationListener(listener: OnNavigationListener) {
        this.listener = listener
    }
}
