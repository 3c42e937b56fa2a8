/*
 * Presents the asset picker as a full-screen dialog with a title, an optional description, a menu
 * and a list backed by AssetPickerAdapter. The caller builds it with newInstance, passes assets
 * through setAssets before or after the dialog exists, and reads the chosen ids from the result
 * Intent with the companion getSelectedAssets. The checked ids come from the arguments on first
 * creation and from saved state after recreation; the asset list itself is not saved. Confirming
 * delivers the ids through onResult and marks the result as delivered, so dismissal skips the
 * back-tap event.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.util.setupBackNavigationForAccessibility

import java.util.ArrayList

class AssetPickerFragment : ResultDialogFragment(),
        Toolbar.OnMenuItemClickListener {

    private var adapter: AssetPickerAdapter? = null
    private var assets: List<Asset>? = null
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * Set only in checkOnResult, before dismiss, which is how onDismiss tells a confirmation apart
     * from backing out.
     */
    private var resultDelivered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_asset_picker_list, null, false)

        with (view.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)) {
            title = arguments?.getString(EXTRA_TITLE)
            inflateMenu(R.menu.menu_done)
            setOnMenuItemClickListener(this@AssetPickerFragment)

            setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
            // Navigation dismisses without a result, so onDismiss tracks the back-tap event.
            setNavigationOnClickListener { dismiss() }
        }

        val recycler = view.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(DividerItemDecoration(requireContext()))

        val description = view.findViewById<View>(R.id.container_description)
        val descriptionText = arguments?.getString(EXTRA_DESCRIPTION)
        if (descriptionText == null) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.findViewById<TextView>(R.id.txt_description).text = descriptionText
        }

        adapter = AssetPickerAdapter(requireContext())
        recycler.adapter = adapter
        // Pushes assets given through setAssets before the dialog was built. If none were given,
        // the adapter receives null and keeps its empty list.
        updateDisplay()

        // After recreation the saved selection takes precedence over the arguments, keeping
        // toggles made before a configuration change.
        val assetIds = if (savedInstanceState == null) {
            requireArguments().getStringArrayList(EXTRA_SELECTED_ASSETS)
        } else {
            savedInstanceState.getStringArrayList(EXTRA_SELECTED_ASSETS)
        }
        adapter!!.setSelectedAssets(assetIds)

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
                .setView(view)
                .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the selected ids are saved; the asset list must be supplied again through setAssets
        // after recreation.
        outState.putStringArrayList(EXTRA_SELECTED_ASSETS, ArrayList(getSelectedAssets()))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Every menu item delivers the result and closes the dialog.
        checkOnResult()
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal except a confirmation through the Done item.
        if (!resultDelivered) {
            context?.let { Event.GEOFENCES_DEVICE_TIED_TO_GEOFENCE_BACK_TAPPED.track(it) }
        }
    }

    private fun checkOnResult() : Boolean {
        val result = Intent()
        result.putExtra(EXTRA_SELECTED_ASSETS, ArrayList(getSelectedAssets()))
        // The result is delivered and the flag set before dismiss, because dismiss leads to
        // onDismiss, which reads the flag.
        onResult(Activity.RESULT_OK, result)
        resultDelivered = true
        dismiss()
        return true
    }

    /**
     * Stores the list so a later onCreateDialog can use it; if the adapter already exists, the
     * rows update immediately.
     */
    fun setAssets(assets: List<Asset>?, assetDeviceMap: AssetDeviceMap?) {
        this.assets = assets
        this.assetDeviceMap = assetDeviceMap
        updateDisplay()
    }

    private fun updateDisplay() {
        adapter?.setAssets(assets, assetDeviceMap)
    }

    private fun getSelectedAssets(): List<String> {
        // Requires the adapter created in onCreateDialog. The copy keeps later toggles out of the
        // returned list.
        return ArrayList(adapter!!.selectedAssets)
    }

    companion object {

        val TAG = "AssetPickerFragment"

        private const val EXTRA_SELECTED_ASSETS = "EXTRA_SELECTED_ASSETS"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"

        /**
         * A null description hides the description container; ids in selectedAssets start checked.
         */
        fun newInstance(title: String, description: String?, selectedAssets: List<String>): AssetPickerFragment {
            val fragment = AssetPickerFragment()

            val args = Bundle()
            args.putStringArrayList(EXTRA_SELECTED_ASSETS, ArrayList(selectedAssets))
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_DESCRIPTION, description)

            fragment.arguments = args

            return fragment
        }

        /**
         * Returns null when the Intent is null or carries no list under the key.
         */
        fun getSelectedAssets(result: Intent?): List<String>? {
            return result?.getStringArrayListExtra(EXTRA_SELECTED_ASSETS)
        }
    }

}
