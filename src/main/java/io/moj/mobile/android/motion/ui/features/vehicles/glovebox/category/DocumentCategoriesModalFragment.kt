/*
 * Subclass of DocumentCategoriesFragment created through newInstance, which stores a vehicle id
 * and an optional VIN in its arguments bundle. When its view is inflated, it sets the host
 * toolbar's subtitle, and it takes its view model from Koin.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class DocumentCategoriesModalFragment : DocumentCategoriesFragment() {

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        fun newInstance(vehicleId: String, vin: String?) = DocumentCategoriesModalFragment()
            .apply {
                arguments = newArguments(vehicleId = vehicleId, vin = vin)
            }

        /**
         * Public so a caller can build the same bundle without creating the fragment; a null vin
         * is stored under its key as null.
         */
        fun newArguments(vehicleId: String, vin: String?) = Bundle()
            .apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_VIN, vin)
            }
    }

    override val viewModel: DocumentCategoriesVM by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_document_categories, container, false)
            .apply { setSubTitle() }

    /**
     * Runs on every onCreateView; if the host is not an AuthenticatedActivity, the safe cast
     * yields null and the subtitle is left unchanged.
     */
    private fun setSubTitle() {
        val subTitle = getString(R.string.glovebox_activity_subtitle)
        (activity as? AuthenticatedActivity)?.setToolbarSubtitle(subTitle)
    }
}
