/*
 * Shows a text notification's details by inflating a layout and filling in the relative date and
 * an optional title and subtitle from the arguments bundle. It then hands the content string to a
 * background task that turns it into either an image or a linkified HTML body. The companion's
 * newInstance and newArguments add the title, subtitle and content keys to the base bundle, and
 * onCreateView reads those keys back. The task keeps only a weak reference to the fragment and
 * uses its root view when it finishes, so root must be inflated before the task is started.
 * onAssetLoaded does nothing here.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import io.moj.mobile.module.utility.android.os.HtmlUtils

import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class BasicNotificationDetailFragment : BaseAssetNotificationDetailFragment() {
    /**
     * Set in onCreateView and read later by BuildImageAsyncTask, so using it before the view is
     * inflated throws UninitializedPropertyAccessException.
     */
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_notification_detail_text, container, false)
        // If either context or arguments is null, the bare layout is returned with its default
        // visibilities and no content task is started.
        context?.let { cxt ->
            arguments?.let { bundle ->
                root.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(cxt, bundle.getLong("ARG_ASSET_TIMESTAMP"))
                // The title view is made visible only for a non-empty title; otherwise it keeps
                // whatever visibility the layout gives it.
                if (bundle.string("ARG_NOTIFICATION_TITLE").isNotEmpty()) {
                    root.findViewById<TextView>(R.id.txt_title).visibility = View.VISIBLE
                    root.findViewById<TextView>(R.id.txt_title).text = bundle.getString("ARG_NOTIFICATION_TITLE")
                }
                bundle.getString("ARG_NOTIFICATION_SUB_TITLE").let { subtitle ->
                    root.findViewById<TextView>(R.id.txt_subtitle).apply {
                        // Only a null subtitle hides the view; an empty string still makes it
                        // VISIBLE, with blank text.
                        if (subtitle != null) {
                            text = subtitle
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
                // Decoding runs off the main thread; the task's result decides whether the content
                // is shown as an image or as body text.
                bundle.getString(ARG_CONTENT)?.let { content ->
                    BuildImageAsyncTask(this, content).execute()
                }
            }
        }
        return root
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
    }

    companion object {
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_NOTIFICATION_SUB_TITLE = "ARG_NOTIFICATION_SUB_TITLE"
        private const val ARG_CONTENT = "ARG_CONTENT"

        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            notificationSubTitle: String?,
            content: String
        ): BasicNotificationDetailFragment {
            val fragment = BasicNotificationDetailFragment()
            fragment.arguments = newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, notificationSubTitle, content)
            return fragment
        }

        fun newArguments(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, notificationSubTitle: String?, content: String): Bundle {
            // A null subtitle is stored as null here, which makes onCreateView hide the subtitle
            // view.
            val bundle = BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp)
            bundle.putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            bundle.putString(ARG_NOTIFICATION_SUB_TITLE, notificationSubTitle)
            bundle.putString(ARG_CONTENT, content)
            return bundle
        }
    }

    @Suppress("DEPRECATION")
    private class BuildImageAsyncTask(parent: BasicNotificationDetailFragment, private val inputString: String) : AsyncTask<Void, Void, Bitmap?>() {
        /**
         * A weak reference, so the pending task does not keep the fragment alive; if the fragment
         * has been collected, the result is dropped.
         */
        private val parentRef: WeakReference<BasicNotificationDetailFragment> = WeakReference(parent)

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            return decodeBase64Image(inputString)
        }

        override fun onPostExecute(result: Bitmap?) {
            parentRef.get()?.let { parent ->
                if (result != null) {
                    parent.root.findViewById<ImageView>(R.id.img_content).apply {
                        setImageBitmap(result)
                        visibility = View.VISIBLE
                    }
                    parent.root.findViewById<TextView>(R.id.txt_body).visibility = View.GONE
                } else {
                    parent.root.findViewById<TextView>(R.id.txt_body).apply {
                        // Set before the text is assigned, so URLs, emails, phone numbers and map
                        // addresses in the parsed HTML become clickable.
                        autoLinkMask = Linkify.ALL
                        // TODO: Refactor, HTML.fromHtml is deprecated in Android Nougat
                        text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On API 24 and later the framework parser is used in compact mode;
                            // older releases go through HtmlUtils.fromHtml.
                            Html.fromHtml(inputString, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            HtmlUtils.fromHtml(inputString)
                        }
                        visibility = View.VISIBLE
                    }
                    parent.root.findViewById<ImageView>(R.id.img_content).visibility = View.GONE
                }
            }
        }

    }
}
