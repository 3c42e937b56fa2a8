/*
 * Builds the arguments for a TermsFragment showing the roadside assistance terms page, whose
 * address is read from a string resource.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

/**
 * The roadside assistance terms, to accept or decline.
 */
class RoadsideAssistanceTermsFragment : TermsFragment() {

    companion object {
        /**
         * The decline dialog title and message ids are optional, and null is passed on unchanged.
         */
        fun newArguments(
            context: Context,
            subtitle: String,
            declineDialogTitleResId: Int? = null,
            declineDialogMessageResId: Int? = null
        ): Bundle = TermsFragment.newArguments(
            context.getString(R.string.simpler_roadside_assistance_terms_url),
            subtitle,
            false,
            declineDialogTitleResId,
            declineDialogMessageResId
        )
    }
}
