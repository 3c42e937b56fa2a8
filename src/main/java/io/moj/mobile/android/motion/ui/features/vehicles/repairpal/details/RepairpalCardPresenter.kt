/*
 * Shows one PhotoMapCard inside a view that holds an image view and a rounded map view.
 * displayCard branches on the card's subtype. A base64 photo is decoded straight into the image
 * view. A URL photo is loaded through Picasso with a rounded transformation. A map location is
 * drawn asynchronously as a fixed, gesture-free map centred on the card's location, with an
 * optional marker. When the card allows it, tapping the map sends the card's address to an
 * external map app as a geo intent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.PicassoRoundedTransformation
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.ui.widget.MapViewRoundedCorners
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import org.koin.android.ext.android.getDefaultScope

class RepairpalCardPresenter(private val root: View) {
    private val context = root.context
    private val mapView: MapViewRoundedCorners = root.findViewById(R.id.map_container_repairpal_location)
    private val pagerImage: ImageView = root.findViewById(R.id.garage_image_view)
    private var card: PhotoMapCard? = null
    /**
     * Lazy, so the Koin lookup happens only when a PhotoURL card is first shown. Indicators are
     * turned off on whatever instance the default scope returns.
     */
    private val picasso: Picasso by lazy {
        context.app.getDefaultScope().get<Picasso>().apply {
            setIndicatorsEnabled(false)
        }
    }

    fun displayCard(card: PhotoMapCard) {
        this.card = card
        when (card) {
            is Photo -> pagerImage.setImageBitmap(decodeBase64Image(card.base64Image))
            is PhotoURL -> picasso
                .load(card.url)
                .transform(PicassoRoundedTransformation(card.radius, card.marginLeft, card.marginRight))
                .into(pagerImage)
            is MapLocation -> {
                // The MapView must receive onCreate before getMapAsync. Passing null means no
                // saved map state is restored.
                mapView.onCreate(null)
                mapView.getMapAsync { map ->
                    MapsInitializer.initialize(root.context.applicationContext)
                    // This is set before the null check, so the click flag is applied even when no
                    // map is delivered.
                    mapView.isClickable = card.openNavigationApp
                    // With no map, the rest is skipped and the map view keeps the visibility it
                    // was inflated with.
                    map ?: return@getMapAsync
                    with(mapView) {
                        visibility = View.VISIBLE
                        isClickable = card.openNavigationApp
                        // The corner radius is zeroed only for cards that ask for a square map;
                        // otherwise the widget keeps its own radius.
                        if (!card.isMapViewRounded)
                            cornerRadius = 0f
                    }
                    // Clearing first means a repeated displayCard on the same view does not stack
                    // markers from an earlier draw.
                    map.clear()
                    if (card.openNavigationApp)
                        map.setOnMapClickListener { openNavigationApp(card.address) }
                    map.mapType = GoogleMap.MAP_TYPE_NORMAL

                    // With gestures, zoom buttons and the toolbar off, the map acts as a static
                    // preview. The only interaction left is the optional click listener set above.
                    map.uiSettings?.apply {
                        this.isAllGesturesEnabled = false
                        this.isZoomControlsEnabled = false
                        this.isMapToolbarEnabled = false
                    }
                    val location = card.location
                    // A marker is drawn only when the card carries a bitmap, and it is placed with
                    // the BOTTOM anchor.
                    card.markerBitmap?.let { bitmap ->
                        map.setFeature(location.toMojioFeature(AnchorPos.BOTTOM), bitmap)
                    }

                    // Jumps without animation to the location at zoom 12f.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_CAMERA_ZOOM_DEFAULT))
                }
            }
        }
    }

    /**
     * Does nothing for a null address. The address is URI-encoded into the geo query so that
     * spaces and commas survive; for example, "12 Main St" becomes "12%20Main%20St".
     */
    private fun openNavigationApp(address: String?) {
        address?.let {
            val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(it)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startIntentForMapActivity(mapIntent, TAG)
        }
    }

    companion object {
        private const val TAG = "RepairpalCardPresenter"
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12f
    }
}
