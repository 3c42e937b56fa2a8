package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

/**
 * The privacy policy that comes with roadside assistance, to read.
 */
class RoadsideAssistancePrivacyPolicyFragment : TermsFragment() {

    companion object {
        fun newArguments(context: Context, subtitle: String): Bundle =
            TermsFragment.newArguments(context.getString(R.string.sign_up_privacy_url), subtitle, showAcceptAndDecline = false)
    }
}
