/*
 * Runs the login and sign-up flow in one container, starting on a landing fragment and replacing
 * it with sign-up, sign-in or forgot-password fragments on request. It opens terms, privacy,
 * roadside and data-collection screens for a result and records each answer in fields that are
 * written to the saved-instance bundle and read back on recreation. When a resource flag asks for
 * it, the terms address is first read from an XML document on a background task, which calls back
 * only while its parent is still set. On success the activity returns whether it was a sign-up,
 * plus the roadside answer when that feature is on, and finishes.
 */
package io.moj.mobile.android.motion.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.featureNavigation.SignUpFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.motion.base.util.weak
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.BaseFragment

import java.net.URL

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.InputSource

class LoginActivity : BaseActivity() {

    var isTermsAccepted = false
    /**
     * Null means the roadside terms were never answered, which keeps "no answer" apart from a
     * decline when saving and returning the result.
     */
    var isRAAccepted:Boolean? = null
    var isDCUAccepted = false

    companion object {
        const val EXTRA_TERMS_ACCEPTED = "EXTRA_TERMS_ACCEPTED"
        const val EXTRA_DCU_ACCEPTED = "EXTRA_DCU_ACCEPTED"
        const val RESULT_KEY_SIGN_UP = "RESULT_KEY_SIGN_UP"
        const val RESULT_KEY_RA_ACCEPTANCE = "RESULT_KEY_RA_ACCEPTANCE"
        private val TAG = "LoginActivity"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val REQUEST_CODE_ACCEPTED_TERMS = 0
        private const val REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS = 1
        private const val REQUEST_CODE_ACCEPTED_DATA_COLLECTION = 2
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState != null) {
            isTermsAccepted = savedInstanceState.getBoolean(EXTRA_TERMS_ACCEPTED)
            isDCUAccepted = savedInstanceState.getBoolean(EXTRA_DCU_ACCEPTED)
            // Without this check getBoolean would turn an unsaved answer into false, so the key is
            // read only when it was written.
            if (savedInstanceState.containsKey(RESULT_KEY_RA_ACCEPTANCE)) {
                isRAAccepted = savedInstanceState.getBoolean(RESULT_KEY_RA_ACCEPTANCE)
            }
        }
        // The landing fragment is added only on first creation; on recreation the fragment manager
        // restores the container's fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            addFragment(FRAGMENT_CONTAINER_RES_ID, LandingFragment.newInstance(), false, false)
        }

    }

    override fun onResume() {
        super.onResume()
        val component = callingActivity
        Log.d(TAG, "onResume() from calling activity: ${component?.shortClassName}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The privacy policy screen uses this request code too, so its answer also sets
            // isTermsAccepted and can lead on to the roadside terms.
            REQUEST_CODE_ACCEPTED_TERMS -> {
                //if user has accepted TOS, show the second TOS (for RoadSide Acceptance)
                val accepted = resultCode == Activity.RESULT_OK
                isTermsAccepted = accepted

                // With the flag on, an accept opens the roadside terms next; a decline only stores
                // false and opens nothing.
                if (accepted && getBoolean(R.bool.sign_up_show_roadside_tos)) openRATos()

            }
            REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS -> {
                 val accepted = resultCode == Activity.RESULT_OK
                 isRAAccepted = accepted
            }
            REQUEST_CODE_ACCEPTED_DATA_COLLECTION -> {
                isDCUAccepted = resultCode == Activity.RESULT_OK
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getFragment(): BaseFragment {
        // The cast expects the container to hold a BaseFragment, which the landing fragment added
        // in onCreate provides.
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment
    }

    fun onStartSignUp() {
        // Each new sign-up clears any earlier acceptance, so the terms must be accepted again.
        isTermsAccepted = false
        // The entry screen's class comes from the navigator and is built by name with an empty
        // argument bundle.
        val fragment: Fragment = Fragment.instantiate(this, SignUpFragmentFeatureNavigator(this).entryPointClassName, Bundle.EMPTY)
        addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, true, true)
    }

    fun onStartSignIn() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, SignInFragment.newInstance(), true, true)
    }

    fun onStartForgotPassword() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, ForgotPasswordFragment.newInstance(), true, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(EXTRA_DCU_ACCEPTED, isDCUAccepted)
        outState.putBoolean(EXTRA_TERMS_ACCEPTED, isTermsAccepted)
        // Written only when answered, matching the containsKey check in onCreate.
        isRAAccepted?.let { outState.putBoolean(RESULT_KEY_RA_ACCEPTANCE, it) }
        super.onSaveInstanceState(outState)
    }

    fun onTosRequired() {
        if (getBoolean(R.bool.sign_up_terms_url_parse_xml_for_url)) {
            val urlString = getString(R.string.sign_up_terms_url_xml)
            ParseXmlForUrlAsyncTask(this).execute(urlString)
        }
        else {
            val urlString = getString(R.string.sign_up_terms_url)
            openTos(urlString)
        }
    }

    fun openTos(url: String) {
        val title = getString(R.string.tos_subtitle, getString(R.string.sign_up_tos_subtitle))
        TermsActivity.newIntent(this, url, title).apply {
            startActivityForResult(this,REQUEST_CODE_ACCEPTED_TERMS)
        }
    }

    private class ParseXmlForUrlAsyncTask(parent: LoginActivity) : AsyncTask<String, Void, String>() {
        /**
         * The parent is nullable, so a result that arrives after the parent is gone opens nothing.
         */
        private val parent: LoginActivity? by weak(parent)

        override fun doInBackground(vararg params: String): String? {
            return try {
                val url = URL(params[0])
                val factory = DocumentBuilderFactory.newInstance()
                // Refuse external entities wherever the parser supports these features
                for (feature in listOf("http://xml.org/sax/features/external-general-entities",
                        "http://xml.org/sax/features/external-parameter-entities")) {
                    try {
                        factory.setFeature(feature, false)
                    } catch (ignored: ParserConfigurationException) {
                    }
                }
                val builder = factory.newDocumentBuilder()
                // use closes the network stream after parsing, whether parsing succeeds or throws.
                val doc = url.openStream().use { builder.parse(InputSource(it)) }
                doc.documentElement.normalize()
                // Takes the text of the first url element, e.g. <config><url>X</url></config>
                // yields X; a missing element or child makes a call on null, which throws and is
                // caught below.
                doc.getElementsByTagName("url").item(0).childNodes.item(0).nodeValue
            } catch (e: Exception) {
                Log.d(TAG, "XML Pasing Excpetion = " + e)
                // A null result means the terms screen is not opened at all.
                null
            }

        }

        override fun onPostExecute(result: String ?) {
            super.onPostExecute(result)
            // Runs on the main thread, so the terms activity is started from there.
            result?.let { parent?.openTos(it) }
        }
    }

    fun openRATos() {
        RoadsideAssistanceActivity.newRoadsideAssistanceIntent(this, null, null, false, true,true).apply {
            startActivityForResult(this, REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS)
        }
    }

    fun openPrivacyPolicy(url: String) {
        val title = getString(R.string.privacy_policy_subtitle, getString(R.string.sign_up_tos_subtitle))
        TermsActivity.newIntent(this, url, title, R.string.privacy_policy_decline_dialog_title,
                R.string.privacy_policy_decline_dialog_message).apply {
            startActivityForResult(this,REQUEST_CODE_ACCEPTED_TERMS)
        }
    }

    fun onDataCollectionClicked() {
        // The answer comes back through REQUEST_CODE_ACCEPTED_DATA_COLLECTION and sets
        // isDCUAccepted.
        TermsActivity.newIntentForDataCollectionUsage(this).run {
            startActivityForResult(this,REQUEST_CODE_ACCEPTED_DATA_COLLECTION)
        }
    }

    fun onSuccess(signUp:Boolean) {
        with(Intent()) {
            putExtra(RESULT_KEY_SIGN_UP, signUp)
            if (getBoolean(R.bool.sign_up_show_roadside_tos)) {
                // The roadside answer is added only when the feature flag is on and the user gave
                // an answer; otherwise the key is left out of the result.
                isRAAccepted?.let { putExtra(RESULT_KEY_RA_ACCEPTANCE, it) }
            }
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }
}
