/*
 * Shows the shared confirmation screen for a roadside service request. onCreate reads the request
 * from the arguments Bundle that newArguments builds, so it must run before onCreateView, which
 * dereferences that request with !!. onCreateView inflates the layout, calls the two abstract
 * hooks for the description and the flow button, then creates four row presenters. It fills the
 * car row and the service-requested row itself. The benefits and total-cost rows are left empty in
 * protected fields for a subclass to fill after super.onCreateView returns.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateExitFragment
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress

abstract class BaseConfirmServiceFragment : BaseAllstateExitFragment() {
    /**
     * Stays null until onCreate finds ARG_ALLSTATE_REQUEST. onCreateView and subclasses use it
     * with !!, so a fragment shown without that argument throws.
     */
    protected var allstateRequest: AllstateRequest? = null
    private var carRowPresenter: ConfirmServiceRowPresenter? = null
    protected var benefitsRowPresenter: ConfirmServiceRowPresenter? = null
    private var serviceRequestedRowPresenter: ConfirmServiceRowPresenter? = null
    protected var totalCostRowPresenter: ConfirmServiceRowPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        if (arguments != null) {
            allstateRequest = arguments!!.getParcelable(ARG_ALLSTATE_REQUEST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_confirm_service, container, false)
        val benefitsDescTextView = root.findViewById<TextView>(R.id.benefits_description_text)
        // Both hooks run before any row presenter is assigned. On the first creation, an
        // implementation cannot rely on benefitsRowPresenter or totalCostRowPresenter because they
        // are still null.
        setDescription(benefitsDescTextView)
        val flowButton = root.findViewById<TextView>(R.id.next)
        setupFlowButton(flowButton)

        val carRow = root.findViewById<View>(R.id.confirm_service_car_row)
        carRowPresenter = ConfirmServiceRowPresenter(carRow).also {
            it.setKey(getString(R.string.allstate_confirm_service_covered_car_row_title))
            it.setValue(buildCarName(allstateRequest!!))
        }

        val requestedRow = root.findViewById<View>(R.id.confirm_service_requested_row)
        serviceRequestedRowPresenter = ConfirmServiceRowPresenter(requestedRow).also {
            it.setKey(getString(R.string.allstate_confirm_service_covered_service_requested_row_title))
            val serviceDisplayedName = getString(allstateRequest!!.serviceType.displayedNameResId)
            it.setValue(serviceDisplayedName)
        }

        val benefitsRow = root.findViewById<View>(R.id.confirm_service_benefits_row)
        // Only bound here, with no key or value; the subclass sets both.
        benefitsRowPresenter = ConfirmServiceRowPresenter(benefitsRow)

        val totalCostRow = root.findViewById<View>(R.id.confirm_service_cost_row)
        totalCostRowPresenter = ConfirmServiceRowPresenter(totalCostRow)

        return root
    }

    /**
     * Joins make, model and year with WORD_DIVIDER. For example, make "Ford", model "Focus" and
     * year 2015 give "Ford Focus 2015". If make or model is null, the whole name is an empty
     * string; year is not checked.
     */
    private fun buildCarName(allstateRequest: AllstateRequest): String {
        return if (allstateRequest.make == null || allstateRequest.model == null) {
            ""
        } else StringBuilder(allstateRequest.make!!)
            .append(WORD_DIVIDER)
            .append(allstateRequest.model)
            .append(WORD_DIVIDER)
            .append(allstateRequest.year)
            .toString()
    }

    /**
     * A subclass writes the benefits description into this view, which comes from the inflated
     * layout.
     */
    internal abstract fun setDescription(descTextView: TextView)

    /**
     * A subclass sets the label and click handling of the R.id.next view.
     */
    internal abstract fun setupFlowButton(bottomTextView: TextView)

    companion object {
        const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        const val ARG_ALLSTATE_TOW_ADDRESS = "ARG_ALLSTATE_TOW_ADDRESS"
        const val WORD_DIVIDER = " "

        // Puts the request and the tow address, which may be null, under their keys. This base
        // class reads back only the request.
        fun newArguments(
            allstateRequest: AllstateRequest,
            allstateTowAddress: AllstateTowAddress?,
        ): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            args.putParcelable(ARG_ALLSTATE_TOW_ADDRESS, allstateTowAddress)
            return args
        }
    }
}
