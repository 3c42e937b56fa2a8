/*
 * Drives the home sliding panel header, which shows the vehicle title, an offline mark, a
 * last-updated time and an address subtitle. It also hosts an OverviewFragment in the pager
 * container. Assigning an asset adds that fragment on the first non-null asset. Later asset
 * changes are forwarded to it through onAssetChanged. Subtitle rendering is rerun from several
 * entry points: a trip change, updateData, updateSlidingPanel, showBackground and reverse
 * geocoding results. Each full render ends by invoking descriptionPanelRefresher, and onStop
 * resets its callbacks.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.enums.UnnamedRoadTranslation
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewFragment
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewScreen
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBrandedDashboardAddress
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.java.sdk.model.Trip

open class HomeSlidingPanelPresenter(
    root: View,
    protected val listener: OnSlidingPanelEventListener
) : ViewPager.OnPageChangeListener, SlidingRefresherCallback, ReverseGeocoderAsyncTask.Listener {
    /**
     * The !! checks make construction throw if the root has no context or if any of these views is
     * missing from the layout.
     */
    protected val context = root.context!!

    private val titleTextView = root.findViewById<TextView>(R.id.txt_title)!!
    protected val titleOfflineTextView = root.findViewById<TextView>(R.id.txt_title_offline_mark)!!
    protected val lastUpdatedTextView =
        root.findViewById<TextView>(R.id.txt_title_last_updated)!!
    protected val subtitleTextView = root.findViewById<TextView>(R.id.txt_overview_address)!!
    private val pagerContentContainer =
        root.findViewById<View>(R.id.container_pager_content)!!

    protected val descriptionPanelRefresher = SlidingPanelRefresher(this)

    protected var device: Device? = null
    /**
     * Every assignment, including one to null, triggers showOverview.
     */
    protected var asset: Asset? = null
        set(value) {
            field = value
            showOverview()
        }

    /**
     * Changing the trip re-renders the subtitle for the current asset, and does nothing while no
     * asset is set.
     */
    var currentTrip: Trip? = null
        set(value) {
            field = value
            asset?.run { this@HomeSlidingPanelPresenter.setSubtitle(this) }
        }

    private var setSubtitleRunnable: Runnable? = null

    /**
     * Once set to true this is never reset, so a single presenter adds the overview fragment at
     * most once.
     */
    private var overviewShown = false

    /**
     * Looks the overview up by its tag. It returns null when there is no fragment manager, no such
     * fragment, or the fragment is not an OverviewScreen.
     */
    private fun getOverviewScreen(): OverviewScreen? {
        val fragment = listener.fragmentManager()?.findFragmentByTag(OverviewFragment.TAG)
        if (fragment is OverviewScreen) {
            return fragment
        }
        return null
    }

    fun setSelectedAsset(asset: Asset?, device: Device?) {
        // The device is stored before the asset because the asset setter's showOverview reads
        // device?.id.
        this.device = device
        this.asset = asset
        if (asset != null) {
            // asset.id!! throws if a non-null asset has a null id.
            getOverviewScreen()?.onAssetChanged(asset.id!!, device?.id)
        }
    }

    fun updateData(asset: Asset?, device: Device?) {
        // Returns before touching any state when the asset or its id is null.
        val id = asset?.id ?: return

        this.asset = asset
        this.device = device

        getOverviewScreen()?.onAssetChanged(id, device?.id)
        setTitle(asset = asset)
        setSubtitle(asset = asset)
        setStatusLevelIcon(asset = asset)
    }

    fun onTripCompleted(vehicleId: String) {
        getOverviewScreen()?.onTripCompleted(vehicleId)
    }

    fun onStop() {
        descriptionPanelRefresher.resetCallbacks()
    }

    fun setSubtitle(subtitleStr: String?) {
        if (subtitleStr == null) return

        // Only writes when the text differs, so repeated renders with the same address skip
        // setText.
        if (subtitleTextView.text.toString() != subtitleStr) {
            subtitleTextView.text = subtitleStr
        }
    }

    open fun setSubtitle(asset: Asset?) {
        if (asset == null) return

        val detailsText = AssetDeviceUtils.getSubtitleText(
            context,
            asset,
            device,
            currentTrip
        )
        // The computed subtitle is applied only for a plugged-in vehicle with non-null text.
        // Otherwise the previously shown subtitle stays.
        if (!VehicleUtils.isAssetVehicleUnplugged(context, asset) // when plugged in
            && detailsText != null
        ) {
            setSubtitle(detailsText)
        }

        val vehicleState =
            VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
        // The offline mark appears only when the vehicle is stale-offline and its state is OFFLINE
        // or DRIVING_BUT_OFFLINE. A missing vehicle makes the let yield null, which is not true,
        // so the mark is hidden.
        if (asset.vehicle?.vehicle?.let {
                VehicleUtils.isStaleOffline(
                    context,
                    it
                )
            } == true && (vehicleState == VehicleState.OFFLINE || vehicleState == VehicleState.DRIVING_BUT_OFFLINE)
        ) {
            titleOfflineTextView.visibility = View.VISIBLE
            titleOfflineTextView.setText(
                R.string.vehicle_state_offline_with_divider
            )
        } else {
            titleOfflineTextView.visibility = View.GONE
        }

        // set last updated text
        lastUpdatedTextView.text = context.getString(
            R.string.home_bottom_last_updated,
            TimeUtils.getRelativeTimeSpanString(
                context,
                asset.vehicle?.vehicle?.lastContactTime ?: 0L
            )
        )

        descriptionPanelRefresher()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}


    /**
     * SlidingRefresherCallback entry point, which re-renders the subtitle for the stored asset.
     */
    override fun updateSlidingPanel() {
        setSubtitle(asset = asset)
    }

    open fun refreshVehicleImage() {}

    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // A null address leaves the current subtitle unchanged.
        if (address != null) {
            setSubtitle(subtitleStr = address)
        }
    }

    private fun setTitle(asset: Asset?) {
        if (asset == null) return
        titleTextView.text = VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
    }

    protected fun showBackground(panelState: Int) {
        // Every panel state except 1 re-renders the subtitle and the status icon.
        if (panelState != 1) {
            setSubtitle(asset = asset)
            setStatusLevelIcon(asset = asset)
        }
    }

    private fun showOverview() {
        if (!overviewShown) {
            if (asset == null) return

            overviewShown = true
            // asset?.id!! throws if the stored asset has a null id.
            addFragment(
                OverviewFragment.newInstance(asset?.id!!, device?.id),
                OverviewFragment.TAG
            )
        }
    }

    /**
     * Empty here; subclasses supply the status icon.
     */
    protected open fun setStatusLevelIcon(asset: Asset?) {}

    private fun addFragment(
        fragment: Fragment,
        tag: String = fragment::class.java.simpleName
    ) {
        // The container is made visible before the transaction, so it shows even when
        // fragmentManager() returns null and nothing is added.
        pagerContentContainer.visibility = View.VISIBLE
        listener.fragmentManager()?.beginTransaction()
            ?.replace(R.id.container_pager_content, fragment, tag)
            ?.commitAllowingStateLoss()
    }

    fun getLocationSubtitleFromCurrentVehicleAndTrip(): String? {
        return getLocationSubtitleFromTrip(asset?.vehicle, currentTrip)
    }

    protected fun getLocationSubtitleFromTrip(
        vehicle: DecoratedVehicle?,
        currentTrip: Trip?
    ): String? {
        var vehicleTitle: String? = null
        // For DRIVING, the vehicle's own currentTrip only decides the branch. The start address is
        // read from the currentTrip parameter, and both branches fall back to unknown_location. In
        // every other state the address has any unnamed road localized, and null is returned while
        // geocoding is pending.
        when (VehicleState.fromVehicle(context, vehicle?.vehicle)) {
            VehicleState.DRIVING -> {
                if (vehicle?.vehicle?.currentTrip != null) {
                    vehicleTitle =
                        currentTrip?.startLocation?.address?.getBrandedDashboardAddress(
                            context
                        )?.let {
                            context.getString(R.string.vehicle_start_trip_location, it)
                        }
                    if (vehicleTitle == null) {
                        vehicleTitle = context.getString(R.string.unknown_location)
                    }
                } else {
                    vehicleTitle = vehicle?.vehicle?.location?.address
                        ?.getBrandedDashboardAddress(context)?.let {
                            context.getString(R.string.vehicle_start_trip_location, it)
                        }
                    if (vehicleTitle == null) {
                        vehicleTitle = context.getString(R.string.unknown_location)
                    }
                }
            }
            else -> {
                vehicle?.vehicle?.location?.address
                    ?.getBrandedDashboardAddress(context)?.let {
                        vehicleTitle =
                            UnnamedRoadTranslation.replaceAnyUnnamedRoadWithLocalizedString(it)
                    }

                // No known address: resolve it asynchronously, the result arrives in onReverseGeocodeCompleted
                if (vehicleTitle == null) {
                    // Converts the vehicle location to a LatLng and passes this presenter as the
                    // listener.
                    ReverseGeocoderAsyncTask(
                        this,
                        context,
                        LocationUtils.fromMojioLocation(vehicle?.vehicle?.location)
                            ?.toLatLng()
                    ).execute()
                }
            }
        }
        return vehicleTitle
    }

    fun onPanelExpanded() {
        getOverviewScreen()?.onPanelExpanded()
    }

    interface OnSlidingPanelEventListener {
        fun fragmentManager(): FragmentManager?
        fun onCarImagePlaceholderPressed()
    }
}
