/*
 * Screen listing the scan history of one tire of a vehicle. onCreate reads the vehicle id and tire
 * location from the arguments and selects that tire on the shared view model, and onDestroy
 * deselects it. The observed history feeds the adapter and the scan count. Deleting a scan asks
 * for confirmation first. The navigation listener comes from newInstance or, failing that, from
 * the parent fragment or host at attach time.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.getTitleResIdFromTireLocation
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TireScanHistoryFragment : BaseTireScanFragment(), TireScanHistoryAdapter.OnTireHistoryEventsListener {

    /**
     * sharedViewModel scopes the view model to the host activity, so the tire selection is shared
     * with other fragments of that activity.
     */
    override val viewModel: TireScanVM by sharedViewModel()
    override lateinit var selectedTire: TireLocation
    override lateinit var vehicleId: String

    /**
     * May stay uninitialized when no listener is supplied or found, so every use checks
     * isInitialized.
     */
    private lateinit var navigationListener: TireScanNavigationListener
    private lateinit var tireScansAdapter: TireScanHistoryAdapter
    private lateinit var tireScansCount: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set by newInstance wins; otherwise the parent fragment is tried before the
        // host context.
        if (!::navigationListener.isInitialized) {
            (parentFragment as? TireScanNavigationListener ?: context as? TireScanNavigationListener)
                ?.let { navigationListener = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the tire-location argument is missing or is not a TireLocation name; a missing
        // vehicle id becomes an empty string.
        selectedTire = TireLocation.valueOf(arguments?.getString(ARG_TIRE_LOCATION)!!)
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID) ?: ""
        viewModel.selectTire(selectedTire)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tire_scan_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tireScansCount = view.findViewById(R.id.scans_count_textview)

        tireScansAdapter = TireScanHistoryAdapter(this)
        view.findViewById<RecyclerView>(R.id.tire_scan_history_recycler_view)?.apply {
            adapter = tireScansAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        view.findViewById<ImageView>(R.id.camera_icon)?.setOnClickListener { takeTirePhoto(selectedTire) }

        setTitleAndSubtitleForAccessibility(
            getString(R.string.tire_scan_service_descriptions_subtitle),
            getString(getTitleResIdFromTireLocation(selectedTire)),
            true
        )
    }

    override fun executeBindings(viewModel: TireScanVM) {
        super.executeBindings(viewModel)
        // Both observers use the fragment itself as lifecycle owner, not the view lifecycle.
        viewModel.selectedTireScanHistory.observe(this, ::onTireScansReceived)
        // Leave the screen once the history has no scans left
        viewModel.scanHistoryIsEmpty.observe(this) {
            requireActivity().onBackPressed()
        }
    }

    private fun onTireScansReceived(tireScans: List<TireScan>?) {
        tireScansAdapter.setHistory(tireScans)
        // A null history shows a count of 0.
        tireScansCount.text = getString(R.string.tire_scan_history_scans_count_text, tireScans?.size ?: 0)
    }

    override fun onTireScanSelected(scanId: String) {
        // Taps are ignored when no navigation listener is available; the code 2 is passed through
        // unchanged.
        if (::navigationListener.isInitialized) navigationListener.navigateToScanDetailsScreen(2, scanId)
    }

    override fun onTireScanDeleteRequest(scanId: String) {
        // The scan is deleted only after OK; Cancel, back or an outside tap just dismisses the
        // dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.tire_scan_delete_scan_alert_title))
            .setMessage(getString(R.string.tire_scan_delete_scan_alert_message))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                viewModel.deleteTireScan(scanId)
            }
            .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
            .setCancelable(true)
            .show()
    }

    /**
     * Any result, whatever the request and result codes, pops this screen off the back stack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        parentFragmentManager.popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with selectTire in onCreate so the shared view model does not keep this tire
        // selected.
        viewModel.deselectTire()
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TIRE_LOCATION = "ARG_TIRE_LOCATION"

        @JvmStatic
        fun newInstance(
            vehicleId: String,
            tireLocation: TireLocation,
            navigationListener: TireScanNavigationListener
        ): TireScanHistoryFragment = TireScanHistoryFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_TIRE_LOCATION, tireLocation.name)
            }
            // Held only on this instance, not in the arguments; if the system recreates the
            // fragment, the lookup in onAttach supplies the listener instead.
            this.navigationListener = navigationListener
        }
    }
}
