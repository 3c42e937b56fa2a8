/*
 * Adds an action button and a completion dialog on top of the markdown screen. onCreateView builds
 * a MarkdownButtonPresenter from the inflated view, and the button is enabled only after the page
 * script reports non-empty body text. A true value from isActionRequestSuccess opens a
 * non-cancelable dialog, while false shows the network-error snackbar. Subclasses supply the
 * button text, the dialog title and the dialog message.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

abstract class BaseMarkdownButtonFragment : BaseMarkdownFragment(),
    MarkdownButtonPresenter.ActionClickListener {

    /**
     * Assigned only when the inflated view is non-null; onWebPageFullyLoaded uses it, so it relies
     * on onCreateView having run first.
     */
    private lateinit var presenter: MarkdownButtonPresenter

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.fragment_ccpa_action

    @StringRes
    abstract fun getActionButtonTextResId(): Int

    @StringRes
    abstract fun getRequestDialogTitleResId(): Int


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)
        ?.also { presenter = MarkdownButtonPresenter(it, getActionButtonTextResId(), this) }

    override fun executeBindings(viewModel: CcpaVM) {

        super.executeBindings(viewModel)

        // Failures reported through onRequestFailure are handled separately by the base class.
        viewModel.isActionRequestSuccess.observe(this) { isSuccess ->
            if (isSuccess) {
                onActionComplete()
            } else {
                showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
            }

        }
    }

    override fun onWebPageFullyLoaded() {
        super.onWebPageFullyLoaded()
        presenter.enableActionButton()
    }

    /**
     * The dialog is targeted back at this fragment with REQUEST_CODE_ACTION and tagged so the
     * fragment manager can find it.
     */
    private fun onActionComplete() = AlertDialogFragment.Builder(requireContext())
        .title(getRequestDialogTitleResId())
        .message(requestDialogText())
        .cancelable(false)
        .positiveButton(R.string.ok)
        .target(this, REQUEST_CODE_ACTION)
        .show(parentFragmentManager, TAG_DIALOG_REQUEST_ACTION_DONE)

    abstract fun requestDialogText(): String

    companion object {
        const val REQUEST_CODE_ACTION = 1
        const val TAG_DIALOG_REQUEST_ACTION_DONE = "TAG_DIALOG_REQUEST_ACTION_DONE"
    }
}
