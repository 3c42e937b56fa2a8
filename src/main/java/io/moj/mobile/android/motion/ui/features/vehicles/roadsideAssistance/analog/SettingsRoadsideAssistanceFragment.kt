/*
 * Shows the roadside assistance settings screen for one vehicle in one of three states, chosen
 * from its argument bundle: a terms prompt with a checkbox and a linked legal footer, a call
 * screen with an action button, or an unable-to-connect error. The companion builders write that
 * bundle. onCreateView reads it and then either builds the terms prompt or calls setupViews. When
 * the terms screen returns, onActivityResult saves the status and then either turns the layout
 * into the call screen or starts the start-flow helper with the loaded vehicle. Call and support
 * taps may first need a CALL_PHONE permission request, which resumes in
 * onRequestPermissionsResult.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllstateStartFlowHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.HtmlUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.AllstateRequest

import org.koin.android.ext.android.get

/**
 * Serves as the click listener for its own views, as the listener given to the start-flow helper,
 * and as the Supportable given to the customer support factory.
 */
class SettingsRoadsideAssistanceFragment : BaseAllstateVehicleUserFragment(),
    View.OnClickListener,
    AllstateStartFlowHelper.Listener,
    CustomerSupportUtils.Supportable {

    /**
     * Bundle keys are shared by the builders below and by onCreateView. Request codes in use are
     * 97 for the call permission, 98 for the terms screen, 100 for the privacy policy screen and
     * 101 for the support-contact permission.
     */
    companion object {
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        const val ARG_TOS_ACCEPTED = "ARG_TOS_ACCEPTED"
        const val ARG_SHOWN_ON_SIGN_IN = "ARG_SHOWN_ON_SIGN_IN"
        private const val ARG_MSG_ID = "ARG_MSG_ID"
        private const val ARG_IS_ANALOG_FLOW = "ARG_IS_ANALOG_FLOW"
        private const val ARG_IS_ERROR_ANALOG_FLOW = "ARG_IS_ERROR_ANALOG_FLOW"
        private const val ARG_ERROR_NO_PAIRED_DEVICES = "ARG_ERROR_NO_PAIRED_DEVICES"
        private const val ARG_ERROR_NO_CLAIMED_DEVICES = "ARG_ERROR_NO_CLAIMED_DEVICES"
        private const val ARG_TITLE_ID = "ARG_TITLE_ID"
        private val TAG = SettingsRoadsideAssistanceFragment::class.java.simpleName
        /**
         * Kept distinct from 97 so that onRequestPermissionsResult can tell the two CALL_PHONE
         * requests apart.
         */
        private const val REQUEST_CALL_PERMISSIONS_CUSTOMER = 101

        /**
         * Terms count as accepted, so onCreateView goes to setupViews. With no analog flag and no
         * title or message ids, showUnableToConnect then shows the action button with its default
         * title and message.
         */
        fun newPairDevicesErrorArgs(): Bundle {
            return Bundle().apply {
                putBoolean(ARG_ERROR_NO_PAIRED_DEVICES, true)
                putBoolean(ARG_TOS_ACCEPTED, true)
            }
        }

        /**
         * The explicit ids override the defaults in showUnableToConnect, and the claimed-devices
         * flag keeps the action button hidden there.
         */
        fun newNoClaimedDevicesErrorArgs(): Bundle {
            return Bundle().apply {
                putInt(ARG_TITLE_ID, R.string.allstate_error_service_no_claimed_devices_title)
                putInt(ARG_MSG_ID, R.string.allstate_error_service_no_claimed_devices_msg)
                putBoolean(ARG_ERROR_NO_CLAIMED_DEVICES, true)
                putBoolean(ARG_TOS_ACCEPTED, true)
            }
        }

        /**
         * The error flag makes enableAnalogRoadsideAssistance replace its header and message. That
         * method runs from setupViews only when isAnalogFlow and tosAccepted are both true.
         */
        fun newErrorArguments(
            titleId: Int,
            msgId: Int,
            vehicleId: String?,
            tosAccepted: Boolean,
            isAnalogFlow: Boolean
        ): Bundle {
            return Bundle().apply {
                putBoolean(ARG_IS_ERROR_ANALOG_FLOW, true)
                putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
                putBoolean(ARG_IS_ANALOG_FLOW, isAnalogFlow)
                putString(ARG_VEHICLE_ID, vehicleId)
                // The ids are stored only as a pair. For example, a real titleId with msgId = 0
                // stores neither, so enableAnalogRoadsideAssistance uses both of its
                // service-unavailable defaults instead of mixing one custom string with one
                // default.
                if (titleId != 0 && msgId != 0) {
                    putInt(ARG_MSG_ID, msgId)
                    putInt(ARG_TITLE_ID, titleId)
                }
            }
        }

        /**
         * Always writes shownOnSignIn = true. Call newArguments directly to pass false.
         */
        fun newInstance(
            vehicleId: String?,
            vin: String?,
            tosAccepted: Boolean,
            isAnalogFlow: Boolean
        ): SettingsRoadsideAssistanceFragment {
            return SettingsRoadsideAssistanceFragment().apply {
                arguments = newArguments(vehicleId, vin, tosAccepted, isAnalogFlow, true)
            }
        }

        fun newArguments(
            vehicleId: String?,
            vin: String?,
            tosAccepted: Boolean,
            isAnalogFlow: Boolean,
            shownOnSignIn: Boolean
        ): Bundle {
            return Bundle().apply {
                putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
                putBoolean(ARG_IS_ANALOG_FLOW, isAnalogFlow)
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_VIN, vin)
                // Zeros are written explicitly, so a later getInt on these keys returns 0 and
                // never its fallback default.
                putInt(ARG_MSG_ID, 0)
                putInt(ARG_TITLE_ID, 0)
                putBoolean(ARG_SHOWN_ON_SIGN_IN, shownOnSignIn)
            }
        }

        /**
         * No terms flag is written, so onCreateView reads tosAccepted as false and shows the terms
         * prompt.
         */
        fun newAdacArguments(vehicleName: String?): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_NAME, vehicleName)
            }
        }
    }

    /**
     * Assigned in onCreateView and read by every view helper below, so none of them may run before
     * it.
     */
    private lateinit var root: View
    /**
     * Set only when the terms prompt is built. It stays null on the accepted paths, where the
     * null-safe calls in onClick and onActivityResult do nothing.
     */
    private var termsCheckbox: CheckBox? = null
    private var descriptionTextView: TextView? = null
    /**
     * These flags are copied from the arguments in onCreateView. setupViews tests the analog flag
     * first, so it wins when an error flag is also set.
     */
    private var isAnalogFlow: Boolean = false
    private var isNoPairedDevices: Boolean = false
    private var isNoClaimedDevices: Boolean = false
    private var user: User? = null

    /**
     * Filled by onDecoratedVehicleLoaded. After acceptance in the non-analog flow, the start
     * helper runs only if this is already set.
     */
    private var selectedVehicle: DecoratedVehicle? = null

    /**
     * A single instance, used as the click target of the support link built in
     * showNoPairedDevicesError.
     */
    private val contactSupportClickListener = ContactSupportClickListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(
            R.layout.fragment_settings_roadside_assistance_analog,
            container,
            false
        )

        // The !! makes a missing argument bundle throw, so every instance needs one of the
        // companion bundles or an equivalent.
        isAnalogFlow = arguments?.getBoolean(ARG_IS_ANALOG_FLOW, false)!!
        isNoPairedDevices = arguments?.getBoolean(ARG_ERROR_NO_PAIRED_DEVICES, false)!!
        isNoClaimedDevices =
            arguments?.getBoolean(ARG_ERROR_NO_CLAIMED_DEVICES, false)!!
        // The inherited vehicleId stays null when the bundle has no vehicle id, as with both
        // device-error bundles.
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        descriptionTextView = root.findViewById(R.id.txt_agree_tos_description)

        // Set before branching, so every state shows the same title.
        allstateActivity?.setTitle(getTitleResId())

        val tosAccepted = arguments?.getBoolean(ARG_TOS_ACCEPTED, false)!!

        // Unaccepted terms show only the prompt. The call screen is reached later from
        // onActivityResult once the terms come back accepted.
        if (!tosAccepted) {
            setupTosCheckbox()
        } else {
            setupViews()
        }

        return root
    }

    /**
     * In the analog flow, back closes the whole hosting activity and reports the press as handled.
     * Otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (isAnalogFlow) {
            allstateActivity?.finish()
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Picks the state when terms are already accepted. If neither the analog flag nor a
     * device-error flag is set, the layout stays as inflated.
     */
    private fun setupViews() {
        if (isAnalogFlow) {
            // enableAnalogRoadsideAssistance hides this view right after, so the text only matters
            // if the view is shown again.
            descriptionTextView?.setText(R.string.allstate_analog_service_msg)

            enableAnalogRoadsideAssistance()
        } else if (isNoPairedDevices || isNoClaimedDevices) {
            showUnableToConnect()
        }
    }

    private fun setupTosCheckbox() {
        val termsTextView: TextView = root.findViewById(R.id.txt_tos)
        // A Spannable copy of the HTML footer is needed so that link spans can be added to it in
        // place.
        val spannable =
            Spannable.Factory.getInstance()
                .newSpannable(HtmlUtils.fromHtml(getString(R.string.roadside_assistance_legal_footer)))
        val checkbox: CheckBox = root.findViewById(R.id.check_tos)
        checkbox.setOnClickListener(this)
        this.termsCheckbox = checkbox
        termsCheckbox?.contentDescription = spannable

        // Both links share one try block, so an exception on the terms link also skips the privacy
        // link. In that case the footer keeps any spans already added. The link color falls back
        // to -1 when there is no context.
        try {
            // Link to T&C screen
            NoUnderlineURLSpan.link(
                spannable,
                getString(R.string.roadside_assistance_legal_footer_linked_tos),
                true,
                context?.resolveColorAttr(R.attr.textLinkColor) ?: -1
            ) {
                // A tap is ignored when the fragment has no context at that moment.
                context?.let { context ->
                    trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS)
                    // Request 98 sends the result into the accept/decline branch of
                    // onActivityResult.
                    startActivityForResult(
                        TermsActivity.newTermsIntentForRoadsideAssistance(
                            context,
                            R.string.roadside_assistance_tos_decline_dialog_title,
                            R.string.roadside_assistance_tos_decline_dialog_message
                        ),
                        98
                    )
                }
            }

            // Link to privacy policy screen
            NoUnderlineURLSpan.link(
                spannable,
                getString(R.string.roadside_assistance_legal_footer_linked_privacy_policy),
                true,
                context?.resolveColorAttr(R.attr.textLinkColor) ?: -1
            ) {
                // Request 100 is passed straight to the base class by onActivityResult and leaves
                // the terms state unchanged.
                context?.let { context ->
                    startActivityForResult(
                        TermsActivity.newPrivacyPolicyIntentForRoadsideAssistance(context),
                        100
                    )
                }
            }
        } catch (e: StringIndexOutOfBoundsException) {
            // Leave the footer unlinked
        }

        // In TOS screen, hide the Allstate logo on top
        root.findViewById<View>(R.id.txt_allstate_tos_image).visible(false)
        // And show it on bottom
        root.findViewById<View>(R.id.txt_allstate_tos_image_bottom).visible(true)

        // Shown for the prompt and hidden again by enableAnalogRoadsideAssistance.
        root.findViewById<View>(R.id.viewFlex).visible(true)

        val appName = getString(R.string.app_name)
        // The message string is formatted with the app name as its argument.
        root.findViewById<TextView>(R.id.txt_allstate_tos_msg).text = HtmlUtils.fromHtml(
            getString(R.string.roadside_assistance_help_description, appName)
        )

        val productUrl = getString(R.string.roadside_assistance_product_url)
        // The product-site link is added only when the product URL resource is non-empty. Its URL
        // and title are read again at tap time.
        if (!TextUtils.isEmpty(productUrl)) {
            // Link to the product site
            try {
                NoUnderlineURLSpan.link(
                    spannable,
                    getString(R.string.roadside_assistance_legal_footer_linked_product_site),
                    false
                ) {
                    context?.let { context ->
                        val url = getString(R.string.roadside_assistance_product_url)
                        val title = getString(
                            R.string.roadside_assistance_product_site_header,
                            getString(R.string.roadside_assistance_provider_name)
                        )
                        // The web view is opened with the current screen key and Event.NULL.
                        startActivity(WebViewActivity.newIntent(context, url, title, getScreenKey(), Event.NULL))
                    }
                }
            } catch (e: StringIndexOutOfBoundsException) {
            }
        }

        // The text is assigned after all spans are added. LinkMovementMethod is what makes the
        // clickable spans respond to taps.
        termsTextView.text = spannable
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Dispatches by view id, and does nothing if the fragment has no context.
     */
    override fun onClick(view: View) {
        context?.let { context ->
            when (view.id) {
                R.id.btn_action -> {
                    trackEvent(Event.ROADSIDE_ASSISTANCE_CALL_NOW_TAPPED)
                    // With the permission already granted, the call starts at once. Otherwise
                    // request 97 is made, and onRequestPermissionsResult checks the permission
                    // again before calling.
                    if (hasCallPhonePermissions()) {
                        callAllState()
                    } else {
                        requestPermissions(
                            arrayOf(Manifest.permission.CALL_PHONE),
                            97
                        )
                    }
                }

                // This view gets this listener only when the product URL is non-empty.
                R.id.txt_learn_more ->
                    context.run {
                        UrlUtils.launch(this, R.string.roadside_assistance_product_url)
                    }

                else -> {
                    // The terms checkbox is the only other view given this listener, and its
                    // checked state has already flipped when this runs. Checking it opens the
                    // terms screen, and onActivityResult then sets the final state. Unchecking it
                    // opens nothing and leaves the stored status as it was.
                    if (termsCheckbox?.isChecked == true) {
                        trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS)
                        startActivityForResult(
                            TermsActivity.newTermsIntentForRoadsideAssistance(
                                context,
                                R.string.roadside_assistance_tos_decline_dialog_title,
                                R.string.roadside_assistance_tos_decline_dialog_message
                            ),
                            98
                        )
                    }
                }
            }
        }
    }

    /**
     * Used by onCreateView for the activity title.
     */
    override fun getTitleResId() = R.string.roadside_assistance_title

    override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
        selectedVehicle = decoratedVehicle
    }

    /**
     * Hands the initial request on to the hosting roadside assistance activity.
     */
    override fun onApiGetSuccess(initialAllstateRequest: AllstateRequest) {
        allstateActivity?.onAccountRetrieved(initialAllstateRequest)
    }

    override fun onApiGetError(throwable: Throwable) {

    }

    override fun onUserLoaded(user: User?) {
        this.user = user
    }

    /**
     * A result from the privacy policy screen (100) is passed to the base class only and does not
     * change the terms state. For other results, anything other than RESULT_OK, including a back
     * press, counts as declining and stores false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // The resource key under which StorageHelper records acceptance or refusal.
        val tosKey = getString(R.string.roadside_assistance_terms_acceptance_key)

        if (resultCode == Activity.RESULT_OK) {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_ACCEPTED)
            termsCheckbox?.isChecked = true
            descriptionTextView?.setText(R.string.roadside_assistance_help_description_analog)
            StorageHelper.updateTosStatus(context, tosKey, true)
            // The screen that opened these terms (sign-up, first sync) reads the acceptance from the result
            activity?.setResult(Activity.RESULT_OK)

            if (isAnalogFlow) {
                enableAnalogRoadsideAssistance()
            } else {
                // A new helper is built on each acceptance, with a MojioClient from Koin and this
                // fragment as its listener. Nothing starts if the vehicle has not loaded yet.
                selectedVehicle?.let {
                    val startHelper = AllstateStartFlowHelper(
                        this,
                        get<MojioClient>(),
                        it
                    )

                    startHelper.startFlow()
                }
            }
        } else {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_DECLINED)
            termsCheckbox?.isChecked = false
            // On refusal, the prompt description returns to the digital help text.
            descriptionTextView?.text = getString(R.string.roadside_assistance_digital_help_description2)
            StorageHelper.updateTosStatus(context, tosKey, false)
        }

        // The base class also receives the result on both the accept and the decline paths.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Each branch checks the current state again instead of reading grantResults. A refusal
        // therefore leads to no action.
        when (requestCode) {
            REQUEST_CALL_PERMISSIONS_CUSTOMER -> {
                // Request 101 comes from ContactSupportClickListener.
                if (CustomerSupportUtils.canProceedToContactSupport(requireContext())) {
                    contactSupport()
                }
            }
            97 -> {
                if (hasCallPhonePermissions()) {
                    callAllState()
                }
            }
            else -> {
                // Codes other than 97 and 101 are logged and passed to the base class.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * contactSupport passes this fragment to the factory as the Supportable, and it is returned
     * from here.
     */
    override fun getContactSupportFragment(): Fragment {
        return this
    }

    /**
     * Turns the layout into the call screen. It runs from setupViews, or directly from
     * onActivityResult after acceptance, and reads the arguments again.
     */
    private fun enableAnalogRoadsideAssistance() {
        val actionButton: Button = root.findViewById(R.id.btn_action)
        actionButton.setOnClickListener(this)
        actionButton.visibility = View.VISIBLE

        // The boolean resource picks the logo position, so exactly one of the two logo views is
        // visible.
        val shouldDisplayCallImageOnTop =
            resources.getBoolean(R.bool.roadside_assistance_call_now_image_on_top)

        // In TOS screen, show or hide the Allstate logo on top
        root.findViewById<View>(R.id.txt_allstate_tos_image)
            .visible(shouldDisplayCallImageOnTop)

        // And show or hide it on bottom
        root.findViewById<View>(R.id.txt_allstate_tos_image_bottom)
            .visible(!shouldDisplayCallImageOnTop)

        // Only if a White Label Product URL is configured, show the link
        val productUrl = requireContext().getString(R.string.roadside_assistance_product_url)
        if (!TextUtils.isEmpty(productUrl)) {
            root.findViewById<View>(R.id.txt_learn_more).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@SettingsRoadsideAssistanceFragment)
            }
        }

        // The !! throws if the argument bundle is missing.
        val isErrorAnalogFlow =
            arguments?.getBoolean(SettingsRoadsideAssistanceFragment.ARG_IS_ERROR_ANALOG_FLOW, false)!!
        if (isErrorAnalogFlow) {
            // These defaults apply when newErrorArguments stored no ids.
            root.findViewById<TextView>(R.id.txt_allstate_tos_header).setText(
                requireArguments().getInt(
                    SettingsRoadsideAssistanceFragment.ARG_TITLE_ID,
                    R.string.allstate_error_service_unavailable_title
                )
            )
            root.findViewById<TextView>(R.id.txt_allstate_tos_msg).setText(
                requireArguments().getInt(
                    SettingsRoadsideAssistanceFragment.ARG_MSG_ID,
                    R.string.allstate_error_service_unavailable_msg
                )
            )
        } else {
            // Outside the error case, the header keeps its layout text and only the message
            // changes.
            root.findViewById<TextView>(R.id.txt_allstate_tos_msg).text =
                getString(R.string.roadside_assistance_help_description_analog)
        }

        // Hides every part of the terms prompt on the call screen.
        descriptionTextView?.visibility = View.GONE
        root.findViewById<View>(R.id.viewFlex).visible(false)
        root.findViewById<View>(R.id.container_tos_check).visibility = View.GONE
    }

    private fun showUnableToConnect() {
        // The paired-devices error shows the action button. The claimed-devices error leaves it as
        // the layout sets it.
        if (!isNoClaimedDevices) {
            val actionButton: Button = root.findViewById(R.id.btn_action)
            actionButton.setOnClickListener(this)
            actionButton.visibility = View.VISIBLE
        }

        // newPairDevicesErrorArgs stores no ids, so the defaults apply.
        // newNoClaimedDevicesErrorArgs stores both ids, so its own title and message are shown.
        root.findViewById<TextView>(R.id.txt_allstate_tos_header).setText(
            requireArguments().getInt(
                ARG_TITLE_ID,
                R.string.allstate_error_service_unable_to_connect_title
            )
        )
        root.findViewById<TextView>(R.id.txt_allstate_tos_msg).setText(
            requireArguments().getInt(
                ARG_MSG_ID,
                R.string.allstate_error_unable_to_connect_msg
            )
        )

        descriptionTextView?.visibility = View.GONE
        root.findViewById<View>(R.id.container_tos_check).visibility = View.GONE
    }

    /**
     * Error view whose contact line links the support phrase to contactSupportClickListener, and
     * which hides the terms prompt and the action button.
     */
    private fun showNoPairedDevicesError() {
        root.findViewById<TextView>(R.id.txt_allstate_tos_header)
            .setText(R.string.allstate_error_no_paired_devices_title)
        root.findViewById<TextView>(R.id.txt_allstate_tos_msg).text = getString(
            R.string.allstate_error_no_paired_devices_msg,
            getString(R.string.app_name)
        )

        // The same support phrase is placed into the template and passed as the part that
        // SpanUtils makes linkable.
        val customerSupport =
            getString(R.string.allstate_error_no_paired_devices_customer_support, getString(R.string.app_company_name))
        val contentTextTemplate =
            getString(R.string.allstate_error_no_paired_devices_contact, customerSupport)
        val contactText = SpanUtils.getLinkableText(
            requireContext(),
            contentTextTemplate,
            customerSupport,
            contactSupportClickListener
        )
        root.findViewById<TextView>(R.id.contactTextView).apply {
            visibility = View.VISIBLE
            text = contactText
            // Needed for the linked support phrase to respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        descriptionTextView?.visibility = View.GONE
        root.findViewById<View>(R.id.container_tos_check).visibility = View.GONE
        root.findViewById<Button>(R.id.btn_action).visibility = View.GONE
    }

    /**
     * Goes through the factory with this fragment as the Supportable.
     */
    private fun contactSupport() {
        CustomerSupportUtils.CustomerSupportFactory.create(this).contactSupport()
    }

    /**
     * Handles taps on the support link. It requests CALL_PHONE under code 101 when
     * CustomerSupportUtils says support cannot be contacted yet.
     */
    class ContactSupportClickListener(parent: SettingsRoadsideAssistanceFragment) : View.OnClickListener {
        /**
         * The fragment is read through the weak delegate, so this property may yield null.
         */
        private val parentWeak: SettingsRoadsideAssistanceFragment? by weak(parent)

        override fun onClick(v: View) {
            // If the delegate yields null or the fragment has no context, the tap is ignored.
            parentWeak?.let { parent ->
                parent.context?.let { context ->
                    if (CustomerSupportUtils.canProceedToContactSupport(context)) {
                        parent.contactSupport()
                    } else {
                        parent.requestPermissions(
                            arrayOf(Manifest.permission.CALL_PHONE),
                            REQUEST_CALL_PERMISSIONS_CUSTOMER
                        )
                    }
                }
            }
        }
    }
}
