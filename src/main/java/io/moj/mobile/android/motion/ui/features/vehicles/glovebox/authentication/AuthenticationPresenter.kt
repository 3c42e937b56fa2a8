/*
 * Binds the two-factor layout for AuthenticationFragment. It wires the resend link back to the
 * fragment, opens the keyboard for the PIN field, masks the phone number in the description, and
 * gives the fragment the typed PIN and an error toggle.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

class AuthenticationPresenter(private val view: View, private val fragment: AuthenticationFragment) {

    private val context = view.context

    init {
        view.findViewById<TextView>(R.id.text_resend).setOnClickListener {
            fragment.resendCode()
        }
        // Show the soft keyboard for the PIN field after a short delay
        view.postDelayed({
            view.findViewById<EditText>(R.id.pin).apply {
                ViewUtils.showSoftKeyboard(this)
            }
        }, 300)
    }

    fun updatePhoneNumber(phoneNumber: String?) {
        phoneNumber?.apply {
            // Example: "6045551234" gives "(***) ***-**34"; the empty number that onUserLoaded
            // passes when the user has none gives "(***) ***-**".
            val replacementText = "(***) ***-**${takeLast(2)}"
            view.findViewById<TextView>(R.id.description).text = context.getString(R.string.glovebox_two_factor_description, replacementText)
        }
    }

    /**
     * Reads the field at call time, so it returns whatever is typed when verify is pressed.
     */
    fun getPin(): String = view.findViewById<EditText>(R.id.pin).text.toString()

    fun showError(show: Boolean) {
        view.findViewById<TextView>(R.id.error).visibility = if (show) View.VISIBLE else View.GONE
    }

}
