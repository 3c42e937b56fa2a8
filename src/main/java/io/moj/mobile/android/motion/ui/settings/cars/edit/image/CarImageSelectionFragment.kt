/*
 * Shows the paint colors available for a vehicle, lets the user pick one and hands the pick to the
 * hosting activity. The vehicle details come from the arguments set in newInstance. onCreateView
 * builds the presenter, and onViewCreated then shows a progress dialog and asks the colors
 * provider for the list. The provider answers through onApiGetColorsSuccess or
 * onApiGetColorsError. On success the presenter gets the list and preselects a color. On error the
 * activity is told that no image was found.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.VehicleImageApiColorsProvider
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.base.util.setTitleSupportForAccessibility
import org.koin.android.ext.android.getDefaultScope

class CarImageSelectionFragment : BaseFragment(), VehicleImageApiColorsProvider.Listener,
        CarImageSelectionPresenter.Listener {

    /**
     * Used only to look up the vehicle's stored image, so the presenter can preselect its current
     * color.
     */
    private val vehicleId by lazy { arguments.string(ARG_VEHICLE_ID) }
    private val vehicleYear by lazy { arguments.string(ARG_VEHICLE_YEAR) }
    private val vehicleModel by lazy { arguments.string(ARG_VEHICLE_MODEL) }
    private val vehicleMake by lazy { arguments.string(ARG_VEHICLE_MAKE) }
    /**
     * Lazy, so it is first built in onViewCreated, when the fragment is attached and
     * requireContext can succeed; this fragment is passed in as the listener for the color
     * results.
     */
    private val vehicleImageApiColorsRetriever: VehicleImageApiColorsProvider
            by lazy { VehicleImageApiColorsProvider(requireContext().applicationContext, getDefaultScope().get<MojioClient>(), this) }
    private lateinit var presenter: CarImageSelectionPresenter

    // ////////////////////////////////////////////////////
    //
    // LIFECYCLE
    //
    // ////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_car_image_selection, container, false)
        presenter = CarImageSelectionPresenter(view, this)
        setTitleSupportForAccessibility(getString(R.string.car_image_picker_select_car_color_title))
        // The options menu is enabled only when this resource flag is true.
        setHasOptionsMenu(requireContext().getBoolean(R.bool.vehicle_image_enabled))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(Event.ONBOARDING_CARCOLORPICKER_SCREEN)
        // Both result callbacks dismiss this progress dialog, so it closes whether the request
        // succeeds or fails.
        dialogHelper?.showProgress(R.string.loading)
        vehicleImageApiColorsRetriever.getColorList(vehicleYear, vehicleModel, vehicleMake)
    }

    // ////////////////////////////////////////////////////
    //
    // LISTENERS
    //
    // ////////////////////////////////////////////////////

    override fun onContinueClick(selectedColor: VehicleSimpleDescription) {
        (activity as? CarImageSelectionActivity)?.onUpdateVehicle(vehicleMake, vehicleYear, vehicleModel, selectedColor.url!!, selectedColor.rgb!!, true)
    }

    // VehicleImageApiColorsProvider.Listener
    override fun onApiGetColorsSuccess(colors: List<VehicleSimpleDescription>) {
        presenter.displayColors(colors)
        // This must come after displayColors, because it searches the adapter items that
        // displayColors has just set.
        presenter.displayCurrentColor(vehicleId)
        dialogHelper?.dismissProgress()
    }

    /**
     * If the host is not a CarImageSelectionActivity, the progress dialog is closed and nothing
     * else happens.
     */
    override fun onApiGetColorsError(throwable: Throwable) {
        dialogHelper?.dismissProgress()
        (activity as? CarImageSelectionActivity)?.onVehicleImageNotFound()
    }

    // ////////////////////////////////////////////////////
    //
    // COMPANION
    //
    // ////////////////////////////////////////////////////

    companion object {
        private const val ARG_VEHICLE_YEAR = "VEHICLE_YEAR"
        private const val ARG_VEHICLE_MAKE = "VEHICLE_MAKE"
        private const val ARG_VEHICLE_MODEL = "VEHICLE_MODEL"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"
        /**
         * The parameter order is year, make, model, id, which differs from the order used in
         * onUpdateVehicle and getColorList.
         */
        fun newInstance(vehicleYear: String, vehicleMake: String, vehicleModel: String, vehicleId: String): CarImageSelectionFragment {
            val fragment = CarImageSelectionFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_VEHICLE_YEAR, vehicleYear)
                putString(ARG_VEHICLE_MAKE, vehicleMake)
                putString(ARG_VEHICLE_MODEL, vehicleModel)
                putString(ARG_VEHICLE_ID, vehicleId)
            }
            return fragment
        }
    }
}
