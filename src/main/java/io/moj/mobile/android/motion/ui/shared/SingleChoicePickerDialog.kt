/*
 * Shows a list of strings in a dialog, lets the user pick one, and hands the pick back through the
 * result mechanism of ResultDialogFragment. Callers build it with newInstance, which packs a
 * title, the list, a preselected item and a title resource id into the arguments. onCreateDialog
 * reads these back into a SimpleListAdapter that tracks the selection. Both buttons route to
 * onClick, which reads the adapter's current selection, so the adapter must exist before any click
 * arrives. Callers then pull the chosen text out with getSelectionFromResult.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.stringArrayList
import io.moj.mobile.module.utility.android.view.ThemeUtils

class SingleChoicePickerDialog : ResultDialogFragment(), DialogInterface.OnClickListener {
    /**
     * Created in onCreateDialog and read when OK is pressed, so it is null until the dialog has
     * been built.
     */
    private var adapter: SimpleListAdapter? = null
    private var listView: ListView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_single_choice_picker, null, false)
        val txtTitle = view.findViewById<TextView>(R.id.txt_title)
        txtTitle.text = requireArguments().getString(KEY_TITLE)
        listView = view.findViewById(R.id.list)

        // Resolve colorPrimary from the current theme
        val colorPrimary = ThemeUtils.getTypedValue(requireContext(), R.attr.colorPrimary).data
        // The resolved theme color goes to the adapter, and SimpleListAdapter decides how to use
        // it.
        adapter = SimpleListAdapter(requireContext(), colorPrimary)
        listView!!.adapter = adapter

        // Set the data (List) which was received via arguments.
        adapter!!.setList(arguments.stringArrayList(KEY_LIST), arguments.string(KEY_SELECTED_ITEM))

        // Create builder to build the actual dialog
        val builder = AlertDialog.Builder(requireActivity())
        // The fragment is the listener for both buttons, so onClick decides what each button does.
        builder.setNegativeButton(R.string.cancel, this)
            .setPositiveButton(R.string.ok, this)
            .setCancelable(true)
        // DialogFragment applies its own flag to the dialog it shows, so cancelability is set here
        // as well as on the builder.
        setCancelable(true)

        return builder.setView(view).create()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any button other than OK, Cancel included, ends as a cancellation with no result intent.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val intent = Intent()
            // The extra holds whatever the adapter reports as selected at the moment OK is
            // pressed.
            intent.putExtra(RESULT_TEXT, adapter!!.getSelectedItem())
            onResult(which, intent)
        } else {
            onCancel(dialog!!)
        }
    }

    override fun getScreenSuffix(): String? =
        // Screen suffix comes from the title resource id passed in the arguments
        arguments?.let { args ->
            val titleResId = args.getInt(KEY_TITLE_RES_ID)
            context?.let { context -> context.getDefaultString(titleResId) }
        }

    companion object {
        val TAG: String = SingleChoicePickerDialog::class.java.simpleName

        private const val KEY_LIST = "ARG_LIST"
        private const val KEY_TITLE = "ARG_TITLE"
        private const val KEY_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        private const val KEY_SELECTED_ITEM = "ARG_SELECTED_ITEM"
        /**
         * Public so callers can read the extra themselves; getSelectionFromResult reads the same
         * key.
         */
        const val RESULT_TEXT = "RESULT_TEXT"

        fun newInstance(
            title: String,
            list: List<String>,
            selectedItem: String?,
            titleResId: Int
        ) = SingleChoicePickerDialog().apply {
            arguments = newArguments(
                title = title,
                list = list,
                selectedItem = selectedItem,
                titleResId = titleResId
            )
        }

        fun newArguments(
            title: String,
            list: List<String>,
            selectedItem: String?,
            titleResId: Int
        ) = Bundle().apply {
            // The list is copied into an ArrayList because the Bundle call takes that concrete
            // type; a null selectedItem is stored as a null string.
            putStringArrayList(KEY_LIST, ArrayList(list))
            putString(KEY_SELECTED_ITEM, selectedItem)
            putString(KEY_TITLE, title)
            putInt(KEY_TITLE_RES_ID, titleResId)
        }

        /**
         * Returns null when the intent is null or carries no string under the result key.
         */
        fun getSelectionFromResult(intent: Intent?) =
            intent?.getStringExtra(RESULT_TEXT)
    }
}
