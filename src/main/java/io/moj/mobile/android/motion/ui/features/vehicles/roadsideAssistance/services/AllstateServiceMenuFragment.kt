/*
 * Builds the roadside assistance service menu. It inflates the layout, swaps the description and
 * no-benefits message based on the request's credit count, creates a map presenter, and routes
 * five service buttons to this fragment's click handler. When the user loads, the first verified
 * phone number is written onto the shared `allstateRequest` with a "+" prefix. A button tap builds
 * a new request from the current one, sets the service type that matches the button, logs an
 * analytics event, and hands that request to the host activity's `onServiceSelected`.
 * `newInstance` packs the starting request into the fragment arguments.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.MapView

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleImageUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.enums.AllstateServiceType

/**
 * Purpose - Shows a menu for the user to select the assistance they need
 *
 */
class AllstateServiceMenuFragment : BaseAllstateVehicleImageUserFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings_roadside_assistance, container, false)


        with(view) {
            // Only a credit count of exactly 0 replaces the description with the "none" text. Any
            // other value, including a negative one, keeps the layout's default text.
            if (allstateRequest.credits == 0) {
                (findViewById<View>(R.id.txt_description) as TextView).text = getString(R.string.roadside_assistance_help_description_none)
            }
            (findViewById<View>(R.id.container_benefits_help)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.benefits_help_msg))?.run {
                // The no-benefits message is shown only when credits is 0, matching the
                // description check above. For example, credits 2 gives `GONE`, while credits 0
                // gives `VISIBLE` with the text set below.
                visibility = if (allstateRequest.credits != 0) View.GONE else View.VISIBLE
                text = getString(R.string.roadside_assistance_no_benefits)
            }

            val mapView = view.findViewById<MapView>(R.id.map_container)
            // `savedInstanceState` is passed through to the presenter, and the fragment itself is
            // given as the bitmap vehicle image listener.
            mapPresenter = VehicleMapPresenter(mapView, savedInstanceState, bitmapVehicleImageApiListener = this@AllstateServiceMenuFragment)

            // set on click listeners
            findViewById<View>(R.id.btn_tow_roadside).setOnClickListener(this@AllstateServiceMenuFragment)
            findViewById<View>(R.id.btn_lockout_roadside).setOnClickListener(this@AllstateServiceMenuFragment)
            findViewById<View>(R.id.btn_fuel_roadside).setOnClickListener(this@AllstateServiceMenuFragment)
            findViewById<View>(R.id.btn_tire_roadside).setOnClickListener(this@AllstateServiceMenuFragment)
            findViewById<View>(R.id.btn_jump_roadside).setOnClickListener(this@AllstateServiceMenuFragment)

            val providedByView = findViewById<View>(R.id.container_provided_by)
            // Joins the two strings with a single space so a screen reader announces the label and
            // the provider name as one phrase.
            providedByView.contentDescription =
                    view.context.getString(R.string.roadside_assistance_provided_by) + " " + view.context.getString(R.string.roadside_assistance_provider_name)
        }

        return view
    }

    /**
     * If the host activity is null, nothing is finished, but `true` is still returned, so the back
     * press is always treated as consumed.
     */
    override fun onBackPressed(): Boolean {
        // no back from here
        allstateActivity?.finish()
        return true
    }

    override fun getTitleResId(): Int =
        R.string.roadside_assistance_title

    override fun onUserLoaded(user: User?) {
        user?.let {
            val phone = UserUtils.getFirstVerifiedPhoneNumber(it)
            if (phone != null) {
                // The stored number gets a leading "+", so "12345" becomes "+12345". If there is
                // no verified number or no user, the request's existing phone is left as it was.
                allstateRequest.phone = "+$phone"
            }
        }
    }

    override fun onClick(view: View) {
        // Nothing happens when the host activity is null. The service type is set on a new
        // `AllstateRequest` built from the current one, not on `allstateRequest` itself.
        allstateActivity?.let { hostActivity ->
            val requestCopy = AllstateRequest(allstateRequest)
            // A view id not listed here logs no event and keeps the service type carried over from
            // the source request, but the request is still passed on below.
            when (view.id) {
                R.id.btn_fuel_roadside -> {
                    trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_TAPPED)
                    requestCopy.serviceType = AllstateServiceType.FUEL_DELIVERY
                }
                R.id.btn_jump_roadside -> {
                    trackEvent(Event.DRA_JUMPSTART_SERVICE_TAPPED)
                    requestCopy.serviceType = AllstateServiceType.JUMP_START
                }
                R.id.btn_lockout_roadside -> {
                    trackEvent(Event.DRA_LOCKOUT_SERVICE_TAPPED)
                    requestCopy.serviceType = AllstateServiceType.LOCKOUT
                }
                R.id.btn_tire_roadside -> {
                    trackEvent(Event.DRA_FLAT_TIRE_SERVICE_TAPPED)
                    requestCopy.serviceType = AllstateServiceType.FLAT_TIRE
                }
                R.id.btn_tow_roadside -> {
                    trackEvent(Event.DRA_TOW_SERVICE_TAPPED)
                    requestCopy.serviceType = AllstateServiceType.TOW
                }
            }
            hostActivity.onServiceSelected(requestCopy)
        }
    }

    companion object {

        /**
         * The request is stored under the literal key "ARG_ALLSTATE_REQUEST", so whatever reads it
         * back must use the same string.
         */
        fun newArguments(allstateRequest: AllstateRequest): Bundle {
            val b = Bundle()
            b.putParcelable("ARG_ALLSTATE_REQUEST", allstateRequest)
            return b
        }

        fun newInstance(allstateRequest: AllstateRequest): AllstateServiceMenuFragment {

            return AllstateServiceMenuFragment().apply {
                arguments = newArguments(allstateRequest)
            }
        }
    }

}
