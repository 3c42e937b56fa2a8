/*
 * Binds a list of document menu items to editable rows, choosing one of five row kinds for each
 * item from its class and whether it is editable. getItemViewType maps each item to a ViewType and
 * returns its ordinal, and onCreateViewHolder turns that ordinal back into a layout and a holder
 * class. Photo rows and read-only text rows report taps to the OnEditListener. Input rows write
 * each keystroke into their DocumentTextMenuItem and report it at once. Every holder reads its
 * item from the shared items list through adapterPosition, so that list must match what the
 * RecyclerView shows.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.editIconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.editPlaceholder
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getEditTitle
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.isEditable
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.util.imagesRetrievalApiUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.get

class DocumentEditAdapter(private val documentCategory: DocumentCategory,
                          private val editListener: OnEditListener) : DocumentMenuAdapter() {

    /**
     * Built once, on the first bind of a date row, and then reused; it formats dates in the
     * device's default locale.
     */
    private val dateFormat : SimpleDateFormat by lazy { SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault()) }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Branch order matters: DocumentPhoneMenuItem is a DocumentTextMenuItem subclass, so it
        // must be matched before the plain text case. A text item gets an input row only when
        // isEditable holds; otherwise it shares the read-only text row with date and text-resource
        // items.
        val viewType = when (item) {
            is DocumentPhotoMenuItem -> ViewType.ITEM_TYPE_PHOTO
            is DocumentDateMenuItem, is DocumentTextResMenuItem -> ViewType.ITEM_TYPE_TEXT
            is DocumentCurrencyMenuItem -> ViewType.ITEM_TYPE_CURRENCY
            is DocumentPhoneMenuItem -> ViewType.ITEM_TYPE_PHONE
            is DocumentTextMenuItem -> if (item.isEditable) ViewType.ITEM_TYPE_EDIT_TEXT else ViewType.ITEM_TYPE_TEXT
        }
        // The ordinal serves as the int view type, and onCreateViewHolder decodes it again through
        // ViewType.values().
        return viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(parent.context)
                    .inflate(ViewType.values()[viewType].layoutResId, parent, false)
                    .let {
                        // Edit-text, currency and phone rows share one layout, so only the holder
                        // class sets their keyboard type and length limit.
                        when (viewType) {
                            ViewType.ITEM_TYPE_PHOTO.ordinal -> PhotoViewHolder(it)
                            ViewType.ITEM_TYPE_CURRENCY.ordinal -> CurrencyViewHolder(it)
                            ViewType.ITEM_TYPE_EDIT_TEXT.ordinal -> EditTextViewHolder(it)
                            ViewType.ITEM_TYPE_TEXT.ordinal -> TextViewHolder(it)
                            ViewType.ITEM_TYPE_PHONE.ordinal -> PhoneViewHolder(it)
                            else -> error("Invalid view type")
                        }
                    }

    /**
     * Shows a document photo and, when the row is clickable, reports the item to the listener on a
     * tap.
     */
    private inner class PhotoViewHolder(itemView: View) : DocumentMenuAdapter.ViewHolder(itemView) {
        private val photo: ImageView

        init {
            photo = itemView.findViewById(R.id.photo)
            itemView.setOnClickListener {
                editListener.onMenuItemEdit(items[adapterPosition])
            }
        }

        override fun bind() {
            resolveClickability()
            val picasso: Picasso = itemView.context.app.get()
            // A recycled row may still have a load running for its previous item; cancelling it
            // stops the old image from landing in this row.
            picasso.cancelRequest(photo)
            val item = items[adapterPosition] as DocumentPhotoMenuItem
            val url = if (!item.imageUri.toString().startsWith("file://")) {
                //remote image, resolved through the images API
                (itemView.context.applicationContext as? App)
                        ?.get<MojioClient>()
                        ?.environment
                        ?.imagesRetrievalApiUrl(item.imageUri.toString(), itemView.context)
            } else {
                //local storage file
                item.imageUri.toString()
            }
            // NO_CACHE and NO_STORE bypass Picasso's memory cache for both lookup and storage, so
            // every bind loads the image again.
            picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(photo)
        }

        private fun resolveClickability() {
            // This runs after setOnClickListener, which turns clickability on, so a non-editable
            // photo ignores taps.
            itemView.isClickable = items[adapterPosition].isEditable
        }
    }

    /**
     * Input row for a DocumentTextMenuItem; its subclasses change only the EditText's input type
     * and filters.
     */
    open inner class EditTextViewHolder(itemView: View) : ViewHolder(itemView) {
        private val inputLayout: TextInputLayout
        private val input: EditText
        private val icon: ImageView

        private var textWatcher: TextWatcher

        init {
            inputLayout = itemView.findViewById(R.id.glovebox_details_text_input)
            input = itemView.findViewById(R.id.glovebox_details_edit)
            icon = itemView.findViewById(R.id.glovebox_details_item_icon)
            textWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // adapterPosition can be NO_POSITION (-1) when the row no longer maps to an
                    // item, so the bounds check drops such edits. The item is changed in place in
                    // the shared list before the listener gets it, so the listener sees the text
                    // including this keystroke.
                    if (adapterPosition >= 0 && adapterPosition < items.size) {
                        (items[adapterPosition] as DocumentTextMenuItem).text = s.toString()
                        editListener.onMenuItemEdit(this@DocumentEditAdapter.items[adapterPosition])
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            }
        }

        override fun bind() {
            val item = items[adapterPosition] as DocumentTextMenuItem
            // The watcher is detached while setText fills the field, so a stored value being shown
            // is not written back or reported as a user edit; it is attached again at the end.
            input.removeTextChangedListener(textWatcher)
            input.setText(item.text)
            inputLayout.hint = item.getEditTitle(inputLayout.context)
            icon.setImageResource(item.editIconRes(documentCategory))
            input.addTextChangedListener(textWatcher)
        }
    }

    /**
     * This init runs after EditTextViewHolder's init and configures the same EditText that input
     * holds.
     */
    private inner class CurrencyViewHolder(itemView: View) : EditTextViewHolder(itemView) {
        init {
            itemView.findViewById<EditText>(R.id.glovebox_details_edit).apply {
                inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                // Gives a decimal number keyboard; the LengthFilter caps the text at
                // MAX_NUMBER_LENGTH, so once 16 characters are entered a 17th is rejected.
                filters = arrayOf(InputFilter.LengthFilter(MAX_NUMBER_LENGTH))
            }
        }
    }

    private inner class PhoneViewHolder(itemView: View) : EditTextViewHolder(itemView) {
        init {
            itemView.findViewById<EditText>(R.id.glovebox_details_edit).apply {
                // Gives a phone keypad; text syncing comes from EditTextViewHolder.
                inputType = InputType.TYPE_CLASS_PHONE
            }
        }
    }

    /**
     * Read-only row showing an icon, a title and a value line; tapping reports the item only when
     * it is editable.
     */
    private open inner class TextViewHolder(itemView: View) : DocumentMenuAdapter.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.txt_title)
        private val subtitle: TextView = itemView.findViewById(R.id.txt_subtitle)
        private val icon: ImageView = itemView.findViewById(R.id.glovebox_details_item_icon)

        init {
            itemView.setOnClickListener {
                editListener.onMenuItemEdit(this@DocumentEditAdapter.items[adapterPosition])
            }
        }

        private fun getDateDefault(): Date {
            return Date()
        }

        override fun bind() {
            resolveClickability()
            val item = items[adapterPosition]
            icon.setImageResource(item.editIconRes(documentCategory))
            title.text = item.getEditTitle(title.context)
            // A date item with no date shows the current date. A text item or text-resource item
            // with no value shows its editPlaceholder string.
            subtitle.text = when (item) {
                is DocumentDateMenuItem -> dateFormat.format(item.date ?: getDateDefault())
                is DocumentTextMenuItem -> item.text ?: context.getString(item.editPlaceholder)
                is DocumentTextResMenuItem -> context.getString(item.textResId ?: item.editPlaceholder)
                else -> error("Invalid view type")
            }
        }

        private fun resolveClickability() {
            // As in PhotoViewHolder, this follows the listener set in init, so it alone decides
            // whether taps get through.
            itemView.isClickable = items[adapterPosition].isEditable
        }
    }

    /**
     * Called with the item on each photo or text-row tap and on each keystroke in an input row.
     */
    interface OnEditListener {
        fun onMenuItemEdit(item: DocumentMenuItem)
    }

    companion object {

        private const val DATE_FORMAT_PATTERN = "MMM d, yyyy"
        /**
         * Length limit for the currency field's input filter.
         */
        private const val MAX_NUMBER_LENGTH = 16

        /**
         * Each constant's ordinal is a view type; three of the constants use the same edit layout.
         */
        enum class ViewType(@LayoutRes val layoutResId: Int) {
            ITEM_TYPE_PHOTO(R.layout.item_document_photo_edit),
            ITEM_TYPE_EDIT_TEXT(R.layout.item_glovebox_detail_edit_image),
            ITEM_TYPE_TEXT(R.layout.item_glovebox_detail_txt_image),
            ITEM_TYPE_CURRENCY(R.layout.item_glovebox_detail_edit_image),
            ITEM_TYPE_PHONE(R.layout.item_glovebox_detail_edit_image),
        }
    }
}
