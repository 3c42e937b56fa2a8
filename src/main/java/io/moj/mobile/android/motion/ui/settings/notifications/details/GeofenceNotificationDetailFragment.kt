/*
 * Shows a geofence notification's detail screen: a title, a relative timestamp and a map of the
 * geofence and the asset. The subtitle and address rows are hidden. onCreateView reads the bundle
 * built by newArguments and passes the locations, radius or encoded polyline to a
 * GeofenceNotificationMapPresenter. From then on, each lifecycle callback is forwarded to that
 * presenter. When the base class reports the loaded asset, Picasso loads its images into a bubble
 * target. That target's callback passes the ONLINE-status bitmap to the presenter as the marker
 * image.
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
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

import java.util.HashMap

import org.koin.android.ext.android.get

class GeofenceNotificationDetailFragment : BaseAssetNotificationDetailFragment() {
    private lateinit var root: View
    private lateinit var mapPresenter: GeofenceNotificationMapPresenter
    private lateinit var picasso: Picasso
    /**
     * Kept in a field because Picasso holds only a weak reference to a target, so a target held
     * only in a local variable could be collected before its loads finish.
     */
    private var imageTarget: PicassoLoadBubbleIconsTarget<*>? = null

    /**
     * Receives the bitmaps the target produced, keyed by asset status. Only the ONLINE entry is
     * passed on, and it is null when the map has no such key.
     */
    private val imageLoaderCallback = object : PicassoLoadTarget.Callback {
        override fun context(): Context? {
            return context
        }

        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            mapPresenter.setBitmap(bitmapMap[AssetStatus.ONLINE])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // picasso is assigned only when a context exists, and onAssetLoaded depends on it. It
        // comes from the application's Koin container, so the application context must be an App.
        context?.let { ctx ->
            val picasso = (ctx.applicationContext as App).get<Picasso>()
            // Turns off Picasso's debug source indicators on the instance obtained.
            picasso.setIndicatorsEnabled(false)
            this.picasso = picasso
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_notification_detail_map, container, false)
        // Geofence details show no subtitle or address, so both rows of the map layout are hidden.
        root.findViewById<View>(R.id.txt_subtitle).visibility = View.GONE
        root.findViewById<View>(R.id.address_container).visibility = View.GONE
        val mapContainer = root.findViewById<View>(R.id.map)

        // Creating mapPresenter and filling the texts happen only when both context and arguments
        // are present. The lifecycle overrides below assume this ran, because mapPresenter is
        // lateinit.
        context?.let { context ->
            arguments?.let { args ->
                root.findViewById<TextView>(R.id.txt_date).text =
                    TimeUtils.getRelativeTimeSpanString(context, args.getLong("ARG_ASSET_TIMESTAMP"))
                root.findViewById<TextView>(R.id.txt_title).text = args.getString(ARG_NOTIFICATION_TITLE)
                // A missing key yields null for the LatLng and string values and 0.0 for the
                // radius. From these the presenter chooses between a circle, a polygon or a hidden
                // map.
                val assetLocation = args.getParcelable<LatLng>(ARG_ASSET_LATLNG)
                val geofenceCenter = args.getParcelable<LatLng>(ARG_GEOFENCE_LATLNG)
                val geofenceRadius = args.getDouble(ARG_GEOFENCE_RADIUS)
                val geofencePolyline = args.getString(ARG_GEOFENCE_POLYLINE)
                // The stroke colour is resolved from the theme here and passed as a colour int.
                // The stroke width is passed as a resource id for the presenter to resolve.
                val borderColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
                mapPresenter = GeofenceNotificationMapPresenter(
                    childFragmentManager,
                    mapContainer,
                    assetLocation,
                    geofenceCenter,
                    geofenceRadius,
                    geofencePolyline,
                    R.integer.geofence_border_width,
                    borderColor
                )
                // Starts the asynchronous map request; drawing happens later, in the presenter's
                // onMapReady.
                mapPresenter.onCreate()
            }
        }

        return root
    }

    /**
     * This and the following overrides relay the host's lifecycle to the presenter, which forwards
     * each call to its SupportMapFragment.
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
     * A null asset leaves the marker image unset. The display-details image and the vehicle image
     * URL both load into the same target. The vehicle lookup requires a non-null asset id, and
     * vehicleImage is null when no vehicle or image is stored.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        asset?.let { a ->
            imageTarget = PicassoLoadBubbleIconsTarget(imageLoaderCallback, a)
            picasso.loadFrom(a.getDisplayDetails(), imageTarget!!)
            val vehicle = VehiclesStorage.getVehicle(a.id!!)
            val vehicleImage = vehicle?.vehicleImage?.url
            picasso.loadFrom(vehicleImage, imageTarget!!)
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_ASSET_LATLNG = "ARG_ASSET_LATLNG"
        private const val ARG_GEOFENCE_LATLNG = "ARG_GEOFENCE_LATLNG"
        private const val ARG_GEOFENCE_RADIUS = "ARG_GEOFENCE_RADIUS"
        private const val ARG_GEOFENCE_POLYLINE = "ARG_GEOFENCE_POLYLINE"
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_ADDRESS = "ARG_ADDRESS"

        /**
         * Builds the fragment and attaches the bundle from newArguments, passing every parameter
         * through unchanged.
         */
        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLatLng: LatLng,
            geofenceLatLng: LatLng,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String
        ) = GeofenceNotificationDetailFragment().apply {
            arguments = newArguments(
                assetId,
                screenTitle,
                assetName,
                assetLatLng,
                geofenceLatLng,
                geofenceRadius,
                geofencePolyline,
                timestamp,
                notificationTitle,
                notificationAddress
            )
        }

        /**
         * Extends the base bundle from newArgument with the geofence data. geofenceLatLng,
         * geofencePolyline and notificationAddress may be null, and the presenter treats a null as
         * missing. The asset name is also stored under ARG_TITLE.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLatLng: LatLng,
            geofenceLatLng: LatLng?,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String?
        ) = newArgument(assetId, screenTitle, assetName, timestamp).apply {
            putString(ARG_TITLE, assetName)
            putParcelable(ARG_ASSET_LATLNG, assetLatLng)
            putParcelable(ARG_GEOFENCE_LATLNG, geofenceLatLng)
            putDouble(ARG_GEOFENCE_RADIUS, geofenceRadius)
            putString(ARG_GEOFENCE_POLYLINE, geofencePolyline)
            putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            putString(ARG_ADDRESS, notificationAddress)
        }
    }
}
