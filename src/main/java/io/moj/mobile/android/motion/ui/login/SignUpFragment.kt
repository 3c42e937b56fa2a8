/*
 * Runs the sign-up screen: it collects phone, email and password, gates submission on filled
 * fields and legal consent, registers the account and then logs in with the same credentials.
 * Consent flags for terms and data collection and use (DCU) live on loginActivity, so the
 * checkboxes only mirror them, and they are re-read in onResume after the other legal screens
 * return. A valid tap on submit runs syncData(REQUEST_API_SIGN_UP), the registration callback then
 * runs syncData(REQUEST_API_LOGIN), and the login callback hands the user to MojioAuthenticator.
 * Server registration errors are mapped onto the matching input field, or else shown in a generic
 * dialog.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.callback.RegistrationCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.extention.modifyUrlSpans
import io.moj.motion.base.helper.FlavourManager
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.motion.base.util.accessibilityEnabled
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import io.moj.motion.base.widget.StickyTextInputLayout
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * Serves as the click listener for the toolbar navigation icon, the submit button and both consent
 * checkboxes, and as the listener for the registration and login callbacks.
 */
open class SignUpFragment : LoginFormFragment(), View.OnClickListener, RegistrationCallback.Listener, LoginCallback.Listener {
    protected lateinit var root : View
    protected var termsCheckbox : CheckBox? = null
    /**
     * Stays null unless setupDCU finds the DCU container, so every use goes through a safe call.
     */
    protected var dataUsageCheckbox : CheckBox? = null
    protected var signUpButton : Button? = null
    protected lateinit var toolbar : Toolbar
    private var linksText : TextView? = null

    /**
     * Created with the fragment so the spans built in setupLegalCheckbox and setupDCU can hold
     * them; each reaches the fragment only through a weak delegate.
     */
    private val onTosClickListener = OnTosClickListener(this)
    private val onDCUClickListener = OnDCUClickListener(this)
    private val onPrivacyPolicyClickListener = OnPrivacyPolicyClickListener(this)

    /**
     * Subclasses may override the title and the layout; the layout must still hold every view id
     * that createView and the setup helpers look up.
     */
    protected open val screenTitle : String
        get() = getString(R.string.sign_up_header_create_an_account)

    open val fragmentLayout : Int
        get() = R.layout.fragment_sign_up

    /**
     * The order matters here: root must be set before the setup helpers run because they search
     * it, and termsCheckbox must be bound before setupLegalCheckbox, which sets its content
     * description. brandedCreateView runs after the core views are bound so that overrides can use
     * them.
     */
    override fun createView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        root = inflater!!.inflate(fragmentLayout, container, false)

        toolbar = root.findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // The fragment is the navigation listener, so toolbar taps land in the else branch of
        // onClick and go to the activity's back handling.
        toolbar.setNavigationOnClickListener(this)
        activity?.title = screenTitle
        toolbar.title = screenTitle
        termsCheckbox = root.findViewById(R.id.check_tos)
        termsCheckbox?.setOnClickListener(this)
        setupLegalCheckbox()
        setupDCU()
        signUpButton = root.findViewById(R.id.btn_sign_up)
        signUpButton?.setOnClickListener(this)

        brandedCreateView(inflater, container, savedInstanceState)

        val dnsLinks = root.findViewById<TextView>(R.id.legal_links_txt)
        // The string resource is HTML with two URL placeholders; modifyUrlSpans then sends each
        // link tap to UrlUtils.launch instead of the default URL span behaviour.
        dnsLinks.text = HtmlCompat.fromHtml(getString(R.string.sign_up_legal_dns_link, getString(R.string.about_dns_url), getString(R.string.about_privacy_center_url)), HtmlCompat.FROM_HTML_MODE_LEGACY)
        dnsLinks.movementMethod = LinkMovementMethod.getInstance()
        dnsLinks.modifyUrlSpans(true) { context, url -> UrlUtils.launch(context, url) }
        linksText = dnsLinks

