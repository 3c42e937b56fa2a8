/*
 * Shows a document's items read-only as a list of three row kinds: a photo, a title row and
 * labelled text rows. getItemViewType returns a layout id as the view type, and onCreateViewHolder
 * inflates that id and picks the matching holder. Each holder's bind reads its item from items at
 * adapterPosition. The document category passed in selects the photo's bottom decoration and the
 * title row's icon. Photo taps reach the optional listener with the item's image URI.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayIconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayPlaceholder
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getDisplayTitle
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.root
import io.moj.motion.base.util.imagesRetrievalApiUrl
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.android.ext.android.getDefaultScope

class DocumentDisplayAdapter(
    private val documentCategory: DocumentCategory
) : DocumentMenuAdapter() {

    /**
     * Receives the item's stored image URI, not the retrieval URL used for loading.
     */
    interface OnPhotoClickListener {
        fun onPhotoClicked(photoUri: Uri)
    }

    companion object {

        /**
         * Layout ids serve as view types so that onCreateViewHolder can inflate viewType directly.
         * A new row kind needs its own layout id and a branch in onCreateViewHolder.
         */
        const val ITEM_TYPE_PHOTO = R.layout.item_document_photo_display
        const val ITEM_TYPE_TITLE_TEXT = R.layout.item_document_menu_title
        const val ITEM_TYPE_TEXT = R.layout.item_document_menu

        /**
         * Abbreviated month, unpadded day and four-digit year.
         */
        private const val DATE_FORMAT_PATTERN = "MMM d, yyyy"
    }

    var listener: OnPhotoClickListener? = null

    /**
     * Created once per adapter with the locale in effect at first use; a later locale change is
     * not picked up.
     */
    private val dateFormat by lazy { SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault()) }

    /**
     * For items [photo, text A, date B], position 0 is a photo, 1 the title and 2 a text row.
     * Without a photo, position 0 is the title.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is DocumentPhotoMenuItem -> ITEM_TYPE_PHOTO
        is DocumentTextMenuItem,
        is DocumentTextResMenuItem,
        // The first non-photo item is shown as the title
        is DocumentDateMenuItem -> items.indexOfFirst { it !is DocumentPhotoMenuItem }.let { if (position == it) ITEM_TYPE_TITLE_TEXT else ITEM_TYPE_TEXT }
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing the parent gives the row its layout params; attachToRoot is false because the
        // list attaches the view itself.
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            ITEM_TYPE_PHOTO      -> PhotoViewHolder(view)
            ITEM_TYPE_TITLE_TEXT -> TitleTextViewHolder(view)
            ITEM_TYPE_TEXT       -> TextViewHolder(view)
            else                 -> throw IllegalStateException("Invalid view type")
        }
    }

    private inner class PhotoViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {

        private val photo: ImageView = itemView.findViewById(R.id.photo)

        /**
         * The decoration is fixed when the holder is created; it is notched when the category's
         * root is RECEIPT and regular otherwise.
         */
        init {
            val bgRegular = itemView.findViewById<View>(R.id.bottom_decoration_regular)
            val bgNotched = itemView.findViewById<View>(R.id.bottom_decoration_notched)
            if (documentCategory.root() == DocumentCategory.RECEIPT) {
                bgNotched.visibility = View.VISIBLE
                bgRegular.visibility = View.GONE
            } else {
                bgNotched.visibility = View.GONE
                bgRegular.visibility = View.VISIBLE
            }

            photo.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The cast holds because this holder is created only for the photo view type.
            val item = items[adapterPosition] as DocumentPhotoMenuItem
            // A null URI or a null listener makes the tap do nothing.
            item.imageUri?.let { listener?.onPhotoClicked(it) }
        }

        override fun bind() {
            val picasso = itemView.context.app.getDefaultScope().get<Picasso>()
            // Recycled ImageViews may still have a load in flight, and cancelling it keeps an
            // earlier row's image from landing here.
            picasso.cancelRequest(photo)
            val item = items[adapterPosition] as DocumentPhotoMenuItem

            // With a null URI nothing is loaded, and the view keeps whatever it last displayed.
            item.imageUri?.let { uri ->
                picasso.load(
                    context.applicationContext.let { it as? App }?.getDefaultScope()?.get<MojioClient>()?.environment?.let { env ->
                        env.imagesRetrievalApiUrl(
                            uri.toString(),
                            context
                        )
                    }
                ).into(photo)
            }
        }
    }

    private inner class TitleTextViewHolder(itemView: View) : ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val text: TextView = itemView.findViewById(R.id.text)

        override fun bind() {
            // Requires the first non-photo item to be a DocumentTextMenuItem, since
            // getItemViewType routes it here.
            val item = items[adapterPosition] as DocumentTextMenuItem
            icon.setImageResource(item.displayIconRes(documentCategory))
            // A null formatted value shows the no-data placeholder instead.
            text.text = item.formattedText(context) ?: context.getString(item.displayPlaceholder)
        }
    }

    private inner class TextViewHolder(itemView: View) : ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val label: TextView = itemView.findViewById(R.id.label)

        override fun bind() {
            val item = items[adapterPosition]

            title.text = item.getDisplayTitle(title.context)

            // The label depends on the item class, and each branch falls back to the no-data
            // placeholder when its value is missing.
            val labelText = when (item) {
                is DocumentDateMenuItem   -> formattedDate(item, context)
                is DocumentTextMenuItem   -> item.formattedText(context) ?: context.getString(item.displayPlaceholder)
                is DocumentTextResMenuItem -> context.getString(
                    item.textResId ?: item.displayPlaceholder
                )
                else                      -> throw IllegalStateException("Invalid view type")
            }
            label.text = labelText
        }
    }

    /**
     * A null date shows the placeholder; otherwise the shared dateFormat formats the date.
     */
    private fun formattedDate(item: DocumentDateMenuItem, context: Context): String =
        item.date?.let { dateFormat.format(it) } ?: context.getString(item.displayPlaceholder)
}
