/*
 * Lets a user ask for a password-reset token by phone number or by email, and shows the result in
 * a dialog. onCreateView wires the two input fields, picks a starting country code from the device
 * locale or a resource, and restores saved field values. submit validates whichever field has
 * text, phone first, and syncData sends the request. The request's callback comes back through
 * onApiForgotPasswordSuccess or onApiForgotPasswordError. Those then show a confirmation dialog or
 * map server error codes onto the fields. Results from the country-code dialog and the
 * confirmation dialog both arrive in onActivityResult, told apart by request code.
 */
package io.moj.mobile.android.motion.ui.login

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.request.ForgotPasswordRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ForgotPasswordCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.data.model.AuthServerError.Category
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.resetPassword.ResetPasswordActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import io.moj.motion.base.widget.StickyTextInputLayout

import java.util.Locale

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * All view fields are assigned in onCreateView and are read with !!, so every handler here assumes
 * onCreateView has already run.
 */
class ForgotPasswordFragment : LoginFragment(), View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, ForgotPasswordCallback.Listener {
    
    /**
     * Saved into and restored from the instance state. It is compared with the dialog's result so
     * the phone error is cleared only when the country really changes.
     */
    private var selectedCountry: Country? = null
    
    private var emailEditText: StickyTextInputLayout? = null
    private var phoneEditText: StickyTextInputLayout? = null
    private var requestCodeButton: Button? = null
    
    /**
     * Kept so that onResume can request insets again on the same inflated layout.
     */
    private lateinit var root: View
    
