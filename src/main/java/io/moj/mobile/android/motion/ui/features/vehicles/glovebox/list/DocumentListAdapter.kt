/*
 * RecyclerView adapter that lists the documents of one parent category. It uses one of three row
 * layouts: a placeholder when the list is empty, a plain document row, or a checkbox row while
 * select mode is on. Rows are stored in a private mutable list that is exposed read-only.
 * Replacing `items` or toggling `isSelectMode` rebinds every row. Plain rows pass taps and long
 * presses to the Listener, while checkbox rows write their checked state back into the list and
 * report how many items are selected.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.descriptionRes
import io.moj.motion.base.core.model.enums.iconRes
import java.text.SimpleDateFormat
import kotlin.properties.Delegates

class DocumentListAdapter(
  val parentCategory: DocumentCategory,
  isSelectMode: Boolean,
  private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Each view type is a layout resource id, so onCreateViewHolder can inflate the viewType value
   * directly.
   */
  companion object {
    private const val ITEM_TYPE_NO_DOCUMENTS = R.layout.item_document_placeholder
    private const val ITEM_TYPE_DOCUMENT = R.layout.item_document
    private const val ITEM_TYPE_DOCUMENT_SELECT = R.layout.item_document_selectable
  }

  /**
   * Setting the same value again does nothing. Leaving select mode clears every selection through
   * the items setter, which already notifies, and then the whole list is notified again.
   */
  var isSelectMode by Delegates.observable(isSelectMode) { _, oldValue, newValue ->
    if (oldValue != newValue) {
      if (!newValue) {
        // Deselect all items when leaving select mode
        items = items.map { if (it.isSelected) it.copy(isSelected = false) else it }
      }
      notifyDataSetChanged()
    }
  }

  private val _items: MutableList<DocumentListItem> = mutableListOf()
  /**
   * The setter copies into the backing list, so view holders can replace single entries in place
   * without triggering a rebind.
   */
  var items: List<DocumentListItem>
    get() = _items
    set(value) {
      _items.clear()
      _items.addAll(value)
      notifyDataSetChanged()
    }

  private val dateFormat: SimpleDateFormat by lazy { createDateFormat() }

  private fun createDateFormat() = SimpleDateFormat(DocumentListItem.ADDED_DATE_FORMAT)

  /**
   * An empty list still yields one row for the placeholder, so 0 items gives a count of 1 and 3
   * items gives 3.
   */
  override fun getItemCount() = if (items.isNotEmpty()) items.size else 1

  /**
   * The type depends only on whether the list is empty and on the mode, never on the position.
   */
  override fun getItemViewType(position: Int): Int {
    if (items.isEmpty()) {
      return ITEM_TYPE_NO_DOCUMENTS
    }
    if (isSelectMode) {
      return ITEM_TYPE_DOCUMENT_SELECT
    }
    return ITEM_TYPE_DOCUMENT
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
      .let {
        when (viewType) {
          ITEM_TYPE_DOCUMENT -> DocumentViewHolder(it)
          ITEM_TYPE_DOCUMENT_SELECT -> DocumentSelectViewHolder(it)
          ITEM_TYPE_NO_DOCUMENTS -> NoDocumentsViewHolder(it)
          else -> throw IllegalStateException("Invalid view type")
        }
      }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is DocumentViewHolder -> holder.bind()
      is DocumentSelectViewHolder -> holder.bind()
      is NoDocumentsViewHolder -> holder.display()
      else -> throw IllegalStateException("Invalid view type")
    }
  }

  private inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitleTextView = itemView.findViewById<TextView>(R.id.txt_subtitle)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
      itemView.setOnClickListener {
        // The position is read when the click happens, from the holder's current adapter position.
        listener.onDocumentClicked(items[adapterPosition])
      }
      itemView.setOnLongClickListener {
        // This marks the row as selected without notifying. If the listener then turns on select
        // mode, the rebind shows this item already checked.
        _items[adapterPosition] = items[adapterPosition].copy(isSelected = true)
        listener.onDocumentLongPress()
        true
      }
    }


    fun bind() {
      val item = items[adapterPosition]
      icon.setImageResource(item.icon(parentCategory))
      // Hidden fields use INVISIBLE rather than GONE, so they keep their space in the row, and
      // their text is cleared.
      title.isInvisible = !item.documentNameVisibility
      title.text = if (item.documentNameVisibility) item.documentName else null
      val subtitle = item.getSubtitle(itemView.context)
      subtitleTextView.isInvisible = subtitle == null
      subtitleTextView.text = subtitle
      date.isInvisible = !item.dateVisibility
      date.text =
        if (item.dateVisibility) item.formattedAddedDate(
          itemView.context,
          dateFormat
        ) else null
    }
  }

  private inner class DocumentSelectViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val selector = itemView.findViewById<CheckBox>(R.id.selector)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitleTextView = itemView.findViewById<TextView>(R.id.txt_subtitle)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
      // The checkbox does not take clicks itself; tapping anywhere on the row toggles it, which
      // reaches the checked listener set in bind.
      selector.isClickable = false
      itemView.setOnClickListener { selector.isChecked = !selector.isChecked }
    }


    fun bind() {
      // The old listener is detached first, so restoring a recycled holder's checked state does
      // not write into the list or call the Listener.
      selector.setOnCheckedChangeListener(null)

      val item = items[adapterPosition]
      selector.isChecked = item.isSelected
      title.isInvisible = !item.documentNameVisibility
      title.text = if (item.documentNameVisibility) item.documentName else null
      val subtitle = item.getSubtitle(itemView.context)
      subtitleTextView.isInvisible = subtitle == null
      subtitleTextView.text = subtitle
      date.isInvisible = !item.dateVisibility
      date.text =
        if (item.dateVisibility) item.formattedAddedDate(
          itemView.context,
          dateFormat
        ) else null

      // The listener is attached only after binding. Each user toggle stores a copy of the item
      // with the new state and reports the total selected, so two checked rows report 2.
      selector.setOnCheckedChangeListener { _, isChecked ->
        _items[adapterPosition] = items[adapterPosition].copy(isSelected = isChecked)
        listener.onDocumentsSelectionChanged(items.count { it.isSelected })
      }
    }
  }

  private inner class NoDocumentsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val logo = itemView.findViewById<ImageView>(R.id.logo)
    private val description = itemView.findViewById<TextView>(R.id.description)

    fun display() {
      // The placeholder shows the parent category's own icon and description.
      logo.setImageResource(parentCategory.iconRes)
      description.setText(parentCategory.descriptionRes)
    }
  }

  /**
   * Callbacks to the screen hosting the list, for taps, long presses and the count of selected
   * documents.
   */
  interface Listener {
    fun onDocumentClicked(item: DocumentListItem)
    fun onDocumentLongPress()
    fun onDocumentsSelectionChanged(documentsSelected: Int)
  }
}
