/*
 * Shows the selected vehicle's sliding panel using a HomeVM shared with the host, and forwards its
 * LiveData to a HomeGridSlidingPanelPresenter. The presenter is assigned in onCreateView, so the
 * observers in executeBindings rely on that having run first. Asset changes notify the presenter
 * and then refresh its data, while device-map changes only refresh data. Pressing the image
 * placeholder opens CarImageSelectionActivity for the selected vehicle.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class VehicleDetailsFragment :
    HomeBaseMVVMFragment<HomeVM>(),
    View.OnClickListener,
    HomeSlidingPanelPresenter.OnSlidingPanelEventListener {

    /**
     * The lazy value is not synchronized, so it should only be read on one thread.
     */
    override val viewModel: HomeVM by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel()
    }

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var homeSlidingPanelPresenter: HomeGridSlidingPanelPresenter

    /**
     * Panel dialogs and transactions go through the parent's fragment manager.
     */
    override fun fragmentManager(): FragmentManager {
        return parentFragmentManager
    }

    /*----------------------------------------------------------------------------------------------
     * Creating views
     *---------------------------------------------------------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = (
            inflater.inflate(R.layout.fragment_home_sliding_panel, container, false)
                .let { view ->
                    view.setOnClickListener(this)
                    // The inflated root is the panel view, and this fragment receives the panel's
                    // events.
                    homeSlidingPanelPresenter = HomeGridSlidingPanelPresenter(view, this)
                    view
                }
            )

    override fun executeBindings(viewModel: HomeVM) {
        super.executeBindings(viewModel)
        // onAssetChanged runs before updateData, so the presenter learns of the selection before
        // it gets new data.
        viewModel.selectedAsset.observe(this) {
            onAssetChanged()
            updateData()
        }
        // A new map refreshes the data but does not re-select the asset.
        viewModel.assetDeviceMap.observe(this) {
            updateData()
        }
        viewModel.panelState.observe(this) {
            homeSlidingPanelPresenter.setPanelState(it)
        }
        viewModel.currentTrip.observe(this) {
            homeSlidingPanelPresenter.currentTrip = it
        }
        viewModel.onTripCompleted.observe(this) {
            // Null values are ignored.
            it?.let(homeSlidingPanelPresenter::onTripCompleted)
        }
    }

    /**
     * Proxy.
     * */
    private fun onAssetChanged() {
        val asset = viewModel.selectedAsset.value
        // Gives null until the map has loaded.
        val deviceWithAssetId = viewModel.assetDeviceMap.value?.let {
            val selectedAsset = viewModel.selectedAsset
            it.getDeviceWithAssetId(selectedAsset.value?.id)
        }
        homeSlidingPanelPresenter.onAssetSelected(asset, deviceWithAssetId)
    }

    /*----------------------------------------------------------------------------------------------
     * Update Data
     *---------------------------------------------------------------------------------------------*/

    /**
     * Proxy.
     * */
    private fun updateData() {
        val asset = viewModel.selectedAsset.value
        val assetDeviceMap = viewModel.assetDeviceMap.value
        // The device stays null unless both values are present, e.g. a loaded map with no selected
        // asset gives updateData(null, null).
        val device = if (viewModel.selectedAsset.value != null && assetDeviceMap != null) {
            val selectedAsset = viewModel.selectedAsset
            assetDeviceMap.getDeviceWithAssetId(selectedAsset.value?.id)
        } else {
            null
        }
        homeSlidingPanelPresenter.updateData(asset, device)
        // The image is reloaded on every data update.
        homeSlidingPanelPresenter.refreshVehicleImage()
    }

    /*----------------------------------------------------------------------------------------------
     * Car Image upload
     *---------------------------------------------------------------------------------------------*/

    override fun onCarImagePlaceholderPressed() {
        // Nothing happens while detached from a context.
        context?.let {
            // Throws NullPointerException if no asset is selected or the asset has no vehicle.
            val vehicleId = viewModel.selectedAsset.value?.vehicle!!.vehicle.id
            startActivity(
                CarImageSelectionActivity.newIntent(
                    it,
                    vehicleId
                )
            )
        }
    }

    /*----------------------------------------------------------------------------------------------
     * Misc
     *---------------------------------------------------------------------------------------------*/

    override fun onClick(v: View) {

    }

    companion object {
        const val TAG = "VEHICLE_DETAILS_BOTTOM_SHEET_DIALOG_FRAGMENT_TAG"
    }
}
