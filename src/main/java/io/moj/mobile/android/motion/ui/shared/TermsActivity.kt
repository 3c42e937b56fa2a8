/*
 * Hosts one terms or privacy fragment, chosen at launch time, and reports the user's decision back
 * as an activity result. Each public factory in the companion builds the fragment's argument
 * bundle and its class name. It then passes both through a private newIntent, which stores them as
 * extras. On first creation, onCreate reads those extras, instantiates the fragment by name and
 * adds it to the content container. onTermsAccepted and onTermsDeclined end the flow by setting
 * RESULT_OK or RESULT_CANCELED and closing the activity.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.login.DataCollectionUsageFragment
import io.moj.mobile.android.motion.ui.privacy.PrivacyTermsFragment
import io.moj.motion.base.core.BaseActivity

class TermsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        // This runs only on first creation. After a recreation the fragment manager restores the
        // fragment that was already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val extras = intent.getBundleExtra(EXTRA_DATA_BUNDLE)
            val fragmentClassName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
            // The class name extra must be present, or this line throws. The nested bundle becomes
            // the fragment's arguments and may be null.
            val fragment = Fragment.instantiate(this, fragmentClassName!!, extras)
            addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, false, false)
        }
    }

    fun onTermsAccepted() {
        // An empty intent is still set, so the caller gets a non-null data intent along with the
        // result code.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    fun onTermsDeclined() {
        // Mirrors the accept path but reports RESULT_CANCELED before closing.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }
    
    companion object {

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_TOS_ACCEPTED = "EXTRA_TOS_ACCEPTED"

        /**
         * Plain variant for GenericTermsFragment that takes only a url and a subtitle and passes
         * no decline dialog resources.
         */
        fun newIntent(context: Context, url: String, subtitle: String): Intent {
            val args = GenericTermsFragment.newArguments(url, subtitle)
            val fragmentName = GenericTermsFragment::class.java.name
            return newIntent(context, fragmentName, args)
        }

        /**
         * Targets the same fragment but also forwards optional title and message resource ids for
         * a decline dialog. Either id may be null and is passed through as is.
         */
        fun newIntent(
            context: Context,
            url: String,
            subtitle: String,
            declineDialogTitleResId: Int?,
            declineDialogMessageResId: Int?
        ): Intent {
            val args = GenericTermsFragment.newArguments(
                url = url,
                subtitle = subtitle,
                declineDialogTitleResId = declineDialogTitleResId,
                declineDialogMessageResId = declineDialogMessageResId
            )
            val fragmentName = GenericTermsFragment::class.java.name
            return newIntent(context, fragmentName, args)
        }

        /**
         * Shared by the two GenericTermsFragment factories. The bundle is nested as a single
         * extra, so onCreate can hand it to the fragment unchanged.
         */
        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle?): Intent {
            val intent = Intent(context, TermsActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            return intent
        }

        /**
         * Overload used by the remaining factories. It also adds a terms-accepted flag, and every
         * caller here sets that flag to false.
         */
        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle?, tosAccepted: Boolean): Intent {
            val intent = Intent(context, TermsActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            intent.putExtra(EXTRA_TOS_ACCEPTED, tosAccepted)
            return intent
        }

        /**
         * The subtitle is resolved from a string resource before the arguments are built, so the
         * caller supplies only a context and the optional decline dialog resources.
         */
        fun newTermsIntentForRoadsideAssistance(
            context: Context,
            declineDialogTitleResId: Int? = null,
            declineDialogMessageResId: Int? = null
        ): Intent =
            context.getString(R.string.roadside_assistance_subtitle).let { subtitle ->
                val dataBundle = RoadsideAssistanceTermsFragment.newArguments(
                    context, subtitle,
                    declineDialogTitleResId = declineDialogTitleResId,
                    declineDialogMessageResId = declineDialogMessageResId
                )
                val fragmentName = RoadsideAssistanceTermsFragment::class.java.name

                newIntent(
                    context = context,
                    fragmentName = fragmentName,
                    dataBundle = dataBundle,
                    tosAccepted = false
                )
            }

        /**
         * Follows the roadside terms factory, but uses the privacy policy subtitle and offers no
         * decline dialog options.
         */
        fun newPrivacyPolicyIntentForRoadsideAssistance(context: Context): Intent =
            context.getString(R.string.roadside_assistance_privacy_policy_subtitle).let { subtitle ->
                val dataBundle = RoadsideAssistancePrivacyPolicyFragment.newArguments(context, subtitle)
                val fragmentName = RoadsideAssistancePrivacyPolicyFragment::class.java.name

                newIntent(
                    context = context,
                    fragmentName = fragmentName,
                    dataBundle = dataBundle,
                    tosAccepted = false
                )
            }

        /**
         * The title comes from the marketing opt-in string, and isAccepted, null included, is
         * forwarded unchanged to PrivacyTermsFragment.
         */
        fun newIntentForPrivacyTerms(context: Context, isAccepted: Boolean?): Intent =
            context.getString(R.string.tos_marketing_opt_in).let { title ->
                val dataBundle = PrivacyTermsFragment.newArguments(context, title, isAccepted)
                val fragmentName = PrivacyTermsFragment::class.java.name

                newIntent(
                    context = context,
                    fragmentName = fragmentName,
                    dataBundle = dataBundle,
                    tosAccepted = false
                )
            }

        /**
         * The argument bundle is built with TermsFragment's builder, while the hosted class is
         * DataCollectionUsageFragment. showAcceptAndDecline defaults to true.
         */
        fun newIntentForDataCollectionUsage(context: Context, showAcceptAndDecline: Boolean = true): Intent {
            val dataBundle = TermsFragment.newArguments(
                url = "",
                subtitle = context.getString(R.string.sign_up_legal_check_dcu_hyperlink),
                showAcceptAndDecline = showAcceptAndDecline
            )
            val fragmentName = DataCollectionUsageFragment::class.java.name

            return newIntent(
                context = context,
                fragmentName = fragmentName,
                dataBundle = dataBundle,
                tosAccepted = false
            )
        }
    }
}
