/*
 * Runs SMS verification for one user: onCreate copies the user id, phone number and
 * logout-on-close flag from the launching intent into fields and hands them to a single
 * SmsVerificationFragment. Calling onPhoneUpdateRequestedFromSmsScreen opens
 * AddUpdatePhoneActivity for a result. onActivityResult then passes the returned number back into
 * that fragment, so the phone number travels from the intent to the fragment, out to the phone
 * screen and back to the fragment.
 */
package io.moj.mobile.android.motion.ui.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.phone.AddUpdatePhoneActivity
import io.moj.motion.base.core.BaseFragment

class SmsVerificationActivity : AuthenticatedActivity() {

    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val KEY_USER_ID          = "KEY_USER_ID"
        private const val KEY_LOGOUT_ON_CLOSE  = "KEY_LOGOUT_ON_CLOSE"
        private const val KEY_PHONE_NUMBER     = "KEY_PHONE_NUMBER"

        /**
         * Marks the phone-update result in onActivityResult; any other request code goes to the
         * superclass.
         */
        private const val REQUEST_CODE_ADD_UPDATE_PHONE = 1

        fun newIntent(
            context: Context,
            userId: String?,
            phoneNumber: String?,
            logoutOnClose: Boolean
        ): Intent {
            val intent = Intent(context, SmsVerificationActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_PHONE_NUMBER, phoneNumber)
            intent.putExtra(KEY_LOGOUT_ON_CLOSE, logoutOnClose)
            return intent
        }
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    private var logout: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        userId = intent.getStringExtra(KEY_USER_ID)
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)
        // Defaults to true only when the extra is absent; intents built by newIntent always carry
        // it.
        logout = intent.getBooleanExtra(KEY_LOGOUT_ON_CLOSE, true)

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            val smsVerificationFragment = SmsVerificationFragment.newInstance(
                userId,
                phoneNumber,
                logout
            )

            addFragment(
                FRAGMENT_CONTAINER_RES_ID,
                smsVerificationFragment,
                false,
                true
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ADD_UPDATE_PHONE -> {
                if (resultCode == RESULT_OK) {
                    val phoneNumber = data?.getStringExtra("RESULT_KEY_PHONE_NUMBER")
                    // Because of the safe cast, a missing or different fragment just leaves the
                    // returned number unused.
                    val existingFragment = getFragmentByTag(SmsVerificationFragment::class.java.simpleName)
                    (existingFragment as? SmsVerificationFragment)?.setPhoneNumber(phoneNumber)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Finds whatever fragment currently sits in the content container, by container id rather than
     * by tag.
     */
    override fun getFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    fun onPhoneUpdateRequestedFromSmsScreen(userId: String, phoneNumber: String) {
        val intent = AddUpdatePhoneActivity.newIntent(this, userId, phoneNumber, false)

        startActivityForResult(intent, REQUEST_CODE_ADD_UPDATE_PHONE)
    }

}
