/*
 * Runs a PIN check: once the primary user has loaded, it requests a PIN for that user's first
 * phone number, then sends the entered PIN with the device id to be verified. The fragment owns
 * the network calls and state, while AuthenticationPresenter owns the views; the presenter's
 * resend link calls resendCode and the toolbar verify item calls verify, and both go through
 * syncData. Order matters: the presenter is created in onViewCreated and the phone number is set
 * in onUserLoaded, and syncData does nothing until the phone number is set. A 200 reply
 * invalidates the access token and leaves the activity with RESULT_OK.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.api.IdentityApi
import okhttp3.ResponseBody
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

class AuthenticationFragment : BaseFragment(), UserLoaderCallbacks.Listener {

    companion object {
        private val TAG = "AuthenticationFragment"

        private const val LOADER_ID_USER = 0

        /**
         * These codes are passed only to syncData to pick which call to make, not to activity
         * results: PIN sends or resends a code, and VERIFY checks the typed code.
         */
        private const val REQUEST_CODE_PIN = 0
        private const val REQUEST_CODE_VERIFY = 1

        private const val TAG_DIALOG_VERIFICATION_CODE_SENT = "TAG_DIALOG_VERIFICATION_CODE_SENT"

        fun newInstance() = AuthenticationFragment()
    }

    private lateinit var presenter: AuthenticationPresenter

    private var userId: String? = null
    /**
     * Holds the first user that was delivered, so that later loader deliveries are ignored in
     * onUserLoaded.
     */
    private var user: User? = null
    private lateinit var phoneNumber: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no stored primary user the method returns before starting the loader, so
        // onUserLoaded never runs and syncData stays a no-op.
        val userId = Preference.PRIMARY_USER.getValue(requireContext())
                .also {
                    this@AuthenticationFragment.userId = it
                } ?: return
        LoaderManager.getInstance(this).initLoader(
                LOADER_ID_USER,
                UserLoaderCallbacks.newArguments(userId),
                UserLoaderCallbacks.newInstance(requireContext(), this)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that onCreateOptionsMenu is called and the verify item appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_glovebox_two_factor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = AuthenticationPresenter(view, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_verify_text, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.verify) {
            verify()
        }
        return true
    }

    /**
     * Both branches read the lateinit phoneNumber, so they do nothing until onUserLoaded has set
     * it.
     */
    override fun syncData(requestCode: Int) {
        if (!::phoneNumber.isInitialized) return
        when (requestCode) {
            REQUEST_CODE_PIN -> {
                // Initial request pin / resend pin request.
                get<MojioClient>().identityApi?.apply {
                    // The PIN request goes out with EmptyCallback, so its response does not change
                    // this screen.
                    requestPin(phoneNumber)?.apply {
                        enqueue(EmptyCallback(context, this@AuthenticationFragment.TAG, "RequestPin"))
                    }
                }
            }
            REQUEST_CODE_VERIFY -> {
                // Hides the error from any earlier failed attempt before the new check starts.
                presenter.showError(false)
                get<MojioClient>().identityApi?.run {
                    verifyPin(IdentityApi.VerifyPinBody(presenter.getPin(), phoneNumber, get<DeviceIdProvider>().id!!))
                }?.apply {
                    enqueue(VerifyPinCallback(this@AuthenticationFragment))
                }
            }
        }
    }

    override fun onUserLoaded(user: User?) {
        // A null first delivery leaves user null, so the next delivery is still handled.
        if (this.user != null) return
        this.user = user
        // Use the user's first phone number, or an empty one if there is none.
        phoneNumber = user?.phoneNumbers?.firstOrNull()?.phoneNumber ?: ""
        // The presenter is lateinit, so onViewCreated must have run before the loader delivers.
        presenter.updatePhoneNumber(phoneNumber)
        syncData(REQUEST_CODE_PIN)
    }

    fun resendCode() {
        syncData(REQUEST_CODE_PIN)
        // The dialog is shown whatever syncData did, even when the phone number is not set yet.
        showVerificationCodeSentDialog()
    }

    private fun verify() {
        syncData(REQUEST_CODE_VERIFY)
    }

    private fun onVerifyPinSuccess() {
        // Invalidate the current access token off the main thread.
        Thread {
            get<MojioClient>().authenticator.apply {
                invalidateAccessToken(accessToken)
            }
        }.start()
        // The RESULT_OK result tells whoever started the activity that the PIN passed, before
        // backing out of the screen.
        activity?.setResult(RESULT_OK)
        activity?.onBackPressed()
    }

    private fun onVerifyPinFailure() {
        presenter.showError(true)
    }

    private fun showVerificationCodeSentDialog() {
        AlertDialogFragment.newInstance(
                R.string.glovebox_two_factor_verification_code_sent_title,
                getString(R.string.glovebox_two_factor_verification_code_sent_message),
                getString(R.string.ok),
                null,
                null,
                true)
                .show(parentFragmentManager, TAG_DIALOG_VERIFICATION_CODE_SENT)
    }

    /**
     * Routes the verify reply back to the fragment through parentRef; if the reference is null
     * when the reply arrives, the outcome is dropped.
     */
    private class VerifyPinCallback(parent: AuthenticationFragment) : LoggingCallback<ResponseBody>(parent.context, parent.TAG) {

        private val parentRef by weak(parent)

        override fun onCallbackResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            when {
                // Only 200 counts as success; any other status, including other 2xx codes, shows
                // the error.
                response.code() == 200 -> {
                    // Success.
                    parentRef?.onVerifyPinSuccess()
                }
                else -> {
                    parentRef?.onVerifyPinFailure()
                }
            }
        }

        /**
         * A failed call, such as a network error, is shown the same way as a wrong PIN.
         */
        override fun onCallbackFailure(call: Call<ResponseBody>, t: Throwable) {
            parentRef?.onVerifyPinFailure()
        }
    }

}
