/*
 * Shows one notification's details: relative date, title, optional subtitle, description, optional
 * address and a small map of where it happened. onCreateView reads the bundle built by
 * newArguments, fills the text views, decides how the address is shown and creates the map
 * presenter. Later lifecycle callbacks forward to that presenter so the embedded map follows the
 * fragment. When the base class delivers the asset, Picasso loads its images into a bubble target,
 * and the callback passes the online or offline bitmap to the presenter as the marker.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import org.koin.android.ext.android.getDefaultScope
import java.util.HashMap

class MapNotificationDetailFragment : BaseAssetNotificationDetailFragment(), ReverseGeocoderAsyncTask.Listener {
    companion object {
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_NOTIFICATION_SUBTITLE = "ARG_NOTIFICATION_SUBTITLE"
        private const val ARG_LAT_LNG = "ARG_LAT_LNG"
        private const val ARG_SHOW_ADDRESS = "ARG_SHOW_ADDRESS"
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        private const val ARG_ADDITIONAL_DESCRIPTION = "ARG_ADDITIONAL_DESCRIPTION"
        private const val ARG_ONLINE_ICON = "ARG_ONLINE_ICON"

        /**
         * Starts from the base class bundle and adds the map fields. The timestamp is stored again
         * under this class's own key because onCreateView reads it from there. A null subtitle,
         * address or description is stored as-is; a null address with showAddress true makes the
         * screen reverse geocode the location instead.
         */
        fun newArguments(assetId: String, screenTitle: String, assetName: String, latLng: LatLng,
                         timestamp: Long, notificationTitle: String, extraNotificationTitle: String?, showAddress: Boolean,
                         notificationAddress: String?, description: String?, online: Boolean): Bundle {
            val arguments: Bundle = newArgument(assetId, screenTitle, assetName, timestamp)
            arguments.putParcelable(ARG_LAT_LNG, latLng)
            arguments.putLong(ARG_TIMESTAMP, timestamp)
            arguments.putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            arguments.putString(ARG_NOTIFICATION_SUBTITLE, extraNotificationTitle)
            arguments.putBoolean(ARG_SHOW_ADDRESS, showAddress)
            arguments.putString(ARG_ADDRESS, notificationAddress)
            arguments.putString(ARG_ADDITIONAL_DESCRIPTION, description)
            arguments.putBoolean(ARG_ONLINE_ICON, online)
            return arguments
        }
    }

    private lateinit var root: View
    private lateinit var mapPresenter: MapNotificationMapPresenter
    private lateinit var imageTarget: PicassoLoadBubbleIconsTarget<*>
    private lateinit var picasso: Picasso
    /**
     * Selects which status bitmap the image callback hands to the map. It is true until
     * onCreateView reads it from the arguments.
     */
    private var onlineIcon = true

    private val imageLoaderCallback = object : PicassoLoadTarget.Callback {
        // Only the ONLINE or OFFLINE entry is used; if that entry is missing, null is passed to
        // the presenter.
        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            mapPresenter.setBitmap(bitmapMap[if (onlineIcon) AssetStatus.ONLINE else AssetStatus.OFFLINE])
        }

        override fun context(): Context? {
            return context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Picasso comes from the application's Koin default scope with debug indicators turned
        // off. It is assigned only when a context is present, and onAssetLoaded relies on it.
        context?.let { context ->
            picasso = (context.applicationContext as App).getDefaultScope().get<Picasso>().apply {
                setIndicatorsEnabled(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_notification_detail_map, container, false)
        context?.also { context ->
            arguments?.let { args ->
                root.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(context, args.getLong(ARG_TIMESTAMP))
                root.findViewById<TextView>(R.id.txt_title).text = args.getString(ARG_NOTIFICATION_TITLE)
                root.findViewById<TextView>(R.id.txt_subtitle).apply {
                    // A null subtitle hides the view with GONE so it takes no space; otherwise its
                    // text is set.
                    args.getString(ARG_NOTIFICATION_SUBTITLE)?.let { subtitle ->
                        text = subtitle
                    } ?: run {
                        visibility = View.GONE
                    }
                }
                root.findViewById<TextView>(R.id.txt_content).apply {
                    // A null description leaves the layout's own text in place.
                    args.getString(ARG_ADDITIONAL_DESCRIPTION)?.let { description -> text = description }
                }
                onlineIcon = args.getBoolean(ARG_ONLINE_ICON)
                // A missing location falls back to 0,0 so the presenter and the geocoder always
                // get a coordinate.
                val location: LatLng = arguments?.getParcelable(ARG_LAT_LNG) ?: LatLng(0.0, 0.0)
                // There are three cases. When showAddress is false, the container is hidden. When
                // it is true and an address is stored, the address is shown at once. When it is
                // true and the address is null, a reverse geocode starts and the container stays
                // as the layout has it until onReverseGeocodeCompleted shows it.
                if (args.getBoolean(ARG_SHOW_ADDRESS, false)) {
                    val address: String? = args.getString(ARG_ADDRESS)
                    if (address == null) {
                        ReverseGeocoderAsyncTask(this, context, location).execute()
                    } else {
                        root.findViewById<View>(R.id.address_container).visibility = View.VISIBLE
                        root.findViewById<TextView>(R.id.txt_address).text = address
                    }
                } else {
                    root.findViewById<View>(R.id.address_container).visibility = View.GONE
                }
                // The presenter places a map fragment into R.id.map through childFragmentManager.
                mapPresenter = MapNotificationMapPresenter(childFragmentManager, root.findViewById(R.id.map), location)
                // Only requests the map asynchronously; styling and the marker are applied later
                // in onMapReady.
                mapPresenter.onCreate()
            }
        }
        return root
    }

    /**
     * Each lifecycle override calls super first and then forwards to the presenter, so the
     * embedded map fragment gets the same events.
     */
    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    /**
     * Called by the base class; a null asset loads nothing. Both the display details and the
     * stored vehicle image URL go into one target, which is kept in a field because Picasso holds
     * targets only weakly. The asset id is asserted non-null here.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        asset?.let {
            imageTarget = PicassoLoadBubbleIconsTarget(imageLoaderCallback, asset)
            picasso.loadFrom(asset.getDisplayDetails(), imageTarget)
            picasso.loadFrom(VehiclesStorage.getVehicle(asset.id!!)?.vehicleImage?.url, imageTarget)
        }
    }

    /**
     * A null address leaves the container as it was. A non-null address makes the container
     * visible and shows the text.
     */
    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        address?.let {
            root.findViewById<View>(R.id.address_container).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.txt_address).text = address
        }
    }
}
