/*
 * Shows the marketing opt-in terms screen on top of the shared terms fragment, with yes/no labels,
 * accept enabled from the start and no alert on either choice. Callers build it through
 * newInstance or newArguments, which load the terms URL from resources and may add an accepted
 * flag. onCreateView reads that flag back to mark the earlier choice.
 */
package io.moj.mobile.android.motion.ui.privacy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.TermsFragment
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class PrivacyTermsFragment : TermsFragment() {

    override val layoutResId: Int = R.layout.fragment_sign_up_tos_radio

    override fun isAcceptEnabledByDefault(): Boolean = true

    override fun showAlertOnAccept(): Boolean = false

    override fun showAlertOnDecline(): Boolean = false

    override val acceptStringId: Int = R.string.tos_marketing_opt_in_yes

    override val declineStringId: Int = R.string.tos_marketing_opt_in_no

    /**
     * Resolves the theme's link color, falling back to -1 when the fragment has no context.
     */
    override fun getAcceptButtonColor(): Int = context?.resolveColorAttr(R.attr.textLinkColor) ?: -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base view may be null, so the check marks are set only when it exists.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        if (v != null) {
            //Show correct check mark in entity card
            if (arguments != null && requireArguments().containsKey(ARG_IS_ACCEPTED)) {
                // A stored true shows the accept check and a stored false shows the decline check.
                // With no flag, neither check is made visible and the layout's default visibility
                // stays.
                if (arguments?.containsKey(ARG_IS_ACCEPTED) == true && arguments?.getBoolean(
                        ARG_IS_ACCEPTED,
                        false
                    ) == true
                ) {
                    v.findViewById<View>(R.id.img_accept_check).visibility = View.VISIBLE
                } else if (arguments?.containsKey(ARG_IS_ACCEPTED) == true && arguments?.getBoolean(
                        ARG_IS_ACCEPTED,
                        false
                    ) == false
                ) {
                    v.findViewById<View>(R.id.img_decline_check).visibility = View.VISIBLE
                }
            }
        }

        return v
    }

    companion object {

        private const val ARG_IS_ACCEPTED = "ARG_IS_ACCEPTED"

        /**
         * Builds the base terms arguments and adds the accepted flag only when isAccepted is
         * non-null, so null means there was no earlier choice and no check mark appears.
         */
        fun newArguments(
            context: Context,
            subtitle: String,
            isAccepted: Boolean?,
        ): Bundle {
            val url = context.getString(R.string.home_forced_terms_acceptance_url)
            return TermsFragment.newArguments(
                url,
                subtitle,
                true,
            ).also { bundle ->
                isAccepted?.let { bundle.putBoolean(ARG_IS_ACCEPTED, it) }
            }
        }

        fun newInstance(
            context: Context,
            subtitle: String,
            isAccepted: Boolean?,
        ): PrivacyTermsFragment = PrivacyTermsFragment().apply {
            arguments = newArguments(context, subtitle, isAccepted)
        }
    }
}
