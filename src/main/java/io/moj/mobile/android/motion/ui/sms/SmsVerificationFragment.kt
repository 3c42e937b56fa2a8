/*
 * Runs the screen where the user types the PIN sent by SMS to a phone number, either to confirm
 * that number or to ask for a new PIN. When the typed PIN reaches the input's digit count,
 * `syncData` sends `verifyPin`. On success, every other number on the loaded user is deleted, and
 * the activity finishes with `RESULT_OK` and the verified number. The resend button calls
 * `addUpdatePhone`, but at most once every 30 seconds, using `lastSendCodeTime`. A user loader
 * fills `userPhoneNumbers`, which the success path reads. When the screen was opened straight from
 * `SplashActivity`, back asks whether to log out instead of leaving.
 */
package io.moj.mobile.android.motion.ui.sms

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.loader.app.LoaderManager

import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AddUpdatePhoneSendPinCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.ValidatePinCallback
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.task.OnLogoutCallback
import io.moj.mobile.android.motion.ui.BaseMenuFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.splash.SplashActivity
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.motion.base.util.weak
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.util.setUpAccessibilityText

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

/**
 * Implements the pin, click, loader and both API callback listeners, so every async result is
 * delivered back to this fragment's methods.
 */
class SmsVerificationFragment : BaseMenuFragment(), PinTextInputLayout.OnPinChangedListener,
    View.OnClickListener, UserLoaderCallbacks.Listener, ValidatePinCallback.Listener,
    AddUpdatePhoneSendPinCallback.Listener {

    /**
     * Number being verified. It comes from the arguments on first creation, from saved state after
     * recreation, and is replaced by `setPhoneNumber`.
     */
    private var phoneNumber: String? = null
    private var userId: String? = null
    /**
     * Stays null until the loader delivers a user. If it is still null when the PIN validates, no
     * old numbers are deleted.
     */
    private var userPhoneNumbers: Array<PhoneNumber>? = null
    /**
     * Wall-clock milliseconds of the last resend request. Starting at 0 means the first resend tap
     * always passes the timeout check.
     */
    private var lastSendCodeTime: Long = 0
    private var logoutOnClose: Boolean = false

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var instructionsTextView: TextView
    private lateinit var pinTextInputLayout: PinTextInputLayout

    /**
     * Kept as a field so the same instance serves both the link span and the plain view click. It
     * holds the fragment only weakly.
     */
    private val updateNumberClickListener = UpdateNumberClickListener(this)

    override fun getMenuClickItems(): List<Int> = listOf(R.id.close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userId = requireArguments().getString(ARG_USER_ID)
        // Restoring from saved state keeps a number set by `setPhoneNumber` instead of reverting
        // to the original argument.
        phoneNumber =
            if (savedInstanceState == null) requireArguments().getString(ARG_PHONE_NUMBER)
            else savedInstanceState.getString(KEY_PHONE_NUMBER)
        logoutOnClose = requireArguments().getBoolean(ARG_LOGOUT_ON_CLOSE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base call runs first because `root` is read right after it. `initializeData` is
        // called last because it writes to views that must already be bound.
        super.onCreateView(inflater, container, savedInstanceState)

        coordinatorLayout = root.findViewById(R.id.coordinator)
        instructionsTextView = root.findViewById(R.id.txt_instructions)
        pinTextInputLayout = root.findViewById(R.id.edit_pin)
        pinTextInputLayout.setOnPinChangedListener(this)
        root.findViewById<TextView>(R.id.btn_resend).setOnClickListener(this)
        setupLinkedResendCodeView()

        trackEvent(Event.VERIFY_MOBILE_NUMBER_SCREEN)

        initializeData()

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On recreation initLoader reuses the retained loader and hands its results to this fragment.
        LoaderManager.getInstance(this)
            .initLoader(
                LOADER_ID_USER,
                UserLoaderCallbacks.newArguments(userId),
                UserLoaderCallbacks.newInstance(requireContext(), this),
            )
    }

    override fun onResume() {
        super.onResume()
        // Refetches the user from the server on every resume, so the stored user reflects numbers
        // changed elsewhere.
        syncUser()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHONE_NUMBER, phoneNumber)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val item: MenuItem = menu.findItem(R.id.close)
        item.setUpAccessibilityText(R.string.accessibility_logout)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_resend) {
            // With `lastSendCodeTime` at 0 the check passes. A tap 10 s after a resend gives last
            // + 30000 > now, so the timeout dialog is shown instead.
            if (lastSendCodeTime + RESEND_CODE_TIMEOUT < System.currentTimeMillis()) {
                trackEvent(Event.LOGIN_PHONE_VERIFICATION_RESEND_CODE_TAPPED)
                pinTextInputLayout.setText(null)
                syncData(REQUEST_CODE_API_RESEND_CODE)
            } else {
                showResendCodeTimeoutDialog()
            }
        }
    }

    override fun onPinChanged(pin: String) {
        pinTextInputLayout.setError(null)
        // Validation starts only once the length equals the layout's digit count. For example,
        // with 4 digits nothing is sent until the fourth character.
        if (pin.length == pinTextInputLayout.getDigits()) {
            syncData(REQUEST_CODE_API_VALIDATE_PIN)
        }
    }

    /**
     * Dispatches on the request code. Each branch shows a progress dialog, which the matching
     * success or error callback dismisses.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_VALIDATE_PIN -> {
                dialogHelper?.showProgress(R.string.sign_up_dialog_validating_message)

                val pin = pinTextInputLayout.text
                // The `!!` throws if the client has no v2 API. The typed text is sent with the
                // current `userId` and `phoneNumber`.
                getDefaultScope().get<MojioClient>(MojioClient::class).v2Api!!
                    .verifyPin(userId, phoneNumber, pin)
                    .enqueue(
                        DataPersistingCallback.wrap(
                            requireContext(),
                            ValidatePinCallback(
                                this,
                                REQUEST_CODE_API_VALIDATE_PIN,
                                true,
                                Event.LOGIN_PHONE_VERIFICATION_TIMEOUT,
                            ),
                        ),
                    )
            }
            REQUEST_CODE_API_RESEND_CODE -> {
                dialogHelper?.showProgress(R.string.sending)

                getDefaultScope().get<MojioClient>(MojioClient::class).v2Api!!
                    .addUpdatePhone(userId, phoneNumber, true)
                    .enqueue(
                        AddUpdatePhoneSendPinCallback(
                            this,
                            REQUEST_CODE_API_RESEND_CODE,
                            true,
                            Event.LOGIN_UPDATE_PHONE_NUMBER_ERROR_TIMEOUT,
                        ),
                    )

                // The timestamp is taken when the request is sent, not when it answers, so a
                // failed resend still starts the 30 s window.
                lastSendCodeTime = System.currentTimeMillis()
            }
        }
    }

    override fun onUserLoaded(user: User?) {
        userPhoneNumbers = user?.phoneNumbers
    }

    override fun onApiValidatePinSuccess(phoneNumberObj: PhoneNumber?) {
        trackEvent(Event.LOGIN_PHONE_VERIFICATION_SUCCESS)
        dialogHelper?.dismissProgress()

        // Each stored number that differs from the verified one is deleted with its own
        // fire-and-forget call. The activity finishes right after, so these callbacks may find the
        // fragment gone.
        userPhoneNumbers?.let {
            if (userId != null) {
                for (old in it) {
                    // Remove any phone number entries that are not the new one
                    if (!TextUtils.equals(old.phoneNumber, phoneNumber)) {
                        getDefaultScope().get<MojioClient>(MojioClient::class).v2Api!!
                            .deletePhone(userId, old.phoneNumber)
                            .enqueue(DeletePhoneCallback(this))
                    }
                }
            }
        }

        val intent = Intent().apply {
            putExtra(KEY_NEW_PHONE_NUMBER, phoneNumber)
        }
        // The caller gets the verified number under `KEY_NEW_PHONE_NUMBER`.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    override fun onApiValidatePinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        trackEvent(Event.LOGIN_PHONE_VERIFICATION_FAILED)
        dialogHelper?.dismissProgress()
        // Rebuilds the error body. If it has no message, only the progress dialog is dismissed and
        // no error is shown.
        val errorResponse: RegistrationResponse? = RegistrationUtils.buildResponse(response)
        errorResponse?.message?.let { message ->
            ModelStateError.fromError(message)?.let {
                // A recognized model-state error is shown as an account-locked dialog. When the
                // message holds exactly one number, it is passed as the minutes format argument.
                val accountLockedTimeMinutes = getAccountLockedTimeMinutes(errorResponse.message)
                val errorMessage =
                    if (accountLockedTimeMinutes == -1) pinTextInputLayout.context.getString(it.resId)
                    else pinTextInputLayout.context.getString(it.resId, accountLockedTimeMinutes)
                onPhoneVerificationFailureAccountLocked(errorMessage)
            } ?: run {
                dialogHelper?.dismissProgress()
                pinTextInputLayout.setError(R.string.sms_verification_error_invalid_code)
            }
        }
    }

    private fun onPhoneVerificationFailureAccountLocked(errorMessage: String) {
        dialogHelper?.dismissProgress()
        AlertDialogFragment.newInstance(
            R.string.dialog_title_network_error,
            errorMessage,
            getString(R.string.ok),
            null,
            null,
            true,
        ).show(parentFragmentManager, "AlertDialogFragment")
    }

    // For the moment ignore more than one 'number' in the msg - there should only be one
    private fun getAccountLockedTimeMinutes(errorMessage: String?): Int {
        // Returns -1 unless the text holds exactly one run of digits. For example, "locked for 15
        // minutes" gives 15, "3 tries, wait 10 minutes" gives -1, and null gives -1.
        var minutes = "-1"
        errorMessage?.let {
            val matcher = Pattern.compile("\\d+").matcher(errorMessage)
            val matches = ArrayList<Int>()
            while (matcher.find()) {
                matches.add(matcher.group().toInt())
            }
            if (matches.size == 1) {
                minutes = matches.get(0).toString()
            }
        }
        return minutes.toInt()
    }

    override fun onApiAddUpdatePhoneSendPinSuccess(phoneNumber: PhoneNumber?) {
        dialogHelper?.dismissProgress()
        Toast.makeText(context, R.string.sms_verification_resend_confirmation, Toast.LENGTH_SHORT).show()
    }

    override fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        // Maps the error body through Gson to a known model-state error, falling back to the
        // generic server error string.
        val nettyError = ErrorUtils.getModelStateError(getDefaultScope().get<Gson>(Gson::class), response)

        val resId = nettyError?.resId ?: R.string.error_server

        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_title_network_error,
            getString(
                resId,
                resources.getInteger(R.integer.sign_up_pin_verification_timeout),
            ),
            true,
        )
    }

    private fun showResendCodeTimeoutDialog() {
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.sms_verification_resend_code_timeout_title)
            .message(R.string.sms_verification_resend_code_timeout_message)
            .positiveButton(R.string.ok)
            .show(parentFragmentManager, TAG_DIALOG_RESEND_CODE_TIMEOUT)
    }

    override fun getBackTappedEvent(): Event =
        Event.LOGIN_PHONE_VERIFICATION_BACK_TAPPED

    /**
     * The view must already exist: `initializeData` writes to `lateinit` views, and calling this
     * before `onCreateView` throws `UninitializedPropertyAccessException`.
     */
    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
        initializeData()
    }

    private fun setupLinkedResendCodeView() {
        val linkableTextView: TextView = root.findViewById(R.id.txt_update_number)
        val clickableText: String = getString(R.string.sms_verification_wrong_phone_number_linked)
        // The full sentence embeds the clickable phrase, and `SpanUtils` receives both the full
        // text and that phrase along with the listener.
        val fullText: String = getString(R.string.sms_verification_wrong_phone_number, clickableText)

        val text: CharSequence =
            SpanUtils.getLinkableText(requireContext(), fullText, clickableText, updateNumberClickListener)
        linkableTextView.text = text
        linkableTextView.contentDescription = text

        // `LinkMovementMethod` is needed so the clickable span actually receives taps.
        linkableTextView.movementMethod = LinkMovementMethod.getInstance()
        // The whole view is clickable too, so a tap outside the span still reaches the same
        // listener.
        linkableTextView.setOnClickListener(updateNumberClickListener)
    }

    private fun updateNumberClicked() {
        // Both ids must be set. If the host is not `SmsVerificationActivity`, the cast yields null
        // and the tap does nothing.
        if (null != userId && null != phoneNumber) {
            trackEvent(Event.LOGIN_PHONE_VERIFICATION_UPDATE_PHONE_NUMBER_TAPPED)
            (activity as? SmsVerificationActivity)?.onPhoneUpdateRequestedFromSmsScreen(userId!!, phoneNumber!!)
        }
    }

    private fun initializeData() {
        if (null != phoneNumber) {
            // Clears any partly typed PIN, since it belonged to the previous number.
            pinTextInputLayout.setText("")
            val text: String =
                try {
                    val locale = ResourceUtils.getLocale(context)
                    val number: String = phoneNumber!!
                    // `formatFriendly` can throw `NumberParseException`. The catch then falls back
                    // to instructions that do not show the number.
                    val formatted: String? = PhoneUtils.formatFriendly(number, locale)
                    getString(R.string.sms_verification_instructions, formatted)
                } catch (e: NumberParseException) {
                    Log.e(TAG, "Error formatting phone number, using placeholder", e)
                    getString(R.string.sms_verification_instructions_backup)
                }
            instructionsTextView.text = text
        }
    }

    private fun syncUser() {
        // Skipped when the fragment is detached or `userId` is null. The response is handed to
        // `DataPersistingCallback` tagged "GetUser".
        context?.let {
            userId?.let { userId ->
                getDefaultScope().get<MojioClient>(MojioClient::class).v2Api!!
                    .getUser(userId)
                    .enqueue(
                        DataPersistingCallback(it, TAG, "GetUser"),
                    )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reached when the logout dialog's positive button returns `RESULT_OK` to this fragment as
        // its target.
        if (requestCode == REQUEST_CODE_LOGOUT && resultCode == Activity.RESULT_OK) {
            dialogHelper?.showProgress(R.string.logging_out)
            requireContext().app.logout(OnLogoutCallback(this))
        }
    }

    /**
     * If this is the first activity we go to from Splash (SplashActivity) -> this Activity
     * we can't just finish(), so need to handle this separately -  action is to logout
     */
    override fun onBackPressed(): Boolean {
        // Inspects the app's first task to learn whether this activity sits directly above the
        // splash screen.
        val activityManager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val firstTask = activityManager?.appTasks?.get(0)
        val taskInfo = firstTask?.taskInfo

        // For example, with the stack Splash → this activity: 2 activities, Splash as base and
        // this activity on top, so back shows the logout prompt instead of finishing.
        val isFirstLauncherActivity =
            null != taskInfo &&
                taskInfo.numActivities == START_FROM_PHONE_VERIFICATION_ACTIVITY_COUNT &&
                taskInfo.baseActivity?.getClassName() == SplashActivity::class.qualifiedName &&
                taskInfo.topActivity?.getClassName() == (activity?.javaClass?.name ?: "")

        if (!isFirstLauncherActivity) {
            return super.onBackPressed()
        } else {
            context?.let {
                AlertDialogFragment.Builder(it)
                    .title(R.string.settings_account_dialog_title_logout)
                    .message(R.string.settings_account_dialog_message_logout)
                    .cancelable(true)
                    .positiveButton(R.string.settings_account_dialog_button_positive_logout)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_LOGOUT)
                    .show(parentFragmentManager, TAG_DIALOG_LOGOUT)

                // Returning true consumes back, so the activity stays until the dialog is
                // answered.
                return true
            }
        }

        // Reached only on the splash path when no context is attached.
        return super.onBackPressed()
    }

    /**
     * Holds the fragment weakly so a pending delete does not keep a finished fragment alive.
     * Success and failure both refetch the user.
     */
    private class DeletePhoneCallback
        constructor(parent: SmsVerificationFragment) : LoggingCallback<MessageResponse?>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<SmsVerificationFragment?>

        init {
            parentRef = WeakReference(
                parent,
            )
        }

        override fun onCallbackResponse(
            call: Call<MessageResponse?>,
            response: Response<MessageResponse?>,
        ) {
            parentRef.get()?.apply { syncUser() }
        }

        override fun onCallbackFailure(call: Call<MessageResponse?>, t: Throwable) {
            parentRef.get()?.apply { syncUser() }
        }
    }

    class UpdateNumberClickListener(parent: SmsVerificationFragment) : View.OnClickListener {
        /**
         * The delegated weak reference lets the listener outlive the fragment without holding it.
         * Clicks are dropped once the fragment has been collected.
         */
        private val parentWeak: SmsVerificationFragment? by weak(parent)

        override fun onClick(v: View?) {
            parentWeak?.apply { updateNumberClicked() }
        }
    }

    override fun getFragmentLayout(): Int =
        R.layout.fragment_sms_verification

    override fun onMenuItemClick(item: MenuItem?): Boolean = false

    override fun getFragmentOptionMenuLayout(): Int = 0

    override fun getFragmentTitle(): Int =
        R.string.sms_verification_header

    companion object {

        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        private const val KEY_NEW_PHONE_NUMBER = "KEY_NEW_PHONE_NUMBER"
        private const val TAG_DIALOG_RESEND_CODE_TIMEOUT = "TAG_DIALOG_RESEND_CODE_TIMEOUT"
        private const val TAG_DIALOG_LOGOUT = "TAG_DIALOG_LOGOUT"

        private const val ARG_USER_ID =
            "ARG_USER_ID"
        private const val ARG_PHONE_NUMBER =
            "ARG_PHONE_NUMBER"
        private const val ARG_LOGOUT_ON_CLOSE =
            "ARG_LOGOUT_ON_CLOSE"

        /**
         * Request codes select the `syncData` branch and identify the logout dialog's result in
         * `onActivityResult`.
         */
        private const val REQUEST_CODE_API_VALIDATE_PIN = 0
        private const val REQUEST_CODE_API_RESEND_CODE = 1
        private const val REQUEST_CODE_LOGOUT = 2

        /**
         * Minimum gap in milliseconds (30 s) between two resend requests.
         */
        private const val RESEND_CODE_TIMEOUT = 30000
        private const val TAG = "SmsVerificationFragment"
        /**
         * Task size when this activity was started directly from the splash screen: the splash
         * plus this activity.
         */
        private const val START_FROM_PHONE_VERIFICATION_ACTIVITY_COUNT = 2
        private const val LOADER_ID_USER = 0

        /**
         * Every value goes into the arguments bundle, which `onCreate` reads back with
         * `requireArguments`.
         */
        fun newInstance(userId: String?, phoneNumber: String?, logoutOnClose: Boolean): SmsVerificationFragment {
            val args =
                Bundle().apply {
                    putString(ARG_USER_ID, userId)
                    putString(ARG_PHONE_NUMBER, phoneNumber)
                    putBoolean(ARG_LOGOUT_ON_CLOSE, logoutOnClose)
                }
            return SmsVerificationFragment().apply {
                arguments = args
            }
        }
    }
}
