/*
 * Hosts a phone-number editing fragment and returns the chosen number to whoever started it. The
 * fragment's result enters through onPhoneUpdated. With verification on, the new number is held
 * and SMS verification runs; its OK result finishes this activity with RESULT_OK and the number,
 * while its cancel finishes without setting a result. Without verification, the number is returned
 * at once. The pending number is kept in saved state so it outlives recreation.
 */
package io.moj.mobile.android.motion.ui.phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.motion.base.core.BaseFragment

class AddUpdatePhoneActivity : AuthenticatedActivity() {
    companion object {
        const val RESULT_KEY_PHONE_NUMBER = "RESULT_KEY_PHONE_NUMBER"

        private const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        private const val KEY_VERIFY = "KEY_VERIFY"
        private const val REQUEST_CODE_SMS_VERIFY = 1

        fun newIntent(
            context: Context,
            userId: String,
            phoneNumber: String?,
            verify: Boolean,
        ): Intent = Intent(context, AddUpdatePhoneActivity::class.java).apply {
            putExtra(KEY_USER_ID, userId)
            putExtra(KEY_PHONE_NUMBER, phoneNumber)
            putExtra(KEY_VERIFY, verify)
        }
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    private var verify: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        userId = intent.getStringExtra(KEY_USER_ID)
        // Saved state wins over the launch extra, so a number entered before recreation is not
        // replaced by the original one.
        phoneNumber = savedInstanceState?.getString(KEY_PHONE_NUMBER) ?: intent.getStringExtra(KEY_PHONE_NUMBER)
        verify = intent.getBooleanExtra(KEY_VERIFY, false)

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a duplicate.
        if (savedInstanceState == null) {
            // Throws unless the activity was launched with a non-null user id, as newIntent
            // supplies.
            addFragment(FRAGMENT_CONTAINER_RES_ID, AddUpdatePhoneFragment.newInstance(userId!!, phoneNumber), false, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHONE_NUMBER, phoneNumber)
    }

    override fun getFragment(): BaseFragment = supportFragmentManager.findFragmentById(
        FRAGMENT_CONTAINER_RES_ID,
    ) as BaseFragment

    /**
     * Any SMS result other than OK or CANCELED, such as a custom code, leaves this activity open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SMS_VERIFY -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish()
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Returns the field saved in onPhoneUpdated, which may be the restored value
                    // after recreation.
                    exit(phoneNumber)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onPhoneUpdated(phoneNumber: String) {
        if (verify) {
            // Keep the new number until SMS verification reports back
            this.phoneNumber = phoneNumber
            val intent = SmsVerificationActivity.newIntent(this, userId, phoneNumber, true)
            startActivityForResult(intent, REQUEST_CODE_SMS_VERIFY)
        } else {
            exit(phoneNumber)
        }
    }

    private fun exit(phoneNumber: String?) {
        val intent = Intent().apply {
            putExtra(RESULT_KEY_PHONE_NUMBER, phoneNumber)
        }
        // Callers read the number back from the data intent under RESULT_KEY_PHONE_NUMBER.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
