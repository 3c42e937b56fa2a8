/*
 * Shows the privacy center intro page with three options and turns each tap into an analytics
 * event plus a navigation call on the hosting activity. CCPAPresenter wires the option rows to
 * this fragment, which acts as its NavigationListener.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

class CCPAIntroFragment : BaseMarkdownFragment(), CCPAPresenter.NavigationListener {

    companion object {
        fun newInstance(): CCPAIntroFragment {
            return CCPAIntroFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        return root?.let {
            // The presenter is not stored. The option rows keep it reachable by holding it as
            // their click listener.
            CCPAPresenter(it, this)
            it
        }
    }

    /**
     * Each handler casts the host to CCPAActivity, so this fragment must only be attached to that
     * activity or the cast throws ClassCastException.
     */
    override fun onDoNotSellClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_DNS_TAPPED)
        (activity as CCPAActivity).navigateToDoNotSellScreen()
    }

    override fun onDeletePIClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_DELETE_TAPPED)
        (activity as CCPAActivity).navigateToDeleteScreen()
    }

    override fun onAccessPIClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_ACCESS_TAPPED)
        (activity as CCPAActivity).navigateToAccessScreen()
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.fragment_ccpa_intro
    }

    override fun getMdLink(): Int {
        return R.string.about_ccpa_url
    }

    @StringRes
    override fun getScreenTitleResId(): Int {
        return R.string.settings_about_privacy_center
    }
}
