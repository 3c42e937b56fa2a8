/*
 * Shows a car image with four tappable tire regions plus four tire status components, and sends
 * taps either to photo capture or to scan-history navigation. The vehicle id comes from the
 * fragment arguments, and onCreate asks the shared view model to load scan history for every tire
 * before any view exists. executeBindings observes the four tire-status LiveData streams. Each
 * emission updates the matching component and may show a toast or a failure dialog. Those
 * observers are removed again in onDestroyView. Two boolean preferences, both defaulting to true,
 * control a first-open warning dialog and a completion screen that opens after an info toast
 * hides.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import io.moj.mobile.android.motion.R
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TireScanFragment : BaseTireScanFragment(), TireScanStatusComponent.OnTireStatusClickedListener {

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val TIRE_WIDTH = 20
        private const val TIRE_HEIGHT = 40

        /**
         * The listener is assigned to the new instance directly and is not put in the arguments
         * bundle, so a recreated fragment must get its listener from the host in onAttach.
         */
        fun newInstance(vehicleId: String, navigationListener: TireScanNavigationListener) =
            TireScanFragment().apply {
                arguments = bundleOf(ARG_VEHICLE_ID to vehicleId)
                this.navigationListener = navigationListener
            }
    }

    override val viewModel: TireScanVM by sharedViewModel()
    /**
     * Filled in onCreate; orEmpty means a missing argument does not throw here.
     */
    override lateinit var vehicleId: String
    private lateinit var navigationListener: TireScanNavigationListener
    private lateinit var carCustomImageView: ClickableAreaImageView
    private lateinit var lfTireStatusComponent: TireScanStatusComponent
    private lateinit var rfTireStatusComponent: TireScanStatusComponent
    private lateinit var lrTireStatusComponent: TireScanStatusComponent
    private lateinit var rrTireStatusComponent: TireScanStatusComponent

    override var selectedTire: TireLocation = TireLocation.LEFT_FRONT

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is used only when newInstance supplied no listener. If the host does
        // not implement the interface, the field stays uninitialized, which is why
        // onTireStatusClicked checks isInitialized.
        if (!::navigationListener.isInitialized) {
            (context as? TireScanNavigationListener)?.let { navigationListener = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID).orEmpty()
        viewModel.loadScanHistoryForAllTires(vehicleId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes an empty subtitle, so only the descriptions subtitle string is applied as the
        // accessibility title.
        setTitleAndSubtitleForAccessibility(getString(R.string.tire_scan_service_descriptions_subtitle), "", true)

        return inflater.inflate(R.layout.fragment_tire_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        carCustomImageView = view.findViewById(R.id.image_vehicle_with_tires)
        initCustomCarImage()
        initTireStatusComponents()
        // Defaults to true, so the first open shows the dialog, and showWarningDialog then stores
        // false.
        if (Preference.TIRE_SCAN_IS_FIRST_TIME_OPENED.getBooleanValue(requireContext(), true)) {
            showWarningDialog()
        }
    }

    // Tappable areas over each tire of the car image
    private fun initCustomCarImage() {
        // Coordinates are in ClickableAreaImageView's own area space. Each rectangle extends
        // TIRE_WIDTH right and TIRE_HEIGHT down from its point; for example, left front spans
        // (20,7) to (40,47). The rear regions map to the inner rear tire locations.
        val leftFrontPoint = Point(20, 7)
        val leftRearPoint = Point(20, 70)
        val rightFrontPoint = Point(70, 7)
        val rightRearPoint = Point(70, 70)

        val leftFrontRect = Rect(leftFrontPoint.x, leftFrontPoint.y, leftFrontPoint.x + TIRE_WIDTH, leftFrontPoint.y + TIRE_HEIGHT)
        val leftRearRect = Rect(leftRearPoint.x, leftRearPoint.y, leftRearPoint.x + TIRE_WIDTH, leftRearPoint.y + TIRE_HEIGHT)
        val rightFrontRect = Rect(rightFrontPoint.x, rightFrontPoint.y, rightFrontPoint.x + TIRE_WIDTH, rightFrontPoint.y + TIRE_HEIGHT)
        val rightRearRect = Rect(rightRearPoint.x, rightRearPoint.y, rightRearPoint.x + TIRE_WIDTH, rightRearPoint.y + TIRE_HEIGHT)
        carCustomImageView.addAreaEffect(leftFrontRect, tireClickRunnable(TireLocation.LEFT_FRONT))
        carCustomImageView.addAreaEffect(rightFrontRect, tireClickRunnable(TireLocation.RIGHT_FRONT))
        carCustomImageView.addAreaEffect(leftRearRect, tireClickRunnable(TireLocation.LEFT_REAR_INNER))
        carCustomImageView.addAreaEffect(rightRearRect, tireClickRunnable(TireLocation.RIGHT_REAR_INNER))
    }

    private fun initTireStatusComponents() {
        // Called from onViewCreated, where the view is already set. If the view were null, the
        // lateinit components would stay unassigned, and later status updates would throw.
        view?.run {
            lfTireStatusComponent = findViewById(R.id.lfTireStatus)
            // A qualified this is needed because inside run, this refers to the View, not the
            // listener.
            lfTireStatusComponent.setOnStatusIconClickedListener(this@TireScanFragment)
            rfTireStatusComponent = findViewById(R.id.rfTireStatus)
            rfTireStatusComponent.setOnStatusIconClickedListener(this@TireScanFragment)
            lrTireStatusComponent = findViewById(R.id.lrTireStatus)
            lrTireStatusComponent.setOnStatusIconClickedListener(this@TireScanFragment)
            rrTireStatusComponent = findViewById(R.id.rrTireStatus)
            rrTireStatusComponent.setOnStatusIconClickedListener(this@TireScanFragment)
        }
    }

    /**
     * Builds a Runnable so the area view calls takeTirePhoto with that region's tire only when the
     * region is tapped.
     */
    private fun tireClickRunnable(tire: TireLocation) = Runnable { takeTirePhoto(tire) }

    private fun showWarningDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.tire_take_note))
            .setMessage(getString(R.string.take_note_description))
            .setPositiveButton(R.string.ok, null)
            .show()
        // Stored right after show() rather than on OK, so the dialog appears once however it is
        // dismissed.
        Preference.TIRE_SCAN_IS_FIRST_TIME_OPENED.setValue(requireContext(), false)
    }

    override fun onTireStatusClicked(tireLocation: TireLocation) {
        // Navigation happens only when a listener exists and the tire has at least one scan in
        // history; otherwise the tap does nothing.
        if (::navigationListener.isInitialized && isTireHistoryAvailable(tireLocation)) {
            navigationListener.navigateToScanHistoryScreen(1, tireLocation)
        }
    }

    /**
     * Uses List equality against emptyList, so any empty list counts as no history and any
     * non-empty one as available.
     */
    private fun isTireHistoryAvailable(tire: TireLocation) = when (viewModel.getTireScanHistory(tire)) {
        emptyList<TireScan>() -> false
        else -> true
    }

    override fun executeBindings(viewModel: TireScanVM) {
        super.executeBindings(viewModel)
        // Observers are bound to the fragment itself rather than the view lifecycle, so they are
        // removed explicitly in onDestroyView.
        viewModel.lfTireStatus.observe(this, Observer {
            lfTireStatusComponent.setTireStatus(it)
            showMessageAboutNewStatus(it, TireLocation.LEFT_FRONT)
        })
        viewModel.lrTireStatus.observe(this, Observer {
            lrTireStatusComponent.setTireStatus(it)
            showMessageAboutNewStatus(it, TireLocation.LEFT_REAR_INNER)
        })
        viewModel.rfTireStatus.observe(this, Observer {
            rfTireStatusComponent.setTireStatus(it)
            showMessageAboutNewStatus(it, TireLocation.RIGHT_FRONT)
        })
        viewModel.rrTireStatus.observe(this, Observer {
            rrTireStatusComponent.setTireStatus(it)
            showMessageAboutNewStatus(it, TireLocation.RIGHT_REAR_INNER)
        })
    }

    private fun showMessageAboutNewStatus(tireIconStatus: TireIconStatus, location: TireLocation) {
        // Every alert is gated by this view model flag. Statuses not listed below update only the
        // icon.
        if (viewModel.isStatusChangedAlertEnabled()) {
            when (tireIconStatus) {
                TireIconStatus.COMPLETED -> {
                    val message = getString(R.string.tire_scan_completed)
                    showInfoToast(message)
                }
                // Both low-health levels share the same toast text.
                TireIconStatus.LOW_HEALTH_CRITICAL,
                TireIconStatus.LOW_HEALTH_MEDIUM -> {
                    val message = getString(R.string.low_tire_health)
                    showInfoToast(message)
                }
                TireIconStatus.FAILED_SYSTEM -> {
                    val message = getString(R.string.scan_issue)
                    // Only the failure statuses open a dialog and pass the tire location along;
                    // success and low health use a toast.
                    showScanFailedDialog(message, location)
                }
                TireIconStatus.FAILED_NO_TIRE -> {
                    val message = getString(R.string.tire_not_found)
                    showScanFailedDialog(message, location)
                }
                else -> {
                }
            }
        }
    }

    private fun showInfoToast(message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        // When the completion screen is still enabled, taps on the car image are blocked until
        // onResume re-enables them, which happens after returning from the launched activity. This
        // preference is not cleared here.
        if (Preference.SHOW_FIRST_TIRE_SCAN_COMPLETED_SCREEN.getBooleanValue(requireContext(), true)) {
            carCustomImageView.isTouchEventDisabled = true
            toast?.addCallback(object : Toast.Callback() {
                override fun onToastHidden() {
                    super.onToastHidden()
                    // The long toast may hide after the fragment is detached; in that case
                    // requireContext would throw, so the method returns early.
                    if (!isAdded) return
                    startActivity(FirstScanCompletedActivity.newIntent(requireContext()))
                }
            })
        }

        toast.show()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the taps that showInfoToast disabled.
        carCustomImageView.isTouchEventDisabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the fragment-owned observers would keep calling the released status
        // components after the view is gone, and a new view would add a second set.
        removeObservers()
    }

    private fun removeObservers() {
        viewModel.lfTireStatus.removeObservers(this)
        viewModel.lrTireStatus.removeObservers(this)
        viewModel.rfTireStatus.removeObservers(this)
        viewModel.rrTireStatus.removeObservers(this)
    }
}
