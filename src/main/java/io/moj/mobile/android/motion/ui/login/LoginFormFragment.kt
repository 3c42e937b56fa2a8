/*
 * Shared base for login screens whose forms hold a phone field with a country code, an email field
 * and a password field. Subclasses inflate the layout through createView. onCreateView then looks
 * up the three fields by id, restores or derives their contents, and wires watchers and click
 * listeners that call back into the abstract hooks such as onAnyTextChanged and submit. The
 * selected Country is kept in one field and pushed into the phone field's country code through
 * setCountry, whether it comes from saved state, the device locale or the picker dialog. Email
 * suggestions switch between the device's account emails and a list built from the typed name plus
 * known domains.
 */
package io.moj.mobile.android.motion.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.util.EmailDomains
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.util.accessibilityEnabled
import io.moj.motion.base.widget.StickyTextInputLayout

import java.util.Locale

import org.koin.android.ext.android.get

/**
 * A fragment that has login form such as email/password, phone/password or phone only.
 * All common stuff that deals with email, phone fields and so are put here.
 */
abstract class LoginFormFragment : LoginFragment(), TextView.OnEditorActionListener, View.OnClickListener {

    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"

        private const val EXTRA_EMAIL = "EXTRA_EMAIL"

        private const val EXTRA_PASSWORD = "EXTRA_PASSWORD"

        private const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"

        /**
         * Request code that ties the country picker dialog's result back to onActivityResult; both
         * the click listener and onResume use it when setting the dialog's target fragment.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998

        private val TAG = "LoginFormFragment"

        /**
         * Fallback used when reading the country from the device throws IllegalArgumentException:
         * the US region with dialing code 1.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)
    }

    /**
     * Creates view.
     */
    protected abstract fun createView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View

    /**
     * Checks if there's valid login information for submit button to be enabled.
     */
    protected abstract fun isSubmitButtonEnabled(): Boolean

    /**
     * Called when some data in the fields changed.
     */
    protected abstract fun onAnyTextChanged()

    protected abstract fun onPhoneEditTextClicked()

    protected abstract fun onCountryCodeClicked()

    protected abstract fun onEmailEditTextClicked()

    protected abstract fun onPasswordEditTextClicked()

    protected abstract fun onShowPasswordClicked()

    protected abstract fun onHidePasswordClicked()

    /**
     * Called on login button clicked or done clicked on soft keyboard.
     */
    protected abstract fun submit()

    /**
     * Looked up by id in onCreateView, so they are null until then; the rest of the class
     * dereferences them with !! and assumes the subclass layout contains edit_phone, edit_email
     * and edit_password.
     */
    protected var phoneEditText: StickyTextInputLayout? = null
    protected var emailEditText: StickyTextInputLayout? = null
    protected var passwordEditText: StickyTextInputLayout? = null

    /**
     * Current country; written only through setCountry, saved in onSaveInstanceState and passed to
     * the picker so it opens on the current choice.
     */
    private var selectedCountry: Country? = null
    /**
     * True while the email completion adapter holds the device account emails, false while it
     * holds the name-plus-domain list built in onEmailTextChanged.
     */
    private var isEmailAutocompleteLocalList = true

