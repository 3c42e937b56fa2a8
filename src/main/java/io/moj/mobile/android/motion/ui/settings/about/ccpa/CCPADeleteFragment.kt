/*
 * Configures the markdown-and-button screen for a CCPA deletion request. A tap logs an analytics
 * event and asks CcpaVM to post the delete request, and the success dialog states the deletion
 * period.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

class CCPADeleteFragment : BaseMarkdownButtonFragment() {

    @StringRes
    override fun getActionButtonTextResId(): Int {
        return R.string.privacy_center_ccpa_request_delete
    }

    @StringRes
    override fun getScreenTitleResId() = R.string.delete

    @StringRes
    override fun getMdLink() = R.string.privacy_center_ccpa_delete_url

    @StringRes
    override fun getRequestDialogTitleResId() = R.string.privacy_center_ccpa_request_dialog_title

    override fun onActionButtonClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_REQUEST_DETETION_TAPPED)
        viewModel.postDeleteRequest()
    }

    /**
     * The day count is read from an integer resource, so a value of 30 would appear as 30 in the
     * formatted dialog message.
     */
    override fun requestDialogText(): String = getString(
        R.string.privacy_center_ccpa_request_delete_dialog_msg,
        resources.getInteger(R.integer.privacy_center_ccpa_deletion_days_period)
    )

    companion object {
        fun newInstance() = CCPADeleteFragment()
    }
}
