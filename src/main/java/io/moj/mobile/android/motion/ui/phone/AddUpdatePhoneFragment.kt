/*
 * Fragment where the user enters a phone number with a country calling code, validates it and
 * submits it through the v2 API. With no existing number passed in, it adds the number directly.
 * With an existing number, it first deletes the old one and then adds the new one, and the add
 * runs whether the delete succeeded or failed. On success it stores the server's number in the
 * authenticator and hands it to the hosting AddUpdatePhoneActivity; on failure it shows one field
 * error or a retry prompt. The selected country and the typed digits are kept across recreation
 * through the saved-state bundle.
 */
package io.moj.mobile.android.motion.ui.phone

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Country
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AddUpdatePhoneSendPinCallback
import io.moj.mobile.android.motion.data.callback.DeletePhoneNumberCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.task.OnLogoutCallback
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.ProgressDialogFragment
import io.moj.motion.base.widget.StickyTextInputLayout

import java.util.Locale

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Screen for adding or updating the user's phone number
 */

@Suppress("TooManyFunctions")
class AddUpdatePhoneFragment :
    BaseExitFragment(),
    View.OnClickListener,
    DeletePhoneNumberCallback.Listener,
    AddUpdatePhoneSendPinCallback.Listener {
    companion object {
        /**
         * Request code for the country picker dialog. It is checked in onActivityResult and reused
         * in onResume when the dialog is re-attached to this fragment.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998
        /**
         * These three codes are passed to syncData. In update mode they chain: DELETE runs first,
         * and its callbacks then call syncData with UPDATE, which runs the same add request.
         */
        private const val REQUEST_CODE_API_DELETE_PHONE = 0
        private const val REQUEST_CODE_API_ADD_PHONE = 1
        private const val REQUEST_CODE_API_UPDATE_PHONE = 2
        private const val TAG = "AddUpdatePhoneFragment"
        private const val BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID"
        private const val BUNDLE_KEY_PHONE_NUMBER = "BUNDLE_KEY_PHONE_NUMBER"
        private const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val EXTRA_PHONE = "EXTRA_PHONE"

        /**
         * Fallback when the device locale can't be read: calling code 1 with the region code from
         * Locale.US.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)

        /**
         * A null phoneNumber selects add mode in onCreate. A non-null value is the number that the
         * update flow deletes first.
         */
        fun newInstance(userId: String, phoneNumber: String?): AddUpdatePhoneFragment {
            val args = Bundle()
            args.putString(BUNDLE_KEY_USER_ID, userId)
            args.putString(BUNDLE_KEY_PHONE_NUMBER, phoneNumber)
            val fragment = AddUpdatePhoneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    /**
     * Set only in onCreate from the arguments. It picks the title, the button label and the first
     * request that submit starts.
     */
    private var isAddMode: Boolean = false

    private var phoneEditText: StickyTextInputLayout? = null
    private var submitButton: Button? = null
    /**
     * Last country passed to setCountry. It is written to the saved state and compared in
     * onActivityResult so that picking the same country again changes nothing.
     */
    private var selectedCountry: Country? = null

    override fun getBackTappedEvent(): Event =
         Event.LOGIN_UPDATE_PHONE_NUMBER_BACK_TAPPED

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_add_update_phone
    }

    override fun getFragmentTitle(): Int {
        return if (isAddMode) {
            R.string.add_update_phone_add_phone
        } else {
            R.string.add_update_phone_update_phone
        }
    }

    override fun getFragmentOptionMenuLayout(): Int {
        return R.menu.menu_close_clear
    }

    override fun isBackEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = requireArguments().getString(BUNDLE_KEY_USER_ID)
        phoneNumber = requireArguments().getString(BUNDLE_KEY_PHONE_NUMBER)
        // For example, newInstance(id, null) gives add mode, while newInstance(id, "+16045551234")
        // gives update mode.
        isAddMode = phoneNumber == null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        submitButton = root.findViewById(R.id.btn_add_update)
        submitButton!!.setOnClickListener(this)

        phoneEditText = root.findViewById(R.id.edit_phone)
        // The watcher clears the field error on each edit and enables submit only while the text
        // is non-empty.
        phoneEditText!!.addTextChangedListener(FieldTextWatcher(phoneEditText!!))
        // The country code container and the text field both send clicks to onClick(View), which
        // tells them apart by view id.
        phoneEditText!!.setOnCountryCodeClickListener(this)
        phoneEditText!!.setOnClickListener(this)

        if (isAddMode) {
            submitButton!!.setText(R.string.cont)
        } else {
            submitButton!!.setText(R.string.update)
        }

        // On recreation the saved country is restored before the saved digits are appended, so
        // nothing is pre-filled over the restored values.
        if (savedInstanceState != null) {
            val countryCode = savedInstanceState.getSerializable(EXTRA_COUNTRY_CODE)
            setCountry(countryCode as? Country)
            phoneEditText!!.append(savedInstanceState.getString(EXTRA_PHONE))
        } else if (!phoneEditText!!.hasText()) {
            // If there are no previous stored values
            var country: Country
            // Prefill country code
            try {
                val deviceLocale: Locale = ResourceUtils.getLocale(context)
                // A value of 0 means the app has no default calling code. It is also 0 when the
                // context is null, because of the elvis fallback.
                var callingCode: Int = context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
                if (callingCode == 0) {
                    // No app default, use the calling code of the device region
                    callingCode = PhoneUtils.instance.getCountryCodeForRegion(deviceLocale.country)
                }
                country = Country(null, callingCode, deviceLocale.country)

                Log.d(TAG, "Read country from device: $country")
            } catch (e: IllegalArgumentException) {
                // Default to US
                val fallBackCountry: Country = DEFAULT_COUNTRY

                Log.w(TAG, "Error reading country from device, defaulted to $fallBackCountry", e)
                country = fallBackCountry
            }

            setCountry(country)
        }

        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Country is stored as Serializable and read back with a safe cast in onCreateView, so a
        // missing entry gives null and setCountry leaves the field as it is.
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText!!.text.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker has a result other than RESULT_OK and leaves the country and error
        // state untouched.
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            val countryCode = data!!.getSerializableExtra(EXTRA_COUNTRY_CODE)
            val selectedCountry = countryCode as? Country

            // The old error is cleared only when the country really changes, because a new calling
            // code can make the number valid.
            if (selectedCountry != null && this.selectedCountry != selectedCountry) {
                // Selected a new country code
                phoneEditText!!.setError(null)
                setCountry(selectedCountry)
            }

            // Show soft keyboard
            if (phoneEditText!!.text.isEmpty()) {
                ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-attach this fragment as target of a country code dialog that is already shown
        val dialog = parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
        // After recreation, a picker dialog that is still showing keeps pointing at the old
        // fragment instance. Resetting its target routes the result here.
        dialog?.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the positive button of the dialog logs out. The progress text is shown until
        // OnLogoutCallback takes over.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialogHelper!!.showProgress(R.string.logging_out)
            requireContext().app.logout(OnLogoutCallback(this))
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.container_country_code -> {
                trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_COUNTRY_CODE_SELECTOR_TAPPED)
                // Code was tapped
                val dialog = CountryCodeDialogFragment.newInstance(selectedCountry)
                dialog.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
                dialog.show(parentFragmentManager, CountryCodeDialogFragment.TAG)
            }

            R.id.edit_phone -> {
                trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_PHONE_TAPPED)
            }

            R.id.btn_add_update -> {
                trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_SUBMIT_TAPPED)

                // Validate phone
                val phone: String = phoneEditText!!.getCountryCode().toString() + phoneEditText!!.text.toString().trim { it <= ' ' }
                phoneEditText!!.setError(ValidationUtils.validatePhoneNumber(requireContext(), phone))

                // The result of the validator is given straight to setError, so the request is
                // sent only when hasError reports no message on the field.
                if (!phoneEditText!!.hasError()) {
                    // Add or update the phone number
                    syncData(if (isAddMode) REQUEST_CODE_API_ADD_PHONE else REQUEST_CODE_API_DELETE_PHONE)
                }
            }
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_DELETE_PHONE -> {
                dialogHelper!!.showProgress(R.string.updating)
                // Delete phone number
                val v2Api = get<MojioClient>().v2Api!!
                // Deletes the number passed in through the arguments, which is the old value when
                // in update mode.
                v2Api.deletePhone(userId, phoneNumber).enqueue(
                    DeletePhoneNumberCallback(
                        this,
                        REQUEST_CODE_API_DELETE_PHONE,
                        true
                    )
                )
            }

            REQUEST_CODE_API_ADD_PHONE -> {
                dialogHelper!!.showProgress(R.string.updating)
                // Add phone number
                addPhone()
            }

            // No progress call here, because the progress shown by the delete step is still on
            // screen.
            REQUEST_CODE_API_UPDATE_PHONE -> addPhone()
        }
    }

    /**
     * A successful delete continues to adding the new number.
     */
    override fun onApiDeletePhoneSuccess(response: MessageResponse?) {
        syncData(REQUEST_CODE_API_UPDATE_PHONE)
    }

    override fun onApiDeletePhoneError(
        call: Call<MessageResponse>?,
        response: Response<MessageResponse>?
    ) {
        // A failed delete also continues, so an error on the delete step never stops the new
        // number from being submitted.
        syncData(REQUEST_CODE_API_UPDATE_PHONE)
    }

    override fun onApiAddUpdatePhoneSendPinSuccess(response: PhoneNumber?) {
        trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_SUCCESS)
        this.dialogHelper!!.dismissProgress()

        // Store new phone number in authenticator and navigate to complete screen
        get<MojioAuthenticator>().phoneNumber = response?.phoneNumber
        (activity as AddUpdatePhoneActivity).onPhoneUpdated(response?.phoneNumber.orEmpty())
    }

    override fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        dialogHelper!!.dismissProgress()

        trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_ERROR_PHONE_INVALID)

        // A null response gives a retry prompt tied to the ADD code, in update mode as well as add
        // mode. A retry therefore skips the delete step.
        if (response == null) {
            dialogHelper!!.showRetryError(true, REQUEST_CODE_API_ADD_PHONE)
        } else {
            //  Handle server response errors
            val errorResponse = RegistrationUtils.buildResponse(response)
            // Every returned error code is mapped, but setValidationError keeps only the first one
            // that has a known message.
            if (errorResponse?.errors != null && errorResponse.errors.size > 0) {
                for (err in errorResponse.errors) {
                    val serverError = AuthServerError.Companion.fromCode(err.code)

                    if (serverError != null) {
                        setValidationError(getString(serverError.res), phoneEditText)
                    }
                }
            }

            // If no error code was recognized, the field still gets a generic server error, so a
            // failure is never silent.
            if (!phoneEditText!!.hasError()) {
                // If no error was handled, default to a generic server error
                setValidationError(getString(R.string.reg_error_internal_server_error), phoneEditText)
            }
        }
    }

    override fun onExit() {
        // If the fragment is detached there is no context, and the logout is skipped entirely.
        val context = context ?: return

        val fm: FragmentManager = parentFragmentManager
        // The progress dialog cannot be cancelled, so the user can't interact with the screen
        // while logout runs.
        ProgressDialogFragment.Builder(context)
            .cancelable(false)
            .message(R.string.settings_account_dialog_message_logging_out)
            .show(fm, ProgressDialogFragment.TAG)
        requireContext().app.logout(OnLogoutCallback(this))
    }

    private fun setCountry(country: Country?) {
        selectedCountry = country

        country?.let {
            // The calling code goes through PhoneUtils.formatCountryCode and is then parsed back
            // to an Int for the field.
            phoneEditText!!.setCountryCode(PhoneUtils.formatCountryCode(country.code).toInt())
        }
    }

    private fun onAnyTextChanged() {
        // Submit is enabled only while the field has at least one character.
        submitButton!!.isEnabled = phoneEditText!!.text.isNotEmpty()
    }

    private fun setValidationError(message: String, editText: StickyTextInputLayout?) {
        // The first error wins. Later errors for the same field are only logged, and the field
        // error is cleared by the text watcher on the next edit.
        if (!editText!!.hasError()) {
            // Show only the first error for a field and ignore subsequent ones
            editText.setError(message)
        } else {

            Log.i(TAG, "Received multiple errors for same field (\"$message\")")
        }
    }

    /**
     * Perform Request to Add Phone Number
     */
    private fun addPhone() {
        val rawPhone = phoneEditText!!.getCountryCode().toString() + phoneEditText!!.text.toString().trim { it <= ' ' }

        // Format phone number properly (assuming that the client has supplied valid input)
        phoneNumber = PhoneUtils.formatServer(rawPhone)
        val v2Api = get<MojioClient>().v2Api!!
        // The add and update paths both pass the ADD request code to the callback.
        v2Api.addUpdatePhone(userId, phoneNumber, true)
            .enqueue(AddUpdatePhoneSendPinCallback(this, REQUEST_CODE_API_ADD_PHONE, true))
    }

    /**
     * It adds the submit-button update to the error clearing that ClearErrorTextWatcher already
     * does on each text change.
     */
    private inner class FieldTextWatcher constructor(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }
}
