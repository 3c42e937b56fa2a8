/*
 * Shows a tire's scans as cards in a RecyclerView and forwards a card tap or a delete-icon tap to
 * the listener, using the scan id. setHistory replaces the whole list and redraws it.
 * onCreateViewHolder inflates a card and gives it the same listener, and onBindViewHolder hands
 * each scan to bind. bind first puts the card into a loading state. If the scan has an image, the
 * card leaves that state when Picasso reports success or error. If it has none, the card gets a
 * placeholder and leaves the state at once, showing the title that bind computed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.shared.PicassoRoundedTransformation
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.getStatusIconResFromSeverity
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.imagesRetrievalApiUrl
import io.moj.motion.data.model.vehicles.TireScan
import org.koin.android.ext.android.get
import java.util.Date

class TireScanHistoryAdapter(
    private val listener: OnTireHistoryEventsListener
) : RecyclerView.Adapter<TireScanHistoryAdapter.TireScanViewHolder>() {

    /**
     * Owned by the adapter; setHistory copies the caller's elements into it, so later changes to
     * the caller's list do not reach the adapter until the next setHistory call.
     */
    private val scans = mutableListOf<TireScan>()

    override fun getItemCount(): Int = scans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TireScanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tire_history_card, parent, false)
        return TireScanViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: TireScanViewHolder, position: Int) {
        scans[position].let {
            holder.bind(it)
        }
    }

    /**
     * A null list acts like an empty one: the cards are cleared and the list redraws. Every call
     * redraws the whole list, with no diffing.
     */
    fun setHistory(scans: List<TireScan>?) {
        this.scans.clear()
        scans?.let { this.scans.addAll(it) }
        notifyDataSetChanged()
    }

    class TireScanViewHolder(
        itemView: View,
        private val listener: OnTireHistoryEventsListener
    ) : RecyclerView.ViewHolder(itemView) {

        private val tireScanImage: ImageView = itemView.findViewById(R.id.tire_scan_card_imageview)
        private val tireScanStatusImage: ImageView = itemView.findViewById(R.id.tire_scan_card_status_imageview)
        private val scanCardTitle: TextView = itemView.findViewById(R.id.tire_scan_card_title)
        private val scannedSubtitleTextView: TextView = itemView.findViewById(R.id.tire_scan_card_scanned_subtitle)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.tire_scan_card_progress_bar)

        /**
         * Read once when the holder is built and reused on every bind of this recycled card.
         */
        private val loadingText = itemView.context.getString(R.string.tire_scan_history_card_loading_message)

        /**
         * Holders are recycled, so every branch below either replaces or clears the previous
         * scan's click handlers, image request and text.
         */
        fun bind(scan: TireScan) {
            setLoadingStartedState()

            val id = scan.id
            if (id != null) {
                itemView.setOnClickListener { listener.onTireScanSelected(id) }
                // The delete icon is looked up on each bind rather than kept in a field; MULTIPLY
                // mode tints it with the grey colour.
                val deleteIcon = itemView.findViewById<ImageView>(R.id.tire_scan_card_delete_icon)
                deleteIcon.setColorFilter(ContextCompat.getColor(itemView.context, R.color.greyish_brown), PorterDuff.Mode.MULTIPLY)
                deleteIcon.setOnClickListener { listener.onTireScanDeleteRequest(id) }
            } else {
                // Clearing the handlers stops a recycled card from still acting on the id of the
                // scan it showed before.
                itemView.setOnClickListener(null)
                itemView.findViewById<ImageView>(R.id.tire_scan_card_delete_icon).setOnClickListener(null)
            }

            tireScanStatusImage.setImageResource(getStatusIconResFromSeverity(scan.tireScanStatus.severity))
            // With 0 issues the title is the no-issues string, with exactly 1 it is that issue's
            // name, and with 2 or more it is the generic multiple-issues string.
            val title = when (scan.tireScanStatus.issues.size) {
                0 -> itemView.context.getString(R.string.tire_scan_no_issues_title)
                1 -> scan.tireScanStatus.issues[0].name
                else -> itemView.context.getString(R.string.tire_scan_multiple_issues)
            }

            // A scan with no creation date is shown as scanned at the current time.
            val scannedDate = ContentUtils.formatDetailDate(itemView.context, scan.createdOn ?: Date())
            scannedSubtitleTextView.text = itemView.context.getString(R.string.tire_scan_scanned_text, scannedDate)
            scan.imageUri?.let {
                val environment = itemView.context.app.get<MojioClient>().environment
                loadTireScanImage(environment?.imagesRetrievalApiUrl(it, itemView.context), title)
            } ?: run {
                // Cancels any load still pending from an earlier binding, so a late result cannot
                // replace the placeholder or change the loading state.
                itemView.context.app.get<Picasso>().cancelRequest(tireScanImage)
                tireScanImage.setImageResource(R.drawable.shape_rectangle_round_corner_stroke_grey)
                setLoadingCompletedState(title)
            }
        }

        /**
         * Cancelling first leaves only the latest request aimed at this ImageView; title is held
         * until the callback can show it.
         */
        private fun loadTireScanImage(url: String?, title: String) {
            val picasso = itemView.context.app.get<Picasso>()
            picasso.cancelRequest(tireScanImage)
            picasso.load(url)
                .placeholder(R.drawable.shape_rectangle_round_corner_stroke_grey)
                .resizeDimen(R.dimen.tire_scan_history_card_scan_image_width, R.dimen.tire_scan_history_card_scan_image_height)
                .centerInside()
                .transform(PicassoRoundedTransformation(itemView.context.resources.getDimension(R.dimen.tire_scan_history_card_corner_radius), MARGIN_FOR_ROUND_TRANSFORM, MARGIN_FOR_ROUND_TRANSFORM))
                .into(tireScanImage, object : Callback {
                    override fun onSuccess() {
                        // Success and error both end the loading state, so the spinner never stays
                        // up after a failed download.
                        setLoadingCompletedState(title)
                    }
                    override fun onError(e: Exception?) {
                        setLoadingCompletedState(title)
                    }
                })
        }

        /**
         * While loading, the title shows the loading text and the status icon and subtitle are
         * hidden behind the spinner.
         */
        private fun setLoadingStartedState() {
            scanCardTitle.text = loadingText
            progressBar.visibility = View.VISIBLE
            tireScanStatusImage.visibility = View.GONE
            scannedSubtitleTextView.visibility = View.GONE
        }

        /**
         * Reverses setLoadingStartedState and shows the title computed in bind.
         */
        private fun setLoadingCompletedState(title: String) {
            scanCardTitle.text = title
            progressBar.visibility = View.GONE
            tireScanStatusImage.visibility = View.VISIBLE
            scannedSubtitleTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Only called for scans that have a non-null id, which is why both methods take a non-null
     * String.
     */
    interface OnTireHistoryEventsListener {
        fun onTireScanSelected(scanId: String)
        fun onTireScanDeleteRequest(scanId: String)
    }

    companion object {

        /**
         * Zero margin given to the rounded-corner transformation on both axes.
         */
        private const val MARGIN_FOR_ROUND_TRANSFORM = 0f
    }
}
