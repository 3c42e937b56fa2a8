package io.moj.mobile.android.motion.ui.login

import io.moj.mobile.android.motion.ui.shared.TermsFragment

/**
 * How the app collects and uses data, to accept or decline when signing up.
 */
class DataCollectionUsageFragment : TermsFragment() {

    override fun isAcceptEnabledByDefault() = true
}
