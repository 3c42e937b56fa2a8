/*
 * Splits diagnostic codes into an active section and an ignored section and shows them in a
 * RecyclerView, where each section gets a header row only when it has entries. setItems rebuilds
 * both lists and prunes updatingDtcs. onBindViewHolder turns each adapter position into a header
 * or a code through the two section counts, and shows a spinner instead of the overflow button for
 * codes with a key in updatingDtcs. DtcItemHolder fills a row and passes row taps and ignore menu
 * choices to OnItemClickListener as adapter positions, which getDtcItem turns back into codes.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.util.ContentUtils
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DtcCarStatusAdapter(private var clickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val activeDtcs = ArrayList<DiagnosticCode>()
    private val ignoredDtcs = ArrayList<DiagnosticCode>()
    /**
     * Keyed by DiagnosticCode.code. Nothing in this class adds entries; any key present makes its
     * row show the spinner until setItems or clearUpdatingStatus removes it.
     */
    val updatingDtcs = HashMap<String, Boolean>()
    private val VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_ITEM = 1

    companion object {
        private const val DATE_FORMAT = "MM/dd/yyyy"
        private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false))
        } else {
            return DtcItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dtc, parent, false), clickListener)
        }
    }

    /**
     * Covers the active header and its rows. Example: with 3 active codes the section count is 4,
     * so positions 0 to 3 are active; with none, no position is.
     */
    private fun isInActiveSection(position: Int): Boolean {
        val activeDtcSectionCount = activeDtcSectionCount
        return activeDtcSectionCount > 0 && position < activeDtcSectionCount
    }

    fun getDtcItem(position: Int): DiagnosticCode? {
        // -1 is RecyclerView.NO_POSITION, which adapterPosition reports once a row is no longer
        // bound.
        if (isHeader(position) || position == -1) return null
        // The trailing -1 skips the section header. Example: 2 active and 3 ignored codes give an
        // active count of 3. Positions 1 and 2 map to activeDtcs[0] and [1], position 3 is the
        // ignored header, and position 4 maps to ignoredDtcs[4 - 3 - 1] = ignoredDtcs[0].
        return if (isInActiveSection(position)) activeDtcs[position - 1] else ignoredDtcs[position - activeDtcSectionCount - 1]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val context = holder.itemView.context
        val attrValue = TypedValue()
        context.theme.resolveAttribute(R.attr.bodyTextOneColor, attrValue, true)

        if (isHeader(pos)) {
            holder as HeaderViewHolder
            // Position 0 with active codes present gets the active title; the only other header is
            // the ignored one.
            holder.titleTextView.text = if (isInActiveSection(pos)) context.getString(R.string.car_status_issues_active) else context.getString(R.string.car_status_issues_ignored)
        } else {
            holder as DtcItemHolder
            val dtc = getDtcItem(pos)!!
            if (!updatingDtcs.containsKey(dtc.code)) {
                holder.overflowButtonVisibility = View.VISIBLE
                holder.spinner.visibility = View.GONE
            } else {
                holder.overflowButtonVisibility = View.GONE
                holder.spinner.visibility = View.VISIBLE
            }
            // bind runs after the visibility choice above, so its tire, oil and brake checks can
            // still hide the overflow button on a row that isn't updating.
            holder.bind(dtc)

        }
    }

    override fun getItemCount(): Int {
        // Both counts include their header, so two empty lists give zero rows.
        return activeDtcSectionCount + ignoredDtcSectionCount
    }

    fun setItems(dtcs: ArrayList<DiagnosticCode>) {
        activeDtcs.clear()
        ignoredDtcs.clear()
        for (item in dtcs) {
            // A code goes to the ignored list only when SanityUtils.isTrue accepts its ignored
            // flag; every other code is active, in input order.
            if (SanityUtils.isTrue(item.ignored)) {
                ignoredDtcs.add(item)
            } else {
                activeDtcs.add(item)
            }
        }

        // Drop the updating mark of a code once the new list shows its changed ignored state
        for (key in HashMap(updatingDtcs).keys) {
            for (server in dtcs) {
                if (server.code == key) {
                    // Example: a key stored as false whose code now arrives with ignored true is
                    // removed, and its row gets the overflow button back. A code that arrives with
                    // the stored value keeps its spinner, and so does a key with no matching code.
                    if (SanityUtils.isTrue(updatingDtcs[key]) != SanityUtils.isTrue(server.ignored)) {
                        if (updatingDtcs.containsKey(key)) {
                            updatingDtcs.remove(key)
                        }
                    }
                }
            }
        }
        // A full refresh is needed because changing either list can move the ignored header and
        // every row after it.
        notifyDataSetChanged()
    }

    /**
     * Drops the spinner mark for one code without waiting for a new list, then redraws every row.
     */
    fun clearUpdatingStatus(code: String) {
        updatingDtcs.remove(code)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    private fun isHeader(position: Int): Boolean {
        val activeDtcSectionCount = activeDtcSectionCount
        val ignoredDtcSectionCount = ignoredDtcSectionCount
        // && binds tighter than ||. Example: with no active codes and 2 ignored ones, the active
        // count is 0, so the second clause puts the ignored header at position 0.
        return activeDtcSectionCount > 0 && position == 0 || ignoredDtcSectionCount > 0 && activeDtcSectionCount == position
    }

    /**
     * Section size is the list size plus one header row, or 0 when the list is empty. The same
     * rule applies to ignoredDtcSectionCount.
     */
    private val activeDtcSectionCount: Int
        private get() {
            var sectionCount = activeDtcs.size
            if (sectionCount > 0) {
                sectionCount++
            }
            return sectionCount
        }

    private val ignoredDtcSectionCount: Int
        private get() {
            var sectionCount = ignoredDtcs.size
            if (sectionCount > 0) {
                sectionCount++
            }
            return sectionCount
        }

    /**
     * Holds the views of one code row. dtc is lateinit and set only by bind, so onClick relies on
     * bind having run first.
     */
    open class DtcItemHolder(itemView: View, private val clickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val container: View = itemView.findViewById(R.id.container_item)
        val dateTextView = itemView.findViewById<TextView>(R.id.txt_date)
        val titleTextView = itemView.findViewById<TextView>(R.id.txt_title)
        private val overflowButton = itemView.findViewById<ImageView>(R.id.btn_overflow)
        val descriptionTextView = itemView.findViewById<TextView>(R.id.txt_description)
        val severityIconImageView = itemView.findViewById<ImageView>(R.id.severity_icon)
        private lateinit var dtc: DiagnosticCode
        val spinner: View = itemView.findViewById(R.id.img_spinner)

        var overflowButtonVisibility: Int
            get() = overflowButton.visibility
            set(visibility) {
                overflowButton.visibility = visibility
            }

        /**
         * A null timestamp gives an empty string. Otherwise Joda parses the text to millis and
         * ContentUtils formats them as a localized date.
         */
        private fun getDateText(dtc: DiagnosticCode): String = dtc.timestamp?.let {
            ContentUtils.formatLocalizedDate(Date(DateTime.parse(dtc.timestamp).millis)).orEmpty()
        }.orEmpty()

        private fun getTitleText(dtc: DiagnosticCode): String {
            val dtcDescriptor = dtc.code
            return dtcDescriptor
        }

        private val iconResId: Int
            private get() {
                return R.drawable.ic_error_black_24dp
            }

        /**
         * Returns a theme attribute id, not a colour; bind resolves it with resolveColorAttr. HIGH
         * and CRITICAL get statusThreeColor, MEDIUM, LOW and UNKNOWN get statusTwoColor, and any
         * other value, including null, gets statusOneColor.
         */
        fun getIconColorResId(dtc: DiagnosticCode): Int {
            return when (dtc.severity) {
                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.attr.statusThreeColor
                RiskSeverity.MEDIUM, RiskSeverity.LOW, RiskSeverity.UNKNOWN -> R.attr.statusTwoColor
                else -> R.attr.statusOneColor
            }
        }

        private fun getDescriptionText(dtc: DiagnosticCode): String {
            return dtc.description.orEmpty()
        }

        fun bind(dtc: DiagnosticCode) {
            val context = itemView.context
            this.dtc = dtc
            severityIconImageView.setImageResource(iconResId)
            severityIconImageView.imageTintList = ColorStateList.valueOf(context.resolveColorAttr(getIconColorResId(dtc)))

            titleTextView.text = getTitleText(dtc)
            dateTextView.text = getDateText(dtc)
            // The row and the overflow button share this holder as their listener; onClick tells
            // them apart by the view it receives.
            itemView.setOnClickListener(this)
            overflowButton.setOnClickListener(this)
            descriptionTextView.text = getDescriptionText(dtc)
            val dtcName = dtc.code
            // Do not remove or ignore tire pressure DTCs
            if (!dtcName.contains(context.getString(R.string.vehicle_dtc_tire_pressure_low))
                    && !dtcName.contains(context.getString(R.string.vehicle_dtc_tire_pressure_very_low))
                    && !dtcName.contains(context.getString(R.string.vehicle_dtc_tire_pressure_issue))) {
                // These checks are substring matches of the code against localized strings. For
                // codes that are not tire pressure, oil level, temperature or pressure and brake
                // fluid codes also lose the overflow button. Other codes keep the visibility that
                // onBindViewHolder set.
                if (dtcName.contains(context.getString(R.string.vehicle_timeline_type_oil_level))
                        || dtcName.contains(context.getString(R.string.vehicle_timeline_type_oil_temperature))
                        || dtcName.contains(context.getString(R.string.vehicle_timeline_type_oil_pressure))
                        || dtcName.contains(context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title))) {
                    overflowButtonVisibility = View.GONE
                }
                return
            }
            // Tire pressure codes reach this line only, so their overflow button is hidden no
            // matter what their update state is.
            overflowButtonVisibility = View.GONE
        }

        override fun onClick(view: View) {
            if (view == overflowButton) {
                val context = view.context
                val popup = PopupMenu(context, view)

                popup.inflate(R.menu.menu_dtc_ignore)
                // Any menu item reports onIgnoreDtcClicked. The listener decides whether that
                // means ignore or unignore.
                popup.setOnMenuItemClickListener {
                    clickListener?.onIgnoreDtcClicked(adapterPosition)
                    true
                }
                var menuText = ""
                // The single menu item's title switches between ignore and unignore according to
                // the bound code's current ignored flag.
                menuText = if (SanityUtils.isTrue(dtc.ignored)) {
                    context.getString(R.string.car_status_issues_dtc_unignore)
                } else {
                    context.getString(R.string.car_status_issues_dtc_ignore)
                }
                popup.menu.findItem(R.id.item_dtc_ignore).title = menuText
                // The menu is shown through MenuPopupHelper anchored on the overflow button;
                // popup.show() itself is never called.
                val popupHelper = MenuPopupHelper(context,
                        popup.menu as MenuBuilder,
                        view)
                popupHelper.show()
            } else {
                clickListener?.onItemClicked(adapterPosition)
            }
        }
    }

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleTextView: TextView = root.findViewById(R.id.txt_header)
    }

    /**
     * Both callbacks receive adapter positions, which count header rows, so a listener has to use
     * getDtcItem to get the code back.
     */
    interface OnItemClickListener {
        fun onItemClicked(position: Int)
        fun onIgnoreDtcClicked(position: Int)
    }
}
