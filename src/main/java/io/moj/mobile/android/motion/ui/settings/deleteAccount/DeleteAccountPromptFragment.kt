/*
 * Shows the first account deletion screen: it fills the description with the app name and shows
 * the delete button. Pressing the button hands control to the hosting settings activity through
 * onConfirmDeleteAccountSelected.
 */
package io.moj.mobile.android.motion.ui.settings.deleteAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class DeleteAccountPromptFragment : SettingsFragment(), View.OnClickListener {

    override val titleResId: Int = R.string.settings_account_delete_screen_title

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_settings_account_delete_prompt, container, false
        )

        val descriptionText = view.findViewById<TextView>(R.id.txt_description)
        val deleteButton = view.findViewById<Button>(R.id.btn_delete)

        // The app name is passed as the format argument of the prompt string.
        descriptionText.text = getString(R.string.settings_account_delete_prompt_api, getString(R.string.app_name))

        // The button is made visible and relabelled here, whatever state the layout declares for
        // it.
        deleteButton.setVisibility(View.VISIBLE)
        deleteButton.setText(R.string.settings_account_delete_button_delete)
        deleteButton.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // No deletion happens here. The activity decides what follows the confirmation.
            R.id.btn_delete -> settingsActivity.onConfirmDeleteAccountSelected()
        }
    }

    companion object {

        /**
         * Returns a fragment with an empty arguments bundle.
         */
        fun newInstance(): DeleteAccountPromptFragment {
            return DeleteAccountPromptFragment().apply {
                arguments = Bundle()
            }
        }

    }

}