    /**
     * Shared by the phone field's text box and its country-code container, and split on the
     * clicked view's id.
     */
    private val phoneClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.edit_text -> onPhoneEditTextClicked()
            R.id.container_country_code -> {
                // The dialog targets this fragment with REQUEST_CODE_COUNTRY_CODE, so the chosen
                // country comes back through onActivityResult rather than a direct callback.
                val dialogFragment = CountryCodeDialogFragment.newInstance(selectedCountry)
                dialogFragment.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
                dialogFragment.show(parentFragmentManager, CountryCodeDialogFragment.TAG)
                onCountryCodeClicked()
            }
        }
    }
    
    /**
     * Only clicks on the inner text box are tracked; other ids fall through the when and are
     * ignored.
     */
    private val emailClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.edit_text -> onEmailEditTextClicked()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        
        // Set up toolbar with accessible back navigation
        root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).apply {
            setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
            setTitle(R.string.forgot_password_header)
            setNavigationOnClickListener { getBaseActivity()?.onBackPressed() }
        }
        
        // Assumes the layout has both R.id.edit_phone and R.id.edit_email; a missing view throws
        // at these !! operators.
        phoneEditText = root.findViewById<StickyTextInputLayout?>(R.id.edit_phone)!!.apply {
            setOnEditTextClickListener(phoneClickListener)
            setOnCountryCodeClickListener(phoneClickListener)
        }
        
        emailEditText = root.findViewById<StickyTextInputLayout?>(R.id.edit_email)!!.apply {
            setOnEditTextClickListener(emailClickListener)
        }
        requestCodeButton = root.findViewById<Button>(R.id.btn_request_code).apply {
            setOnClickListener(this@ForgotPasswordFragment)
        }
        
        // Each watcher re-checks the request button's enabled state on every edit, so the button
        // follows the contents of both fields.
        phoneEditText!!.addTextChangedListener(FieldTextWatcher(phoneEditText!!))
        emailEditText!!.addTextChangedListener(FieldTextWatcher(emailEditText!!))
        // On focus loss, onFocusChange empties the field that lost focus.
        phoneEditText!!.setOnFocusChangeListener(this@ForgotPasswordFragment)
        emailEditText!!.setOnFocusChangeListener(this@ForgotPasswordFragment)
        
        // Set default country code or restore saved instance state
        if (savedInstanceState != null) {
            // A saved state wins over the default country. If the saved value is missing or not a
            // Country, setCountry gets null and the displayed code is left unchanged.
            setCountry(savedInstanceState.getSerializable(EXTRA_COUNTRY_CODE) as? Country)
            phoneEditText!!.setText(savedInstanceState.getString(EXTRA_PHONE))
            emailEditText!!.setText(savedInstanceState.getString(EXTRA_EMAIL))
        }
        else if (!phoneEditText!!.hasText()) {
            val country = try {
                val locale = ResourceUtils.getLocale(context)
                // A resource value of 0, or no context, means no fixed code. In that case the code
                // is looked up from the locale's region; for example, a resource value of 44 is
                // used as is, with the locale's region.
                val countryCodeResId = context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
                val countryCodeInt = if (countryCodeResId == 0) {
                    PhoneUtils.instance.getCountryCodeForRegion(locale.country)
                } else {
                    countryCodeResId
                }
                
                // Create country from resolved country code and locale region
                Country(null, countryCodeInt, locale.country)
                    .also { Log.d(TAG, "Read country from device: " + it) }
            }
            catch (e: IllegalArgumentException) {
                // Default if matching country not found
                DEFAULT_COUNTRY
                    .also { Log.w(TAG, "Error reading country from device, defaulted to $it", e) }
            }
            
            setCountry(country)
        }
        
        // Populate suggestions for the email edit text
        if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.GET_ACCOUNTS)) {
            populateEmail()
        }
        
        return root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Show soft keyboard for phone input
        ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
    }
    
    /**
     * These keys are read back in onCreateView when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText!!.text.toString())
        outState.putString(EXTRA_EMAIL, emailEditText!!.text.toString())
    }
    
    override fun onResume() {
        super.onResume()
        
        // Asks the framework to dispatch window insets to the layout again each time the screen
        // resumes.
        ViewCompat.requestApplyInsets(root)
        
        // Restore target fragment of the country code dialog fragment
        restoreTargetFragment(CountryCodeDialogFragment.TAG, this, REQUEST_CODE_COUNTRY_CODE)
    }
    
    override fun onClick(v: View) {
        if (v.id == R.id.btn_request_code) {
            trackEvent(Event.LOGIN_FORGOT_PASSWORD_RESET_PASSWORD_TAPPED)
            
            submit()
        }
    }
    
    /**
     * Fills the email dropdown with the addresses that MojioAuthenticator returns from Koin.
     */
    @JvmName("populateEmail")
    private fun populateEmail() {
        // Show and populate suggestions dropdown for the email edit text
        val suggestions = get<MojioAuthenticator>().emails
        emailEditText!!.setCompletionAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, suggestions.toTypedArray()))
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only a RESULT_OK answer from the country dialog is handled; a cancelled dialog
            // changes nothing.
            REQUEST_CODE_COUNTRY_CODE -> if (resultCode == RESULT_OK) {
                val country = data!!.getSerializableExtra(EXTRA_COUNTRY_CODE) as? Country
                // Choosing the same country again keeps the current phone error, while a different
                // one clears it before the code is updated.
                if (selectedCountry != country) {
                    
                    // Clear current phone edit text error if country code changes
                    phoneEditText!!.setError(null)
                    setCountry(country)
                }
                
                // Show soft keyboard to enter phone number if phone is empty
                if (phoneEditText!!.text.isEmpty()) {
                    ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
                }
            }
            // The positive button of the success dialog leads here. What happens next depends on
            // the host activity: the login flow reports success, and the reset-password flow
            // returns to the splash screen.
            REQUEST_CODE_ALERT_FRAG -> if (resultCode == RESULT_OK) {
                when (val activity = activity) {
                    is LoginActivity -> loginActivity!!.onSuccess(false)
                    is ResetPasswordActivity -> activity.onResetNavigateToSplashScreen()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
    
    /**
     * Only the Done action submits and consumes the event; other IME actions return false so the
     * default handling runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit()
            true
        } else {
            false
        }
    }
    
    /**
     * A field that loses focus is emptied, so switching from phone to email throws away the typed
     * phone number and the reverse.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Clear inactive line edit texts
        if (!hasFocus) {
            when (v.id) {
                R.id.edit_phone -> phoneEditText!!.setText(null)
                R.id.edit_email -> emailEditText!!.setText(null)
            }
        }
    }
    
    /**
     * Shows a progress dialog before the request starts. The success and failure handlers dismiss
     * it, so every path through the callback must reach one of them.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE -> {
                dialogHelper!!.showProgress(R.string.forgot_password_requesting_token)
                // The country code is put straight in front of the trimmed number before server
                // formatting. For example, code 1 and "555 0100" become "1555 0100" first.
                val phone = PhoneUtils.formatServer(phoneEditText!!.getCountryCode().toString() + phoneEditText!!.text.toString().trim { it <= ' ' })
                val authHeader = AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                // The callback is built with this fragment as listener and with the identifier
                // that was sent, so the handlers below get back the exact phone or email that was
                // requested.
                get<MojioClient>().auth().forgotPassword(authHeader, ForgotPasswordRequest(phone))
                    .enqueue(ForgotPasswordCallback(this@ForgotPasswordFragment, REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE, phone, true, true, Event.LOGIN_FORGOT_PASSWORD_PHONE_ERROR_TIMEOUT))
            }
            // The email path sends the trimmed address as typed, with no extra formatting.
            REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL -> {
                dialogHelper!!.showProgress(R.string.forgot_password_requesting_token)
                val email = emailEditText!!.text.toString().trim { it <= ' ' }
                val authHeader = AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                get<MojioClient>().auth().forgotPassword(authHeader, ForgotPasswordRequest(email))
                    .enqueue(ForgotPasswordCallback(this@ForgotPasswordFragment, REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL, email, false, true, Event.LOGIN_FORGOT_PASSWORD_EMAIL_ERROR_TIMEOUT))
            }
        }
    }
    
    /**
     * The response body is not used; only the identifier and its type reach the success handler.
     */
    override fun onApiForgotPasswordSuccess(devices: RegistrationResponse?, identifier: String, isIdentifierPhone: Boolean) {
        onRequestPasswordResetTokenSuccess(isIdentifierPhone, identifier)
    }
    
    /**
     * RegistrationUtils builds a RegistrationResponse from the raw response, and a null result
     * counts as a network failure further down.
     */
    override fun onApiForgotPasswordError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?, identifier: String, isIdentifierPhone: Boolean) {
        onRequestPasswordResetTokenFailure(RegistrationUtils.buildResponse(response), isIdentifierPhone, identifier)
    }
    
    /**
     * The analytics event for a back tap on this screen.
     */
    override fun getBackTappedEvent(): Event =
     Event.LOGIN_FORGOT_PASSWORD_BACK_TAPPED
    
    private fun onCountryCodeClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_COUNTRY_CODE_SELECTOR_TAPPED)
    }
    
    private fun onPhoneEditTextClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_PHONE_TAPPED)
    }
    
    private fun onEmailEditTextClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_EMAIL_TAPPED)
    }
    
    /**
     * A null country clears the selection but leaves the code the field shows, because only a
     * non-null country updates the view.
     */
    private fun setCountry(country: Country?) {
        selectedCountry = country
        
        // Update view with selected country code
        if (country != null) {
            phoneEditText!!.setCountryCode(country.code!!)
        }
    }
    
    /**
     * Phone takes priority: when both fields have text, only the phone is validated and sent. When
     * both are empty after trimming, nothing happens and no error is shown.
     */
    @JvmName("submit")
    private fun submit() {
        
        // Clear errors
        phoneEditText!!.setError(false)
        emailEditText!!.setError(false)
        
        // Trimming removes every leading and trailing character up to and including the space, so
        // whitespace-only input counts as empty.
        var phone: CharSequence? = phoneEditText!!.text.toString().trim { it <= ' ' }
        var email: CharSequence? = emailEditText!!.text.toString().trim { it <= ' ' }
        var validationError: String?
        
        if (!phone.isNullOrEmpty()) {
            
            // Phone field populated, validate and submit request
            validationError = ValidationUtils.validatePhoneNumber(requireContext(), phone)
            if (validationError == null) {
                syncData(REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE)
            }
            else {
                phoneEditText!!.setError(validationError)
            }
        }
        else if (!email.isNullOrEmpty()) {
            
            // Email field populated, validate and submit request
            validationError = ValidationUtils.validateEmail(requireContext(), email)
            if (validationError == null) {
                syncData(REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL)
            }
            else {
                emailEditText!!.setError(validationError)
            }
        }
    }
    
    /**
     * Uses the raw identifier until formatting succeeds, so it needs the identifier that was sent
     * in syncData.
     */
    private fun onRequestPasswordResetTokenSuccess(identifierIsPhone: Boolean, initialIdentifier: String) {
        var identifier = initialIdentifier
        trackEvent(if (identifierIsPhone) Event.LOGIN_FORGOT_PASSWORD_PHONE_SUCCESS else Event.LOGIN_FORGOT_PASSWORD_EMAIL_SUCCESS)
        dialogHelper!!.dismissProgress()
        
        // Resolve success message according to identifier type
        @StringRes
        val messageResId = if (identifierIsPhone) R.string.forgot_password_dialog_reset_password_phone else R.string.forgot_password_dialog_reset_password_email
        
        // A phone number that cannot be parsed for display is swapped for a placeholder string,
        // and the dialog is still shown.
        if (identifierIsPhone) {
            // Format phone number for display
            try {
                val locale = ResourceUtils.getLocale(context)
                identifier = PhoneUtils.formatFriendly(identifier, locale)
            }
            catch (e: NumberParseException) {
                // Use phone placeholder if invalid phone number
                identifier = getString(R.string.sms_verification_phone_default)
                Log.e(TAG, "Error formatting phone number, using placeholder", e)
            }
        }
        
        // The dialog targets this fragment with REQUEST_CODE_ALERT_FRAG, so its OK button is
        // handled in onActivityResult.
        val dialogFragment = AlertDialogFragment.Builder(requireContext())
            .title(R.string.forgot_password_dialog_reset_password)
            .message(getString(messageResId, identifier))
            .positiveButton(R.string.ok)
            .target(this, REQUEST_CODE_ALERT_FRAG)
            .build()
        dialogFragment.show(parentFragmentManager, ALERT_FRAGMENT_TAG)
    }
    
    private fun onRequestPasswordResetTokenFailure(response: RegistrationResponse?, identifierIsPhone: Boolean, identifier: String) {
        dialogHelper!!.dismissProgress()
        // An error answer without a readable errors body is treated as a network failure. It
        // returns before the failure event is tracked, so no field error is set.
        if (response == null) {
            dialogHelper!!.showNetworkError(false)
            return
        }
        trackEvent(if (identifierIsPhone) Event.LOGIN_FORGOT_PASSWORD_PHONE_FAILED else Event.LOGIN_FORGOT_PASSWORD_EMAIL_FAILED)
        
        // Iterate through response errors and show appropriate validation error text for phone/email field
        val responseErrors = response.errors
        // An errors list that is null or empty ends the handler after the failure event, with no
        // field error.
        if (responseErrors != null && responseErrors.size > 0) {
            for (respError in responseErrors) {
                // Codes that AuthServerError does not recognise give null and are skipped, as are
                // categories other than the three handled.
                val error: AuthServerError? = AuthServerError.fromCode(respError.code)
                
                if (error != null) {
                    when (error.category) {
                        Category.PHONE -> setValidationError(getString(error.res), phoneEditText!!)
                        Category.EMAIL -> setValidationError(getString(error.res), emailEditText!!)
                        // An error that could apply to either field goes to the field that was
                        // submitted, based on the identifier type.
                        Category.EMAIL_OR_PHONE -> setValidationError(getString(error.res), if (identifierIsPhone) phoneEditText!! else emailEditText!!)
                        else -> {}
                    }
                }
            }
        }
    }
    
    /**
     * Uses untrimmed text, so whitespace alone enables the button even though submit then finds
     * both fields empty.
     */
    @JvmName("onAnyTextChanged")
    fun onAnyTextChanged() {
        requestCodeButton!!.isEnabled = phoneEditText!!.text.isNotEmpty() || emailEditText!!.text.isNotEmpty()
    }
    
    /**
     * Keeps the first error per field and logs any later ones. Since submit clears both errors
     * first, "first" means first for the current request.
     */
    private fun setValidationError(message: String, editText: StickyTextInputLayout) {
        if (!editText.hasError()) {
            editText.setError(message)
        }
        else {
            Log.i(TAG, "Received multiple errors for same field (\"$message\")")
        }
    }
    
    
    /**
     * Runs the base watcher's handling first, then updates the request button after each change to
     * the field it wraps.
     */
    private inner class FieldTextWatcher(stickyTextInputLayout: StickyTextInputLayout) : ClearErrorTextWatcher(stickyTextInputLayout) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }
    
    companion object {
        // Log constants
        private const val TAG = "ForgotPasswordFragment"

        // Request codes
        private const val REQUEST_CODE_COUNTRY_CODE = 9998
        /**
         * The API codes are matched in syncData, while the country and alert codes are matched in
         * onActivityResult.
         */
        private const val REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE = 0
        private const val REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL = 1
        /**
         * Has the same value, 1, as the email API code. It is matched only in onActivityResult,
         * while the API code is matched only in syncData.
         */
        private const val REQUEST_CODE_ALERT_FRAG = REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL
        
        // Extras
        private const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        
        private const val ALERT_FRAGMENT_TAG = "ALERT_FRAGMENT_TAG"
        
        // Default country used when the device country can't be read
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)
        
        /**
         * Returns new instance of [ForgotPasswordFragment].
         *
         * @return The new instance.
         */
        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}
