/*
 * Shows one step of a roadside-assistance question flow: a title, a message, two answer options
 * and sometimes a link, all picked by the SimilarScreenType read from the fragment arguments. The
 * fragment inflates its layout, builds a CommonStartFlowPresenter over it and acts as that
 * presenter's click listener. Each tap comes back here, is routed by the current screen type to an
 * activity callback, and usually logs an analytics event first. Some second-option answers turn
 * the request into a tow request. For those, a confirmation dialog opens first, its result comes
 * back through onActivityResult, and only then does navigateFurther run.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.enums.AllstateGasType
import io.moj.motion.base.core.model.enums.AllstateServiceType

class CommonStartFlowFragment : BaseAllstateFragment(), CommonStartFlowPresenter.OnOptionsClickListener {

    companion object {

        /**
         * Identifies the tow-switch confirmation dialog's result in onActivityResult; it is the
         * only request code handled there.
         */
        private const val REQUEST_CODE_CHANGE_TO_TOWING = 1

        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_SCREEN_FLOW_REQUEST = "ARG_SCREEN_FLOW_REQUEST"

        /**
         * Stores the request as a Parcelable and the step as a Serializable under the two keys
         * that onCreate reads back; newInstance builds its arguments this way.
         */
        fun newArguments(
            allstateRequest: AllstateRequest,
            flowStep: SimilarScreenType
        ): Bundle {
            return Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
                putSerializable(ARG_SCREEN_FLOW_REQUEST, flowStep)
            }
        }

        fun newInstance(allstateRequest: AllstateRequest, flowStep: SimilarScreenType): CommonStartFlowFragment =
            CommonStartFlowFragment().apply {
                arguments = newArguments(allstateRequest, flowStep)
            }
    }

    /**
     * Assigned in onCreateView; request is assigned in onCreate from the arguments.
     */
    lateinit var presenter: CommonStartFlowPresenter
    lateinit var request: AllstateRequest
    /**
     * Replaced in onCreate. A passed step of UNKNOWN is derived from the request's service type,
     * so a TOW request with UNKNOWN shows TOWING.
     */
    private var screenFlowType: SimilarScreenType = SimilarScreenType.UNKNOWN

    /**
     * Each constant holds string ids for the toolbar title, screen title, message, link and the
     * two option labels. A link id of 0 means the presenter leaves the link unset. UNKNOWN reuses
     * the towing strings, and the two flat-tire steps share titles but differ in message and
     * options.
     */
    enum class SimilarScreenType(val fragmentTitleResId: Int,
                                 val screenTitleResId: Int,
                                 val screenMsgResId: Int,
                                 val screenLinkResId: Int,
                                 val screenOption1ResId: Int,
                                 val screenOption2ResId: Int) {
        TOWING(R.string.ra_towing_fragment_title, R.string.ra_towing_title, R.string.ra_towing_msg, 0, R.string.ra_towing_option_1, R.string.ra_towing_option_2),
        /**
         * The only constant with a non-zero link id, so it is the only step whose link is bound.
         */
        FLAT_TIRE(R.string.ra_flat_tire_fragment_title, R.string.ra_flat_tire_title, R.string.ra_flat_tire_msg, R.string.ra_flat_tier_link, R.string.ra_flat_tire_option_1, R.string.ra_flat_tire_option_2),
        FLAT_AMOUNT_TIRE(R.string.ra_flat_tire_fragment_title, R.string.ra_flat_tire_title, R.string.ra_flat_tire_amount_msg, 0, R.string.ra_flat_tire_amount_option_1, R.string.ra_flat_tire_amount_option_2),
        JUMP_START(R.string.ra_jumpstart_fragment_title, R.string.ra_jumpstart_title, R.string.ra_jumpstart_msg, 0, R.string.ra_jumpstart_option_1, R.string.ra_jumpstart_option_2),
        LOCKOUT(R.string.ra_lockout_fragment_title, R.string.ra_lockout_title, R.string.ra_lockout_msg, 0, R.string.ra_lockout_option_1, R.string.ra_lockout_option_2),
        FUEL_DELIVERY(R.string.ra_fuel_fragment_title, R.string.ra_fuel_title, R.string.ra_fuel_msg, 0, R.string.ra_fuel_option_1, R.string.ra_fuel_option_2),
        UNKNOWN(R.string.ra_towing_fragment_title, R.string.ra_towing_title, R.string.ra_towing_msg, 0, R.string.ra_towing_option_1, R.string.ra_towing_option_2)
    }

    /**
     * Follows screenFlowType, which is set only in onCreate; before that it returns UNKNOWN's
     * towing title.
     */
    override fun getTitleResId(): Int {
        return screenFlowType.fragmentTitleResId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Precondition: the arguments must carry both values, since the !! throws on a missing
            // request and the cast throws on a missing step.
            request = it.getParcelable(ARG_ALLSTATE_REQUEST)!!
            screenFlowType = it.getSerializable(ARG_SCREEN_FLOW_REQUEST) as SimilarScreenType
        }
        // Fall back to the screen matching the requested service
        if (screenFlowType == SimilarScreenType.UNKNOWN) {
            // A service type without a matching step leaves UNKNOWN, whose option taps fall into
            // the else branches and do nothing.
            screenFlowType = request.serviceType.getScreenType()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_roadside_start_flow, container, false)
            .apply {
                // The presenter binds texts and listeners at construction, so screenFlowType must
                // already be settled by onCreate.
                presenter = CommonStartFlowPresenter(this, screenFlowType, this@CommonStartFlowFragment)
            }
    }

    /**
     * The first option never asks for confirmation. Fuel delivery and flat tire change the
     * fragment's own request in place before handing it on. Flat tire does not leave the flow but
     * records a spare tire and moves to the FLAT_AMOUNT_TIRE step.
     */
    override fun onFirstOptionClicked() {
        when (screenFlowType) {
            SimilarScreenType.TOWING -> {
                trackEvent(Event.DRA_TOW_SERVICE_TO_MECHANIC_LIST_TAPPED)
                allstateActivity?.onTowSelected(request)
            }
            SimilarScreenType.LOCKOUT -> {
                trackEvent(Event.DRA_LOCKOUT_SERVICE_KEYS_IN_CAR_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            SimilarScreenType.FUEL_DELIVERY -> {
                trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_UNLEADED_TAPPED)
                allstateActivity?.onFuelDeliverySelected(request.apply {
                    serviceRequestInfo.gasType = AllstateGasType.UNLEADED.serverString
                })
            }
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_SPARE_TAPPED)
                allstateActivity?.onServiceSelected(
                    request.apply { serviceRequestInfo.isGotSpareTire = true }, SimilarScreenType.FLAT_AMOUNT_TIRE)
            }
            SimilarScreenType.FLAT_AMOUNT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_ONE_FLAT_TIRE_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            SimilarScreenType.JUMP_START -> {
                trackEvent(Event.DRA_JUMPSTART_SERVICE_CANT_START_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            else -> {}
        }
    }

    override fun onSecondOptionClicked() {
        // A non-zero message means the request switches to towing and needs confirmation first
        val msgId = when (screenFlowType) {
            SimilarScreenType.TOWING -> 0
            SimilarScreenType.LOCKOUT -> {
                trackEvent(Event.DRA_LOCKOUT_SERVICE_KEYS_LOST_TAPPED)
                R.string.roadside_assistance_request_changed_no_key
            }
            SimilarScreenType.FUEL_DELIVERY -> 0
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_NO_SPARE_TAPPED)
                R.string.roadside_assistance_request_changed_no_spare_tire
            }
            SimilarScreenType.FLAT_AMOUNT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_MULTIPLE_FLAT_TIRES_TAPPED)
                R.string.roadside_assistance_request_changed_more_than_one_tire
            }
            SimilarScreenType.JUMP_START -> {
                trackEvent(Event.DRA_JUMPSTART_SERVICE_BATTERY_DIED_TAPPED)
                R.string.roadside_assistance_request_changed_battery_failed
            }
            else -> 0
        }

        // For example, JUMP_START yields the battery message and opens the dialog. TOWING yields 0
        // and goes straight to towing elsewhere, and FUEL_DELIVERY yields 0 and goes straight to
        // the diesel choice.
        if (msgId == 0) navigateFurther()
        else showRequestChangedAlert(msgId)
    }

    /**
     * Only FLAT_TIRE reacts, matching the only step with a link.
     */
    override fun onLinkClicked() {
        when (screenFlowType) {
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_NOT_SURE_TAPPED)
                allstateActivity?.onFlatTireTutorialSelected()
            }
            else -> {}
        }
    }

    /**
     * The dialog reports here because its target is this fragment with
     * REQUEST_CODE_CHANGE_TO_TOWING. Only OK continues; cancel leaves the user on this step with
     * the request untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CHANGE_TO_TOWING -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_OK_TAPPED)
                    navigateFurther()
                } else {
                    trackEvent(Event.DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_CANCEL_TAPPED)
                }
            }
        }
    }

    /**
     * Maps the request's service type to its start step, and any other type gives UNKNOWN. As a
     * member extension it can only be called inside this fragment.
     */
    fun AllstateServiceType.getScreenType(): SimilarScreenType {
        return when (this) {
            AllstateServiceType.TOW -> SimilarScreenType.TOWING
            AllstateServiceType.FLAT_TIRE -> SimilarScreenType.FLAT_TIRE
            AllstateServiceType.JUMP_START -> SimilarScreenType.JUMP_START
            AllstateServiceType.LOCKOUT -> SimilarScreenType.LOCKOUT
            AllstateServiceType.FUEL_DELIVERY -> SimilarScreenType.FUEL_DELIVERY
            else -> SimilarScreenType.UNKNOWN
        }
    }

    /**
     * TOWING and FUEL_DELIVERY reach this directly from the second option; the other handled steps
     * reach it only after OK in the confirmation dialog.
     */
    private fun navigateFurther() {
        when (screenFlowType) {
            SimilarScreenType.TOWING -> {
                trackEvent(Event.DRA_TOW_SERVICE_TO_MY_CHOICE_TAPPED)
                allstateActivity?.onTowElseWhere(request)
            }
            // These four steps switch to towing. The tow type is set on the copied
            // serviceRequestInfo held by the copied request, not on request.serviceRequestInfo.
            SimilarScreenType.LOCKOUT, SimilarScreenType.FLAT_TIRE, SimilarScreenType.FLAT_AMOUNT_TIRE, SimilarScreenType.JUMP_START -> {
                // Switch a copy of the request to a tow service
                request.copy().also { cpy ->
                    cpy.serviceRequestInfo = request.serviceRequestInfo.copy().also { rsi ->
                        rsi.setServiceType(AllstateServiceType.TOW.serverString)
                    }
                }.also {
                    // The copy opens on the TOWING step, so the user next answers the towing
                    // question.
                    allstateActivity?.onServiceSelected(it, SimilarScreenType.TOWING)
                }
            }
            // The second fuel option chooses diesel, written into this fragment's request in
            // place.
            SimilarScreenType.FUEL_DELIVERY -> {
                trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_UNLEADED_TAPPED)
                allstateActivity?.onFuelDeliverySelected(request.apply {
                    serviceRequestInfo.gasType = AllstateGasType.DIESEL.serverString
                })
            }
            else -> {}
        }
    }

    /**
     * The title is fixed and the message depends on the step; OK and Cancel both report back to
     * onActivityResult.
     */
    private fun showRequestChangedAlert(@StringRes msgId: Int) {
        if (msgId == 0) return

        AlertDialogFragment.Builder(requireContext())
            .title(R.string.roadside_assistance_request_changed_title)
            .message(msgId)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.ok)
            .target(this, REQUEST_CODE_CHANGE_TO_TOWING)
            .build().show(parentFragmentManager, "AlertDialogFragment")
    }
}
