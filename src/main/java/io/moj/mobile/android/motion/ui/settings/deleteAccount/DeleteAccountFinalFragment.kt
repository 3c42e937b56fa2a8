/*
 * Asks the user to re-enter their password, checks it with a password login, then deletes the
 * account with the returned token and logs the app out. A loader fills user, and submit reads that
 * user's default email. Typing in the password field clears its error and enables the delete
 * button only while the field has text. A submit runs three calls in a chain: OnLoginCallback
 * starts deleteAccount, OnDeleteUserCallback starts logout, and OnLogoutCallback opens the splash
 * screen. Each callback holds the fragment through a weak reference and acts only while the
 * fragment is resumed.
 */
package io.moj.mobile.android.motion.ui.settings.deleteAccount

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.AuthResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.EntityLoader
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.widget.StickyTextInputLayout

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException

class DeleteAccountFinalFragment : SettingsFragment(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Builds an EntityLoader for User keyed by the stored PRIMARY_USER value, and keeps the loaded
     * result in user for submit.
     */
    private val userLoaderCallbacks = object : LoaderManager.LoaderCallbacks<User> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<User> {
            return EntityLoader(
                context!!,
                User::class.java,
                Preference.PRIMARY_USER.getValue(context!!)
            )
        }

        override fun onLoadFinished(loader: Loader<User>, data: User?) {
            // The data may be null. In that case user stays null and submit sends nothing.
            user = data
        }

        override fun onLoaderReset(loader: Loader<User>) {}

    }

    /**
     * These view references are set in onCreateView, and later methods dereference them with !!,
     * so those methods must only run once the view exists.
     */
    private var enterPasswordText: TextView? = null
    private var passwordEditText: StickyTextInputLayout? = null
    private var deleteButton: Button? = null

    private var user: User? = null

    override val titleResId: Int = R.string.settings_account_delete_screen_title

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_settings_account_delete_final, container, false
        )

        enterPasswordText = view.findViewById(R.id.enter_password_label)
        // The watcher clears the field error and re-checks the button on every edit, and the
        // keyboard's editor actions are sent to onEditorAction.
        passwordEditText = (view.findViewById<View>(R.id.edit_password) as StickyTextInputLayout).apply {
            addTextChangedListener(FieldTextWatcher(this))
            editText?.setOnEditorActionListener(this@DeleteAccountFinalFragment)
        }
        deleteButton = (view.findViewById<View>(R.id.btn_delete) as Button).apply {
            // The button starts disabled and is only enabled by onAnyTextChanged once the password
            // field has text.
            isEnabled = false
            setOnClickListener(this@DeleteAccountFinalFragment)
        }

        return view

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses an existing loader with this id if there is one, so a recreated
        // fragment gets the already loaded user instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_USER, null, userLoaderCallbacks)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_delete -> {
                submit()
            }
        }
    }

    /**
     * The Done action submits only when the button is enabled, meaning the password is non-empty.
     * The method returns true for every action, so all editor actions are consumed here.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (deleteButton!!.isEnabled) {
                submit()
            }
        }

        return true
    }

    /**
     * The error is cleared before the button state is recomputed, so each edit removes the
     * previous invalid password message.
     */
    private fun onAnyTextChanged() {
        passwordEditText!!.setError(false)
        deleteButton!!.isEnabled = passwordEditText!!.hasText()
    }

    /**
     * If user has not loaded yet, or has no default email, email is null. Nothing is sent and no
     * progress dialog appears. Otherwise a password-grant login with LOGIN_SCOPE is sent, and its
     * result goes to OnLoginCallback.
     */
    private fun submit() {
        val email = user?.let { UserUtils.getDefaultEmail(it) }

        if (email != null) {
            dialogHelper!!.showProgress(R.string.deleting)

            val api = getDefaultScope().get<MojioClient>().auth()
            api.login(
                "password",
                email,
                passwordEditText!!.text.toString(),
                "YOUR_APP_ID",
                "YOUR_APP_SECRET",
                LOGIN_SCOPE
            ).enqueue(OnLoginCallback(this))
        }
    }

    /**
     * Parses the error body as an AuthResponse. Only an error equal to ERROR_INVALID_SCOPE shows
     * the jurisdiction dialog. Any other error, an unreadable body or malformed JSON falls through
     * to the invalid password message. For example, a body whose error is "invalid_grant" marks
     * the password field as wrong.
     */
    private fun onLoginFailed(response: Response<AuthResponse>) {
        dialogHelper!!.dismissProgress()

        try {
            val typeToken = AuthResponse::class.java
            val data = Gson().fromJson<AuthResponse>(response.errorBody()!!.string(), typeToken)

            if (data?.error == ERROR_INVALID_SCOPE) {
                dialogHelper!!.showErrorMessageDialog(
                    R.string.dialog_title_network_error,
                    getString(R.string.invalid_jurisdiction),
                    true
                )
                return
            }
        } catch (exception: IOException) {
            // ignore and show invalid password error
        } catch (exception: JsonSyntaxException) {
            // ignore and show invalid password error
        }

        passwordEditText!!.setError(getString(R.string.reg_error_invalid_password_entered))
    }

    /**
     * A 403 maps to the unauthorized message, and every other unsuccessful code, such as 500, maps
     * to the generic server error.
     */
    private fun onDeleteUserFailed(response: Response<Void>) {
        dialogHelper!!.dismissProgress()

        val message = if (response.code() == 403) {
            getString(R.string.error_unauthorized)
        } else {
            getString(R.string.error_server)
        }

        dialogHelper!!.showErrorMessageDialog(R.string.dialog_title_network_error, message, true)
    }

    /**
     * Handles the login result. The weak reference lets the fragment be collected while the call
     * is pending. Results that arrive after the fragment is gone or paused are dropped.
     */
    private class OnLoginCallback(parent: DeleteAccountFinalFragment) :
        LoggingCallback<AuthResponse>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<AuthResponse>, response: Response<AuthResponse>
        ) {
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                if (response.isSuccessful) {
                    val context = parent.context
                    if (context != null) {
                        // If the context or the stored user id is missing, no delete request is
                        // sent even though the login succeeded.
                        val userId = Preference.PRIMARY_USER.getValue(context)
                        if (userId != null) {
                            // The access token from the login is sent as a Bearer authorization
                            // value, so the delete runs with the token issued for LOGIN_SCOPE.
                            val bearerToken = "Bearer ${response.body()!!.accessToken}"
                            parent.requireContext()
                                .app!!.getDefaultScope()
                                .get<MojioClient>().restrictedApi!!.deleteAccount(
                                    userId,
                                    bearerToken,
                                    true
                                ).enqueue(OnDeleteUserCallback(parent))
                        }
                    }
                } else {
                    parent.onLoginFailed(response)
                }
            }
        }

        /**
         * A SocketTimeoutException shows the timeout error, and any other transport failure shows
         * the generic network error.
         */
        override fun onCallbackFailure(call: Call<AuthResponse>, t: Throwable) {
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                if (t is SocketTimeoutException) {
                    parent.dialogHelper?.showTimedOutError(true, 0)
                } else {
                    parent.dialogHelper?.showNetworkError(true, 0)
                }
            }
        }

    }

    /**
     * Handles the deleteAccount result. A success replaces the deleting progress with a
     * logging-out progress and then starts the app logout. Any other response is passed to
     * onDeleteUserFailed.
     */
    private class OnDeleteUserCallback(parent: DeleteAccountFinalFragment) :
        LoggingCallback<Void>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                if (response.isSuccessful) {
                    parent.dialogHelper!!.dismissProgress()
                    parent.dialogHelper!!.showProgress(R.string.settings_account_dialog_message_logging_out)
                    parent.context?.app?.logout(OnLogoutCallback(parent))
                } else {
                    parent.onDeleteUserFailed(response)
                }
            }
        }

        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                if (t is SocketTimeoutException) {
                    parent.dialogHelper?.showTimedOutError(true, 0)
                } else {
                    parent.dialogHelper?.showNetworkError(true, 0)
                }
            }
        }

    }

    /**
     * Runs when logout completes. It dismisses the progress dialog and starts the splash screen
     * intent, but only while the fragment is still resumed.
     */
    private class OnLogoutCallback(parent: DeleteAccountFinalFragment) :
        ILogoutCallback {

        private val parentRef = WeakReference(parent)

        override fun onLogout() {
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                parent.dialogHelper!!.dismissProgress()

                parent.context?.let { context ->
                    parent.startActivity(SplashActivityFeatureNavigator(context).newIntent())
                }
            }
        }

    }

    /**
     * This is an inner class so it can call onAnyTextChanged. The super call runs
     * ClearErrorTextWatcher's handling first.
     */
    private inner class FieldTextWatcher(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)

            onAnyTextChanged()
        }

    }

    companion object {

        private val TAG = "DeleteAccountFinalFragment"

        /**
         * Sent as the scope of the login request. An invalid_scope error in reply is shown as the
         * jurisdiction message.
         */
        private const val LOGIN_SCOPE = "full restricted,delete:user"

        /**
         * Compared against the error field of the parsed login error body.
         */
        private const val ERROR_INVALID_SCOPE = "invalid_scope"

        /**
         * The id of the only loader this fragment starts.
         */
        private const val LOADER_ID_USER = 0

        fun newInstance(): DeleteAccountFinalFragment {
            return DeleteAccountFinalFragment().apply {
                arguments = Bundle()
            }
        }

    }

}
