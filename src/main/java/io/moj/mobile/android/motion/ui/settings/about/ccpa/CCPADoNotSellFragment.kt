/*
 * Shows the CCPA do-not-sell page and lets the user switch between do-not-sell and ok-to-sell
 * through the radio rows managed by CcpaDoNotSellPresenter. Once the page has fully loaded, the
 * view model is asked for the current status. Its two status streams are mirrored into the
 * presenter's radios. Choosing ok-to-sell posts at once, while choosing do-not-sell first needs
 * confirmation in a dialog whose result comes back to onActivityResult.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event

class CCPADoNotSellFragment : BaseMarkdownFragment(), SwitchListener {

    companion object {
        fun newInstance(): CCPADoNotSellFragment {
            return CCPADoNotSellFragment()
        }

        const val REQUEST_CODE_DO_NOT_SELL = 1
        const val TAG_DIALOG_DO_NOT_SELL = "TAG_DIALOG_DO_NOT_SELL"
    }

    /**
     * Assigned in onCreateView only when the base class returns a non-null root; the observers and
     * the dialog result handler both use it.
     */
    private lateinit var presenter: CcpaDoNotSellPresenter

    @CallSuper
    override fun executeBindings(viewModel: CcpaVM) {
        super.executeBindings(viewModel)

        // Pushes the fetched status into the radio button. Only a true value shows a snackbar, so
        // a false status updates the button silently.
        viewModel.isDoNotSellStatus.observe(viewLifecycleOwner, Observer { dns ->
            presenter.setDoNotSell(dns)
            if (dns) {
                showSnackbarMsg(R.string.privacy_center_ccpa_do_not_sell_enabled)
            }
        })

        viewModel.isOkToSellStatus.observe(viewLifecycleOwner, Observer { ots ->
            presenter.setOkToSell(ots)
            if (ots) {
                showSnackbarMsg(R.string.privacy_center_ccpa_ok_to_sell_enabled)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        return root?.let {
            presenter = CcpaDoNotSellPresenter(it, this)
            root
        }

    }

    /**
     * Status is requested only after the page has fully loaded.
     */
    override fun onWebPageFullyLoaded() {
        super.onWebPageFullyLoaded()
        viewModel.getCcpaStatus()
    }

    /**
     * Reached from the presenter once the do-not-sell radio has been checked. The dialog is built
     * non-cancelable with OK and Cancel buttons, and its result is delivered back to this fragment
     * under REQUEST_CODE_DO_NOT_SELL.
     */
    override fun onDoNotSellClicked() {
        val ctx = requireContext()
        AlertDialogFragment.Builder(ctx)
            .title(R.string.privacy_center_ccpa_do_not_sell)
            .message(R.string.privacy_center_ccpa_do_not_sell_confirmation_dialog_msg)
            .cancelable(false)
            .positiveButton(R.string.ok)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_DO_NOT_SELL)
            .show(parentFragmentManager, TAG_DIALOG_DO_NOT_SELL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DO_NOT_SELL) {
            when (resultCode) {
                DialogInterface.BUTTON_POSITIVE -> {
                    trackEvent(Event.PRIVACY_CENTER_CCPA_DO_NOT_SELL_TAPPED)
                    viewModel.postDoNotSell()
                }
                // Cancel restores the previous choice. Unchecking do-not-sell is ignored by the
                // presenter, and justSelectRadioButton makes it swallow the callback from
                // re-checking ok-to-sell, so onSellClicked is not triggered and nothing is posted.
                DialogInterface.BUTTON_NEGATIVE -> {
                    presenter.setDoNotSell(false)
                    presenter.setOkToSell(justSelectRadioButton = true)
                }
            }
        }
    }

    /**
     * Posts immediately without a confirmation dialog, unlike the do-not-sell path.
     */
    override fun onSellClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_OK_TO_SELL_TAPPED)
        viewModel.postOkToSell()
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.fragment_ccpa_do_not_sell
    }

    override fun getMdLink(): Int {
        return R.string.privacy_center_ccpa_dns_url
    }

    @StringRes
    override fun getScreenTitleResId(): Int {
        return R.string.privacy_center_ccpa_do_not_sell
    }
}
