/*
 * Base for onboarding dialogs: subclasses supply the content view, and this class wraps it in an
 * AlertDialog and wires an optional close icon. onCreateDialog calls the no-argument createView,
 * which inflates through the subclass with a null container and makes this fragment the click
 * listener of img_close when the layout has one. A subclass that overrides onClick must pass views
 * it does not handle to super, or the close icon stops cancelling the dialog.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R

abstract class OnboardingDialogFragment : ResultDialogFragment(),
    View.OnClickListener {

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogView = createView()

        // createView() has already set this listener, so this repeats the same assignment.
        dialogView.findViewById<View>(R.id.img_close)
            ?.setOnClickListener(this)

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_close -> dialog?.cancel()
        }
    }

    /**
     * Uses the fragment's context, so it must run once the fragment is attached, as it is in
     * onCreateDialog.
     */
    fun createView(): View = createView(
        LayoutInflater.from(context),
        null,
        null
    ).apply {
        findViewById<View>(R.id.img_close)?.setOnClickListener(this@OnboardingDialogFragment)
    }
}
