/*
 * Shows a bottom sheet with edit, share and cancel actions for one asset. newInstance packs the
 * asset id and a has-location flag into the arguments, and onCreate reads them back.
 * onCreateDialog inflates the sheet, hides share when there is no location, and hooks a callback
 * that dismisses the dialog once the sheet is swiped hidden. Edit and share taps report the asset
 * id to the listener given through setListener.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

class AssetOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        val TAG: String = AssetOptionBottomSheetFragment::class.java.simpleName
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        private const val ARG_HAS_LOCATION = "ARG_HAS_LOCATION"

        fun newInstance(assetId: String, hasLocation: Boolean): AssetOptionBottomSheetFragment =
            AssetOptionBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ASSET_ID, assetId)
                    putBoolean(ARG_HAS_LOCATION, hasLocation)
                }
            }
    }

    /**
     * Must be set with setListener before an edit or share tap, or reading this lateinit property
     * throws.
     */
    private lateinit var listener: OnDeviceOptionListener
    private lateinit var assetId: String
    private lateinit var root: View
    private var hasLocation = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the asset id argument put in by newInstance; without it the non-null assertion
        // throws here.
        assetId = requireArguments().getString(ARG_ASSET_ID)!!
        // Defaults to true, so the share button shows when the flag is absent.
        hasLocation = requireArguments().getBoolean(ARG_HAS_LOCATION, true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        root =
            View.inflate(context, R.layout.fragment_home_selector_bottom_sheet, null)
        dialog.setContentView(root)
        root.findViewById<View>(R.id.btn_edit).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_share).apply {
            if (hasLocation) {
                visibility = View.VISIBLE
                setOnClickListener(this@AssetOptionBottomSheetFragment)
            }
            else
                visibility = View.GONE
        }
        root.findViewById<View>(R.id.btn_cancel).setOnClickListener(this)

        // Relies on the setContentView call above having placed root into a container whose layout
        // params are CoordinatorLayout.LayoutParams.
        val params = (root.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(callback)
        }
        return dialog
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_cancel -> dismiss()
            R.id.btn_edit -> listener.onEditSelected(assetId)
            R.id.btn_share -> listener.onShareSelected(assetId)
        }
        // Every tap ends by closing the sheet, edit and share included.
        dismiss()
    }

    fun setListener(listener: OnDeviceOptionListener) {
        this.listener = listener
    }

    interface OnDeviceOptionListener {
        fun onEditSelected(assetId: String)
        fun onShareSelected(assetId: String)
    }

    /**
     * Initialized during construction, so it already exists when onCreateDialog registers it.
     */
    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
}
