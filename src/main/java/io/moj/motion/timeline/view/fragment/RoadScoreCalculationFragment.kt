/*
 * Shows a fixed explanation of how a road score is calculated. onCreateView inflates the roadscore
 * layout through data binding, puts its score gauge into the no-score state and fills the
 * infraction group with fixed sample counts. onActivityCreated then titles the host toolbar. No
 * trip data is read, so every instance renders the same content.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.hookedonplay.decoviewlib.DecoView

import io.moj.motion.base.core.AuthenticatedActivity
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.widget.GaugeView
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentRoadscoreBinding
import io.moj.motion.timeline.util.InfractionView
import io.moj.motion.timeline.util.InfractionsGroupNew

class RoadScoreCalculationFragment
    : BaseFragment() {
    // Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mDataBind: FragmentRoadscoreBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must be assigned first because both setup helpers below read views through
        // mDataBind.
        mDataBind = DataBindingUtil.inflate(inflater, R.layout.fragment_roadscore, container, false)
        val decoView = mDataBind.driverScoreContainerVehicleTimeline.findViewById<DecoView>(R.id.thisTripScoreView)
        setupNoDriverScoreViews(decoView)
        val infractionLayout = mDataBind.igInfractions
        setupInfractionsForExplanation(infractionLayout)

        // Ties binding observation to the view's lifecycle rather than the fragment's, so bindings
        // stop when the view is destroyed.
        mDataBind.lifecycleOwner = this.viewLifecycleOwner

        return mDataBind.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The casts assume the host is an AuthenticatedActivity; any other host throws
        // ClassCastException here. The subtitle is explicitly set to null.
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticatedActivity).setToolbarTitle(getString(R.string.vehicle_trip_details_how_is_roadscore_calculated))
        (activity as AuthenticatedActivity).setToolbarSubtitle(null)
    }

    private fun setupInfractionsForExplanation(infractionLayout: InfractionsGroupNew) {
        // Sample values only: three rapid accelerations, a "2+" overspeed label and two harsh
        // brakes. Cornering is hidden, and unSelectedAll runs last so that no sample row is left
        // selected.
        infractionLayout.setRapidAccellsValue(3)
        infractionLayout.setMinOverSpeedLimitValue("2+")
        infractionLayout.setHarshBrakesValue(2)
        infractionLayout.findViewById<InfractionView>(R.id.ivCornering).visibility = View.GONE
        infractionLayout.unSelectedAll()
    }

    private fun setupNoDriverScoreViews(decoView: DecoView) {
        decoView.visibility = View.VISIBLE
        mDataBind.driverScoreContainerVehicleTimeline.findViewById<RelativeLayout>(R.id.thisTripScoreLayout).visibility = View.VISIBLE
        mDataBind.driverScoreContainerVehicleTimeline.findViewById<TextView>(R.id.thisTripScore).visibility = View.GONE
        val tvScoreMessage = mDataBind.driverScoreContainerVehicleTimeline.findViewById<TextView>(R.id.thisTripScoreText)
        tvScoreMessage.text = requireContext().getString(R.string.trip_driver_score_not_available)
        tvScoreMessage.setTextColor(ContextCompat.getColor(requireContext(), R.color.no_driver_score))
        // The value is in scaled pixels, the unit TextView.setTextSize(float) uses.
        tvScoreMessage.textSize = 15.3f
        // Series already on the DecoView are removed before GaugeView sets up the no-score state.
        decoView.deleteAll()
        val resources = requireContext().resources
        GaugeView.setupGaugeViewNoDriverScore(
            resources,
            decoView
        )
    }

    companion object {

        /** returns a new instance of [RoadScoreCalculationFragment]. */
        fun newInstance(): RoadScoreCalculationFragment {
            return RoadScoreCalculationFragment()
        }
    }

}
