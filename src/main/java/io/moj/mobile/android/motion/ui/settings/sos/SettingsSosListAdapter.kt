/*
 * Shows SOS contacts as rows with name and phone, plus a checkmark icon while a deletion selection
 * is active. Each bind stores the row's position as a tag on the item view. Click handlers read
 * that tag from the clicked view's parent to find the contact. Tapping the row reports the
 * contact. A long press or a tap on the icon asks the listener to toggle the contact for deletion,
 * and the list it returns becomes the new selection. Any data or selection change redraws every
 * row.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.data.model.sos.SosContact

internal class SettingsSosListAdapter :
        RecyclerView.Adapter<SettingsSosListAdapter.ViewHolder>(),
        View.OnClickListener, View.OnLongClickListener {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.img_icon)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
    }

    interface OnSosContactClickedListener {
        fun onSosContactClicked(contact: SosContact)
        fun onDeleteSelected(contact: SosContact): List<SosContact>
    }

    /**
     * Starts as an empty list so `getItemCount` works before `populateContactList`; that method
     * never stores null.
     */
    private var sosContactList: List<SosContact>? = ArrayList()
    /**
     * Null or empty means no selection mode, so every row hides its icon.
     */
    private var listOfSelectedContacts: List<SosContact>? = null
    private var listener: OnSosContactClickedListener? = null

    fun setOnItemSelectedListener(listener: OnSosContactClickedListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_setting_sos, parent, false)
        ).apply {
            // `onClick` and `onLongClick` read the position tag from the clicked view's parent.
            // This only works while `container_sos` and `img_icon` are direct children of the item
            // view.
            itemView.findViewById<View>(R.id.container_sos).setOnClickListener(this@SettingsSosListAdapter)
            itemView.findViewById<View>(R.id.container_sos).setOnLongClickListener(this@SettingsSosListAdapter)
            itemView.findViewById<View>(R.id.img_icon).setOnClickListener(this@SettingsSosListAdapter)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (sosContactList == null) {
            return
        }
        val context = holder.itemView.context
        // Rewritten on every bind because a recycled holder shows a different position each time.
        holder.itemView.setTag(R.id.tag_index, position)
        val contact = sosContactList!![position]
        holder.titleTextView.text = contact.name
        holder.subtitleTextView.visibility = View.VISIBLE
        holder.subtitleTextView.text = contact.phoneNumber

        // With one contact selected out of three, all three rows show the icon: a red filled check
        // on the selected row and grey empty checks on the other two.
        listOfSelectedContacts?.takeIf { it.isNotEmpty() }?.also {
            holder.imageView.visibility = View.VISIBLE
            if (it.contains(contact)) {
                holder.imageView.setImageResource(R.drawable.ic_connecting_checkmark)
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.red))
            } else {
                holder.imageView.setImageResource(R.drawable.ic_empty_checkmark)
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.cool_grey))
            }
        } ?: run {
            holder.imageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return sosContactList!!.size
    }

    override fun onClick(v: View) {
        val position = (v.parent as View).getTag(R.id.tag_index) as Int
        val contact = sosContactList!![position]
        when (v.id) {
            // The listener returns the full updated selection, which replaces the current one.
            R.id.img_icon -> listener?.onDeleteSelected(contact)?.let { selectedContacts ->
                setupSelectedContacts(selectedContacts)
            }
            R.id.container_sos -> listener?.onSosContactClicked(contact)
        }
    }

    override fun onLongClick(v: View): Boolean {
        val position = (v.parent as View).getTag(R.id.tag_index) as Int
        val contact = sosContactList!![position]
        // Long press uses the same toggle as tapping the icon, so it can start selection mode from
        // a row.
        listener?.onDeleteSelected(contact)?.let { selectedContacts ->
            setupSelectedContacts(selectedContacts)
        }
        // Returning true consumes the long press, so its release does not deliver onClick.
        return true
    }

    fun populateContactList(data: List<SosContact>?) {
        // A null list is stored as empty, which keeps `getItemCount` from failing.
        sosContactList = data.orEmpty()
        notifyDataSetChanged()
    }

    fun setupSelectedContacts(listOfSelectedContacts: List<SosContact>) {
        // Every row is redrawn, since turning selection mode on or off changes the icon of every
        // row, not just the toggled one.
        this.listOfSelectedContacts = listOfSelectedContacts
        notifyDataSetChanged()
    }
}
