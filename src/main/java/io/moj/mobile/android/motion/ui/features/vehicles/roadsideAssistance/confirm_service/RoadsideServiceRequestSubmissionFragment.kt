package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment

/**
 * Last screen of a sent request: tells that help is on its way; its button, like back, returns to
 * the home screen, where the request is followed.
 */
class RoadsideServiceRequestSubmissionFragment : BaseAllstateFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_roadside_service_request_submission, container, false)
        root.findViewById<View>(R.id.btn_done).setOnClickListener { allstateActivity.onReturnToHomeScreen() }
        return root
    }

    override fun getTitleResId(): Int = R.string.roadside_assistance_request_submitted_title

    override fun onBackPressed(): Boolean {
        allstateActivity.onReturnToHomeScreen()
        return true
    }

    companion object {
        fun newInstance() = RoadsideServiceRequestSubmissionFragment()
    }
}
