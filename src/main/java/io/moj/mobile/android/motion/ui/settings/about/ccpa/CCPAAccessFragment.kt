/*
 * Configures the markdown-and-button screen for a CCPA access request. A tap logs an analytics
 * event and asks CcpaVM to post the access request, and the success dialog shows the user's
 * default email.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.motion.base.analytics.Event
import org.koin.android.ext.android.get

class CCPAAccessFragment : BaseMarkdownButtonFragment() {

    @StringRes
    override fun getActionButtonTextResId() = R.string.privacy_center_ccpa_request_access

    @StringRes
    override fun getScreenTitleResId() = R.string.access

    @StringRes
    override fun getMdLink() = R.string.privacy_center_ccpa_access_url

    @StringRes
    override fun getRequestDialogTitleResId() = R.string.privacy_center_ccpa_request_dialog_title

    override fun onActionButtonClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_REQUEST_ACCESS_TAPPED)
        viewModel.postAccessRequest()
    }

    /**
     * Gets UserInteractor from Koin through the application, reads the current user and formats
     * that user's default email into the dialog message.
     */
    override fun requestDialogText(): String =
        getString(R.string.privacy_center_ccpa_request_access_dialog_msg, UserUtils.getDefaultEmail(requireContext().app.get<UserInteractor>().getUser()))

    companion object {
        fun newInstance() = CCPAAccessFragment()
    }
}