    private val phoneClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.edit_text -> onPhoneEditTextClicked()
            R.id.container_country_code -> {
                val countryCodeFragment = parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
                // Skips opening the picker when a dialog under the same tag is already resumed, so
                // a repeated tap does not stack a second dialog.
                if (countryCodeFragment?.isResumed != true) {
                    val dialog = CountryCodeDialogFragment.newInstance(selectedCountry)
                    dialog.setTargetFragment(this@LoginFormFragment,
                                             REQUEST_CODE_COUNTRY_CODE)
                    dialog.show(parentFragmentManager, CountryCodeDialogFragment.TAG)

                    onCountryCodeClicked()
                }
            }
        }
    }

    private val emailClickListener = View.OnClickListener { v ->
        if (v.id == R.id.edit_text) {
            onEmailEditTextClicked()
        }
    }

    private val passwordClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.edit_text -> onPasswordEditTextClicked()
            R.id.container_show -> {
                // Branches on the state before the toggle. A visible password is about to be
                // hidden, so the secure window flag is cleared. Otherwise the flag is set before
                // onShowPasswordClicked, which keeps the shown password out of screenshots.
                if (passwordEditText!!.isVisiblePasswordInputType()) {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    onHidePasswordClicked()
                } else {
                    activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                               WindowManager.LayoutParams.FLAG_SECURE)
                    onShowPasswordClicked()
                }
            }
        }
    }

    /**
     * Hides the soft keyboard before the base class handles back, then returns the base class's
     * answer unchanged.
     */
    override fun onBackPressed(): Boolean {
        view?.let { ViewUtils.closeSoftKeyboard(it) }
        return super.onBackPressed()
    }

    /**
     * Fields must be looked up before any restore or setCountry call, since both dereference them.
     * Text listeners are attached last, so restored text does not fire onAnyTextChanged or the
     * email suggestion switch.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = createView(inflater, container, savedInstanceState)
        phoneEditText = view.findViewById(R.id.edit_phone)
        emailEditText = view.findViewById(R.id.edit_email)
        passwordEditText = view.findViewById(R.id.edit_password)

        if (savedInstanceState != null) {
            setCountry(savedInstanceState.getSerializable(EXTRA_COUNTRY_CODE) as? Country)
            phoneEditText!!.setText(savedInstanceState.getString(EXTRA_PHONE))
            emailEditText!!.setText(savedInstanceState.getString(EXTRA_EMAIL))
            passwordEditText!!.setText(savedInstanceState.getString(EXTRA_PASSWORD))
        } else {
            // With no saved state but text already in the phone field, the country is left as is
            // instead of being derived from the device.
            if (phoneEditText!!.hasText()) {
                // do nothing, use entered or restored background value
            } else {
                setCountry(try {
                    // from region
                    val locale = ResourceUtils.getLocale(context)
                    // A non-zero app_default_country_code resource wins, while a zero value or a
                    // missing context falls through to the region lookup. For example, a resource
                    // of 44 gives code 44, and a resource of 0 with locale country CA asks
                    // PhoneUtils for the code of CA.
                    val code = context?.resources?.getInteger(R.integer.app_default_country_code)
                            .takeIf { it != 0 } ?: PhoneUtils.instance.getCountryCodeForRegion(locale.country)
                    val country = Country(null, code, locale.country)
                    Log.d(TAG, "Read country from device: $country")
                    country
                } catch (error: IllegalArgumentException) {
                    // default
                    Log.w(TAG, "Error reading country from device, defaulted to $DEFAULT_COUNTRY", error)
                    DEFAULT_COUNTRY
                })
            }
        }
        fillAutocompleteListWithEmailAccounts()

        phoneEditText!!.addTextChangedListener(FieldTextWatcher(phoneEditText!!))
        emailEditText!!.addTextChangedListener(EmailTextWatcher(emailEditText!!))
        passwordEditText!!.addTextChangedListener(FieldTextWatcher(passwordEditText!!))

        phoneEditText!!.setOnEditTextClickListener(phoneClickListener)
        emailEditText!!.setOnEditTextClickListener(emailClickListener)
        passwordEditText!!.editText!!.setOnEditorActionListener(this)
        passwordEditText!!.setOnEditTextClickListener(passwordClickListener)
        passwordEditText!!.setOnShowHideClickListener(passwordClickListener)
        phoneEditText!!.setOnCountryCodeClickListener(phoneClickListener)

        return view
    }

    /**
     * Saves the country and all three field texts, including the password, so onCreateView can
     * restore them when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText?.text?.toString())
        outState.putString(EXTRA_EMAIL, emailEditText?.text?.toString())
        outState.putString(EXTRA_PASSWORD, passwordEditText?.text?.toString())
    }

    /**
     * The Intent is read with !! when the result is OK, so the picker must return data carrying
     * the Country under the EXTRA_COUNTRY_CODE key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_COUNTRY_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val country = data!!.getSerializableExtra(EXTRA_COUNTRY_CODE) as? Country
                    // Errors are cleared and the country applied only when the choice differs from
                    // the current one; picking the same country leaves field errors in place.
                    val isChanged = selectedCountry != country
                    if (isChanged) {
                        // reset when value changes
                        phoneEditText!!.setError(null)
                        passwordEditText!!.setError(false)

                        setCountry(country)
                    }
                    // The keyboard opens only for an empty phone field and only when accessibility
                    // is off; a null context also skips it.
                    if (phoneEditText!!.text.isEmpty() && context?.let { !it.accessibilityEnabled() } == true) {
                        // show keyboard only if field is empty
                        ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
                    }
                }
            }
        }
    }

    /**
     * Re-targets a picker dialog that already exists under its tag, such as one restored along
     * with the activity, so its result reaches this instance's onActivityResult.
     */
    override fun onResume() {
        super.onResume()
        (parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG))?.setTargetFragment(this,
                                                                                                    REQUEST_CODE_COUNTRY_CODE)
    }

    /**
     * Calls submit only for the Done action and only when the form passes isSubmitButtonEnabled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && isSubmitButtonEnabled()) {
            submit()
        }
        // Returns true for every action, so the editor action counts as handled even when nothing
        // was submitted.
        return true
    }

    /**
     * A null country is stored but leaves the phone field's country code unchanged.
     */
    private fun setCountry(country: Country?) {
        selectedCountry = country
        country?.let { phoneEditText!!.setCountryCode(it.code) }
    }

    /**
     * Offers the device account emails only when GET_ACCOUNTS is granted and the authenticator
     * returns at least one. Otherwise the adapter gets an empty array and no suggestions appear.
     */
    private fun fillAutocompleteListWithEmailAccounts() {
        val emails = if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.GET_ACCOUNTS)) {
            get<MojioAuthenticator>().emails.takeIf { it.isNotEmpty() }?.toTypedArray()
        } else {
            null
        } ?: arrayOf<String>()
        emailEditText!!.setCompletionAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line,
                                                         emails))
    }

    /**
     * Switches the suggestion source by the "@" split. For "bob@g" the split is ["bob", "g"], so
     * the adapter is replaced once with "bob@" joined to every entry of EmailDomains.LIST. Typing
     * on to "bob@gm" keeps that list and its filtering. Editing back to "bob@", "bob" or text with
     * two "@" signs takes the reset branch.
     */
    private fun onEmailTextChanged(s: CharSequence) {
        var split = TextUtils.split(s.toString(), "@")
        when {
            // The list is built only on the switch away from the local list, so its name part
            // stays as it was typed at that moment.
            split.size == 2 && split[1].isNotEmpty() -> {
                if (isEmailAutocompleteLocalList) {
                    isEmailAutocompleteLocalList = false
                    emailEditText!!.setCompletionAdapter(ArrayAdapter(requireContext(),
                                                                     android.R.layout.simple_dropdown_item_1line,
                                                                     EmailDomains.LIST.size.let {
                                                                         Array(it) { i -> "${split[0]}@${EmailDomains.LIST[i]}" }
                                                                     }))
                }
                // else keep current filtered list
            }
            // Resets only when the domain list is active, so typing without a domain does not
            // rebuild the adapter on every keystroke.
            !isEmailAutocompleteLocalList -> {
                // when the domain part is removed, reset autocomplete list to local one
                isEmailAutocompleteLocalList = true
                fillAutocompleteListWithEmailAccounts()
            }
        }
    }

    /**
     * Open so subclasses can extend it; runs the base watcher first, then notifies
     * onAnyTextChanged.
     */
    open inner class FieldTextWatcher(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }

    /**
     * Used only on the email field; after the shared change hook it updates the suggestion source.
     */
    private inner class EmailTextWatcher(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
            onEmailTextChanged(s)
        }
    }
}
