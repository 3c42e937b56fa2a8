/*
 * Grid-layout variant of the home bottom-sheet presenter that reacts to sheet state changes, shows
 * the vehicle photo or a tappable placeholder, and fills the subtitle lines with location and
 * vehicle state. setPanelState refreshes the subtitle when the sheet expands and tracks an
 * analytics event when it collapses. asset, context, listener and the text views come from
 * HomeSlidingPanelPresenter.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.helper.supportsVehicleImageApi
import org.koin.android.ext.android.get

class HomeGridSlidingPanelPresenter(val root: View, listener: HomeSlidingPanelPresenter.OnSlidingPanelEventListener) : HomeSlidingPanelPresenter(root, listener) {

    /**
     * carImageView and carPlusImageView may be absent from the layout, so every use goes through
     * ?.; carImageContainer is looked up as non-null.
     */
    private val carImageView = root.findViewById<ImageView?>(R.id.img_car_image)
    private val carImageContainer: View = root.findViewById(R.id.container_car_image)
    private val carPlusImageView = root.findViewById<ImageView?>(R.id.img_car_plus)

    fun setPanelState(newState: Int) {


        // Only expanded and collapsed have their own actions; every state still updates the
        // background below.
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                setSubtitle(asset)
                onPanelExpanded()
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                Event.SHOW_MAP_VIEW_DROP_DOWN_TAPPED.track(context)
            }
        }
        showBackground(newState)
    }

    override fun refreshVehicleImage() {
            // Without vehicle image support the whole container is hidden and no image work is
            // done.
            if (!root.context.supportsVehicleImageApi()) {
                carImageContainer.visibility = View.GONE
                return
            }
            // A null url, from a null asset, no stored vehicle or no image, leads to the
            // placeholder branch.
            val imageUrl =
                VehiclesStorage.getVehicle(asset?.id)?.vehicleImage?.url


            if (imageUrl != null) {
                carPlusImageView?.visibility = View.GONE

                carImageView?.run {
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

                    setOnClickListener(null)    // Null out click listener so it's not still triggered from a placeholder click
                    val imageUrl =
                        VehiclesStorage.getVehicle(asset?.id)?.vehicleImage?.url

                    // Resize vehicle image
                    root.context.app.get<Picasso>().load(imageUrl).fit().apply {

                        // Izmo images fit into the frame instead of being centre cropped
                        if (imageUrl?.contains(root.context.getString(R.string.vehicle_image_izmo_url_sign)) == true) {
                            // Both branches follow fit(); centerInside keeps the whole image
                            // inside the bounds, centerCrop fills them and trims the edges.
                            centerInside()
                        } else {
                            centerCrop()
                        }
                    }.into(this)
                }
            } else {
                // Placeholder path: the plus icon shows and a tap on the image asks the listener
                // to pick one.
                carPlusImageView?.visibility = View.VISIBLE
                carImageView?.run {
                    setOnClickListener { listener.onCarImagePlaceholderPressed() }
                    setImageDrawable(
                        DrawableCompat.wrap(
                            ContextCompat.getDrawable(this.context, R.drawable.img_no_car_image_dashboard)!!
                        )
                    )
                    // The placeholder is exposed to accessibility with the picker title, while a
                    // loaded photo is marked not important.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    contentDescription = context.getString(R.string.car_image_picker_title)
                }
            }
        }

    /**
     * A null asset leaves both subtitle lines as they were.
     */
    override fun setSubtitle(asset: Asset?) {

        if (asset == null) {
            return
        }

        // Main line: unknown-location text without a location, otherwise the text from
        // getLocationSubtitleFromCurrentVehicleAndTrip.
        if (asset.location == null) {
            setSubtitle(context.getString(R.string.unknown_location))
        } else {
            setSubtitle(getLocationSubtitleFromCurrentVehicleAndTrip())
        }

        val subtitle: String
        // The state is derived from the asset's vehicle, which may be null.
        val state = VehicleState.fromVehicle(context, asset.vehicle?.vehicle)

        titleOfflineTextView.visibility = View.VISIBLE
        when (state) {
            // These three states show only the state name and hide and clear the last-updated
            // line.
            VehicleState.UNPLUGGED, VehicleState.DRIVING, VehicleState.OFFLINE -> {
                lastUpdatedTextView.visibility = View.GONE
                lastUpdatedTextView.text = ""
                subtitle = context.getString(state.textResId)
            }
            else -> {
                // Other states show the state in the hyphen format plus a relative last-updated
                // time; a missing gatewayTime is passed as 0L.
                lastUpdatedTextView.visibility = View.VISIBLE
                lastUpdatedTextView.text =
                    context.getString(
                        R.string.home_bottom_last_updated, TimeUtils.getRelativeTimeSpanString(
                            context, asset.vehicle?.vehicle?.gatewayTime ?: 0L
                        )
                    )
                subtitle = context.getString(R.string.vehicle_state_with_hyphen, context.getString(state.textResId))
            }
        }
        titleOfflineTextView.text = subtitle

        // Forcefully refresh the layout
        descriptionPanelRefresher.invoke()
    }

    fun onAssetSelected(selectedAsset: Asset?, selectedDevice: Device?) {
        // The base class records the selection; the image and its click are then cleared so the
        // previous vehicle's photo or placeholder tap does not remain until refreshVehicleImage
        // runs.
        super.setSelectedAsset(selectedAsset, selectedDevice)
        carPlusImageView?.visibility = View.GONE
        carImageView?.setOnClickListener(null)
        carImageView?.setImageDrawable(null)
    }
}
