/*
 * Base for vehicle notification details that show a date, an optional title, an HTML body and one
 * action button. onCreateView fills these from arguments built by newArguments, and the subclass
 * supplies the button label. onAssetLoaded stores the vehicle, the decorated vehicle and the
 * device's mojio for subclasses. These fields stay null until the loader started in the base
 * onActivityCreated reports back, which happens after the view exists.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.HtmlUtils

abstract class BaseVehicleNotificationDetailFragment : BaseAssetNotificationDetailFragment() {
    protected var vehicle: Vehicle? = null
    protected lateinit var root: View
    protected var decoratedVehicle: DecoratedVehicle? = null
    protected var mojio: Mojio? = null
    lateinit var btnNotification: Button
    protected lateinit var containerBottomView: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_notification_detail_text_button, container, false)
        containerBottomView = root.findViewById(R.id.container_bottom_view)
        context?.let {
            arguments?.let { data ->
                root.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(it, data.getLong(ARG_ASSET_TIMESTAMP))
                // The title label is made visible only for a non-empty title; otherwise it keeps
                // the visibility set in the layout.
                if (data.string(ARG_NOTIFICATION_TITLE).isNotEmpty()) {
                    root.findViewById<TextView>(R.id.txt_title).visibility = View.VISIBLE
                    root.findViewById<TextView>(R.id.txt_title).text = data.string(ARG_NOTIFICATION_TITLE)
                }
                // Without content the body keeps its layout text. The auto-link mask is set before
                // the text because TextView applies linkification when the text is assigned.
                data.getString(ARG_CONTENT)?.let { content ->
                    root.findViewById<TextView>(R.id.txt_body).apply {
                        autoLinkMask = Linkify.ALL
                        text = HtmlUtils.fromHtml(content)
                    }
                }
            }
        }
        btnNotification = root.findViewById(R.id.btn_notification)
        // Uses the subclass's resource id, so getButtonText must return a valid string resource.
        btnNotification.text = getString(getButtonText())
        return root
    }

    abstract fun getButtonText(): Int

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio
    }

    companion object {
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_CONTENT = "ARG_CONTENT"

        /**
         * Unlike the base builder, this requires a non-null asset name, and it adds the title and
         * body keys that onCreateView reads.
         */
        fun newArguments(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, content: String): Bundle {
            val args = BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp)
            args.putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            args.putString(ARG_CONTENT, content)
            return args
        }
    }
}