        return root
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        phoneEditText?.editText?.let {
            // show keyboard when not using an accessibility service
            if(context?.let { context -> context.accessibilityEnabled() } == false) {
                ViewUtils.showSoftKeyboard(it)
            }
        }
    }

    /**
     * Re-syncs both checkboxes from the activity flags, because checking them can open another
     * screen without setting the flag. The button state is then recomputed from the restored
     * values.
     */
    override fun onResume() {
        super.onResume()
        ViewCompat.requestApplyInsets(root)
        termsCheckbox?.isChecked = loginActivity?.isTermsAccepted ?: false
        dataUsageCheckbox?.isChecked = loginActivity?.isDCUAccepted ?: false
        tryEnableSignUpButton()
    }

    /**
     * Only DCU acceptance is cleared; terms acceptance is kept for the next visit.
     */
    override fun onBackPressed() : Boolean {
        // Reset dcu accepted to false if user tapped the back key/icon
        loginActivity?.isDCUAccepted = false
        return super.onBackPressed()
    }

    /**
     * Submit validates all three fields first, so each field shows its own error. The request is
     * sent only when none of them has an error, and the whole branch is skipped if the fragment
     * has no context.
     */
    override fun onClick(v : View?) {
        when(v?.id) {
            R.id.btn_sign_up -> {
                trackEvent(Event.LOGIN_SIGN_UP_SUBMIT_TAPPED)
                val phone = phoneEditText?.text.toString().trim()
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()
                context?.let {
                    // The phone is validated together with its country code, the same way syncData
                    // later formats it for the server.
                    phoneEditText?.setError(ValidationUtils.validatePhoneNumber(it, "${phoneEditText?.getCountryCode()}$phone"))
                    emailEditText?.setError(ValidationUtils.validateEmail(it, email))
                    passwordEditText?.setError(ValidationUtils.validatePassword(it, password))

                    val hasErrors = phoneEditText!!.hasError() ||
                            emailEditText!!.hasError() ||
                            passwordEditText!!.hasError()
                    if(!hasErrors) {
                        dialogHelper?.showProgress(R.string.sign_up_dialog_registering_message)
                        syncData(REQUEST_API_SIGN_UP)
                    }
                }
            }
            // In quick-accept mode a check sets acceptance at once. Otherwise the activity's terms
            // flow is opened, and the checkbox is corrected from the flag in onResume.
            R.id.check_tos -> {
                if(termsCheckbox?.isChecked == true) {
                    if(get<FlavourManager>().isTermsOfServiceQuickAcceptMode()) {
                        loginActivity?.isTermsAccepted = true
                        tryEnableSignUpButton()
                    } else {
                        loginActivity?.onTosRequired()
                    }
                } else {
                    loginActivity?.isTermsAccepted = false
                    tryEnableSignUpButton()
                }
            }
            // Checking opens the DCU screen instead of setting acceptance; unchecking clears the
            // flag at once.
            R.id.check_dcu -> {
                if(dataUsageCheckbox?.isChecked == true) {
                    launchDCUScreen()
                } else {
                    loginActivity?.isDCUAccepted = false
                    tryEnableSignUpButton()
                }
            }
            else -> {
                loginActivity?.onBackPressed()
            }
        }
    }

    private fun launchDCUScreen() {
        loginActivity?.onDataCollectionClicked()
    }

    /**
     * The sign-up branch re-reads the fields instead of taking values from onClick, so the server
     * receives whatever the fields hold when the request is built.
     */
    override fun syncData(requestCode : Int) {
        when(requestCode) {
            REQUEST_API_SIGN_UP -> {
                val tempPhone = phoneEditText?.text.toString().trim()
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()
                // formatServer gets the country code and the trimmed number joined into one
                // string.
                val phone = PhoneUtils.formatServer("${phoneEditText?.getCountryCode()}$tempPhone")
                // app credentials for the registration endpoint
                val basicAuth = AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                val request = RegistrationRequest.Builder().email(email).password(password).phone(phone).build()

                // If auth() returns null, no request is sent and the progress dialog shown by
                // onClick stays open.
                get<MojioClient>().auth()?.register(basicAuth, request)
                    ?.enqueue(RegistrationCallback(this, REQUEST_API_SIGN_UP, true, Event.LOGIN_SIGN_UP_ERROR_TIMEOUT))
            }
            // Runs after a successful registration and logs in with the same email and password.
            // The formatted phone goes only to LoginCallback, which passes it back to
            // onLoginSuccess; this branch requires phoneEditText to be non-null.
            REQUEST_API_LOGIN -> {
                val tempPhone = phoneEditText?.text.toString().trim()
                val phone = PhoneUtils.formatServer("${phoneEditText!!.getCountryCode()}$tempPhone")
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()

                get<MojioClient>().login(email, password)
                    ?.enqueue(DataPersistingCallback.wrap(requireContext(), LoginCallback(
                        this,
                        phone,
                        email,
                        REQUEST_API_LOGIN,
                        true,
                        Event.LOGIN_SIGN_IN_EMAIL_ERROR_TIMEOUT)))
            }
        }
    }

    /**
     * Sign-up is never retried automatically. For example, {REQUEST_API_LOGIN} goes to the base
     * retry, but {REQUEST_API_SIGN_UP, REQUEST_API_LOGIN} does nothing.
     */
    override fun onRetryRequest(requestCodes : HashSet<Int>) {
        if(!requestCodes.contains(REQUEST_API_SIGN_UP)) {
            super.onRetryRequest(requestCodes)
        }
    }

    override fun onApiRegistrationSuccess() {
        trackEvent(Event.LOGIN_SIGN_UP_SUCCESS)
        syncData(REQUEST_API_LOGIN)
    }

    /**
     * Walks the server errors in order and stops at the first one whose code maps to a PHONE,
     * EMAIL or PASSWORD category; unknown codes and other categories are skipped. For example,
     * [unknown, EMAIL_EXISTS] tracks email-already-used, marks the email field and returns. The
     * generic dialog appears only if no error was handled.
     */
    override fun onApiRegistrationError(call : Call<RegistrationResponse>, response : Response<RegistrationResponse>) {
        dialogHelper?.dismissProgress()

        val errorResponse = RegistrationUtils.buildResponse(response)
        val errors = errorResponse?.errors
        if(errors != null && errors.isNotEmpty()) {
            for(error in errors) {
                val errorCode = error.code

                AuthServerError.fromCode(errorCode)?.let { authServerError ->
                    when(authServerError.category) {
                        AuthServerError.Category.PHONE -> {
                            val eventType = when(authServerError) {
                                AuthServerError.PHONE_NUMBER_EXISTS -> Event.LOGIN_SIGN_UP_ERROR_PHONE_ALREADY_USED
                                else -> Event.LOGIN_SIGN_UP_ERROR_INVALID_PHONE
                            }
                            trackEvent(eventType)
                            // The event is tracked even if the fragment has been detached, but
                            // getString and the field update need it to be added.
                            if(isAdded) {
                                val errorText = getString(authServerError.res)
                                setValidationError(errorText, phoneEditText!!)
                            }
                            return
                        }
                        AuthServerError.Category.EMAIL -> {
                            val eventType = when(authServerError) {
                                AuthServerError.EMAIL_EXISTS -> Event.LOGIN_SIGN_UP_ERROR_EMAIL_ALREADY_USED
                                else -> Event.LOGIN_SIGN_UP_ERROR_INVALID_EMAIL
                            }
                            trackEvent(eventType)
                            if(isAdded) {
                                val errorText = getString(authServerError.res)
                                setValidationError(errorText, emailEditText!!)
                            }
                            return
                        }
                        AuthServerError.Category.PASSWORD -> {
                            trackEvent(Event.LOGIN_SIGN_UP_ERROR_INVALID_PASSWORD)
                            if(isAdded) {
                                val errorText = getString(authServerError.res)
                                setValidationError(errorText, passwordEditText!!)
                            }
                            return
                        }
                        // other error categories are not handled here
                        else -> { }
                    }
                }
            }
        }

        // The dialog is shown only while resumed, so a response that arrives in the background
        // leaves only the dismissed progress dialog.
        if(isResumed) {
            dialogHelper?.showErrorMessageDialog(R.string.dialog_network_error_title, getString(R.string.reg_error_create_account_fail), true)
        }
    }

    /**
     * Requires a non-null user. The email from registration is filled in when the user record
     * lacks one, and then the authenticator receives the user together with the phone from
     * syncData.
     */
    override fun onLoginSuccess(user : User?, phoneNumber : String?, email : String?) {
        // dismiss progress dialog if we're still showing it
        dialogHelper?.dismissProgress()
        // set mail if we needed to use the one used on registration/login
        UserUtils.setMailIfEmpty(user!!, email)
        // hand the user to the authenticator
        val authenticator = get<MojioAuthenticator>()
        authenticator.setUser(user, phoneNumber)
        // log to Analytics
        Event.login(requireContext(), user)
        // notify login activity
        loginActivity?.onSuccess(true)
    }

    override fun onLoginError(call : Call<User>, response : Response<User>) {
        // dismiss progress dialog if we're still showing it
        dialogHelper?.dismissProgress()
        loginActivity?.onSuccess(true)
    }

    /**
     * The button state is recomputed on each text change, so it follows edits one keystroke at a
     * time.
     */
    override fun onAnyTextChanged() {
        tryEnableSignUpButton()
    }

    override fun isSubmitButtonEnabled() : Boolean =
        signUpButton?.isEnabled ?: false

    /**
     * Goes through the button's click, so a disabled button has no effect here.
     */
    override fun submit() {
        signUpButton?.performClick()
    }

    override fun onCountryCodeClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_COUNTRY_CODE_SELECTOR_TAPPED)
    }

    override fun onPhoneEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PHONE_TAPPED)
    }

    override fun onEmailEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_EMAIL_TAPPED)
    }

    override fun onPasswordEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_TAPPED)
    }

    override fun onShowPasswordClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_SHOW_TAPPED)
    }

    override fun onHidePasswordClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_HIDE_TAPPED)
    }

    override fun getBackTappedEvent(): Event =
         Event.LOGIN_SIGN_UP_BACK_TAPPED

    /**
     * An R.bool resource chooses between one link on the terms text and two links, terms plus
     * privacy policy. The link strings are the same resources substituted into the message, so
     * SpanUtils can find them within it.
     */
    private fun setupLegalCheckbox() {
        val txtTos : TextView = root.findViewById(R.id.txt_tos)
        context?.let {
            val text : Spannable
            if(!it.getBoolean(R.bool.sign_up_use_multiple_links_agreement)) {
                // single link on "Terms of Service"
                val fullMessage = getString(R.string.sign_up_legal_check_tos, getString(R.string.app_legal_company_name), getString(R.string.sign_up_legal_check_tos_linked))
                val link = getString(R.string.sign_up_legal_check_tos_linked)
                text = SpanUtils.getLinkableText(it, fullMessage, link, onTosClickListener)
            } else {
                // two links: one for the terms of use and one for the privacy policy
                val links = arrayOf(
                        it.resources.getString(R.string.sign_up_legal_check_tos_linked),
                        it.resources.getString(R.string.sign_up_legal_check_privacy_policy_linked)
                )

                val fullMessage = getString(R.string.sign_up_legal_check_tos_multiple_links,
                        getString(R.string.app_legal_company_name_for_use_policy),
                        getString(R.string.app_legal_company_name_for_privacy_policy),
                        links[0],
                        links[1]
                )
                val linkListeners = arrayOf(onTosClickListener, onPrivacyPolicyClickListener)
                text = SpanUtils.getLinkableText(it, fullMessage, links, linkListeners)
            }

            // The full agreement text becomes the checkbox's description, so screen readers read
            // it along with the checkbox.
            termsCheckbox?.contentDescription = text
            txtTos.text = text
            txtTos.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Runs only for flavours that support DCU; if that support or the container is missing,
     * dataUsageCheckbox stays null and tryEnableSignUpButton does not ask for DCU consent.
     */
    private fun setupDCU() {
        if(get<FlavourManager>().isDataCollectionAndUseSupporting()) {
            val dcuContainer : LinearLayout? = root.findViewById(R.id.container_data_collection_and_use)
            dcuContainer?.let {
                it.visibility = View.VISIBLE
                val context = it.context
                // The hyperlink text is the first format argument and is also the link passed to
                // SpanUtils, so the span sits on that substring.
                val fullMessage = getString(R.string.sign_up_legal_check_dcu, getString(R.string.sign_up_legal_check_dcu_hyperlink), getString(R.string.app_legal_company_name_for_use_policy))
                val link = getString(R.string.sign_up_legal_check_dcu_hyperlink)
                val text = SpanUtils.getLinkableText(context, fullMessage, link, onDCUClickListener)

                it.findViewById<TextView>(R.id.txt_dcu)?.let {
                    it.text = text
                    it.movementMethod = LinkMovementMethod.getInstance()
                }
                dataUsageCheckbox = it.findViewById(R.id.check_dcu)
                dataUsageCheckbox?.let {
                    it.setOnClickListener(this)
                    it.contentDescription = text
                }
            }
        }
    }

    /**
     * Hook for branded apps to extend the created view.
     */
    open fun brandedCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) {
    }

    /**
     * Keeps only the first message per field and logs any later one.
     */
    protected fun setValidationError(message : String, editText : StickyTextInputLayout) {
        if(editText.hasError()) {
            // this should never happen
            Log.i(TAG, "Received multiple errors for same field (\"$message\")")
        } else {
            editText.setError(message)
        }
    }

    /**
     * Requires all three fields to be non-empty and terms to be accepted, and also DCU acceptance
     * when the flavour supports DCU. For example, with all fields filled and terms accepted but
     * DCU supported and not accepted, the button stays disabled. If signUpButton is null, nothing
     * is changed.
     */
    open fun tryEnableSignUpButton() {
        signUpButton?.let {
            // enable button only when all required fields have values and the legal preconditions are met
            val isEnabled = (phoneEditText?.text?.length ?: 0) > 0 &&
                    (emailEditText?.text?.length ?: 0) > 0 &&
                    (passwordEditText?.text?.length ?: 0) > 0 &&
                    loginActivity?.isTermsAccepted == true && (!get<FlavourManager>().isDataCollectionAndUseSupporting() || loginActivity?.isDCUAccepted == true)
            it.isEnabled = isEnabled
        }
    }

    /**
     * Handles taps on the terms link span; when parentWeak yields null, the tap is ignored.
     */
    class OnTosClickListener(parent : SignUpFragment) : View.OnClickListener {
        private val parentWeak : SignUpFragment? by weak(parent)

        override fun onClick(view : View?) {
            parentWeak?.run {
                trackEvent(Event.LOGIN_SIGN_UP_TERMS_OF_SERVICE_TAPPED)
                loginActivity?.onTosRequired()
            }
        }
    }

    /**
     * Reads the privacy URL from resources and hands it to the activity, only while the fragment
     * still has a context.
     */
    class OnPrivacyPolicyClickListener(parent : SignUpFragment) : View.OnClickListener {
        private val parentWeak : SignUpFragment? by weak(parent)

        override fun onClick(view : View?) {
            parentWeak?.run {
                trackEvent(Event.LOGIN_SIGN_UP_TERMS_OF_SERVICE_TAPPED)
                context?.let {
                    val privacyUrl = it.getString(R.string.sign_up_privacy_url)
                    loginActivity?.openPrivacyPolicy(privacyUrl)
                }
            }
        }
    }

    /**
     * Sends a tap on the DCU link to the same screen that checking the DCU checkbox opens.
     */
    class OnDCUClickListener(parent : SignUpFragment) : View.OnClickListener {
        private val parentWeak : SignUpFragment? by weak(parent)

        override fun onClick(v : View?) {
            parentWeak?.run {
                launchDCUScreen()
            }
        }
    }

    companion object {
        private const val TAG = "SignUpFragment"

        /**
         * These codes tell the two calls apart in syncData, in the callbacks and in
         * onRetryRequest.
         */
        const val REQUEST_API_SIGN_UP = 0
        const val REQUEST_API_LOGIN = 1
    }
}
