/*
 * Builds a three-option bottom sheet from arguments that newInstance stores. onCreateDialog
 * inflates a shared layout and hides its description. Each of the three rows then gets its label,
 * visibility and this fragment as its click handler. A tap maps the row id to one listener method
 * and then dismisses the sheet. The listener comes from setListener, or from the target fragment
 * once that field has been lost.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.moj.mobile.android.motion.R

/**
 * Bottom sheet asking where a photo comes from: the device's pictures, the camera, or none. Each
 * option shows with its label only when its flag is set.
 */
class RequestPhotoBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Row one calls onDeviceOptionSelected, row two onCameraOptionSelected and row three
     * onWithoutPhotoOptionSelected.
     */
    interface OnPhotoOptionListener {
        fun onDeviceOptionSelected()
        fun onCameraOptionSelected()
        fun onWithoutPhotoOptionSelected()
    }

    private var listener: OnPhotoOptionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // There is no parent here; the inflated view becomes the dialog's whole content.
        val root = View.inflate(context, R.layout.fragment_bottom_dialog_three_option_selector, null)
        dialog.setContentView(root)
        root.findViewById<View>(R.id.txt_description).visibility = View.GONE
        // Throws if the fragment was created without arguments, so instances must come from
        // newInstance.
        val args = requireArguments()
        // Each triple pairs a row id with the argument keys for its label resource and its show
        // flag.
        listOf(
            Triple(R.id.txt_option_one, ARG_DEVICE_LABEL, ARG_SHOW_DEVICE),
            Triple(R.id.txt_option_two, ARG_CAMERA_LABEL, ARG_SHOW_CAMERA),
            Triple(R.id.txt_option_three, ARG_WITHOUT_PHOTO_LABEL, ARG_SHOW_WITHOUT_PHOTO)
        ).forEach { (id, label, show) ->
            root.findViewById<TextView>(id).apply {
                setText(args.getInt(label))
                // A hidden row cannot be tapped, so its listener method is never called.
                visibility = if (args.getBoolean(show)) View.VISIBLE else View.GONE
                setOnClickListener(this@RequestPhotoBottomSheetFragment)
            }
        }
        return dialog
    }

    override fun onClick(view: View) {
        // After a re-creation the listener is gone; the restored target fragment takes its place.
        val listener = listener ?: targetFragment as? OnPhotoOptionListener
        when (view.id) {
            R.id.txt_option_one -> listener?.onDeviceOptionSelected()
            R.id.txt_option_two -> listener?.onCameraOptionSelected()
            R.id.txt_option_three -> listener?.onWithoutPhotoOptionSelected()
        }
        // The sheet is dismissed after every tap, even when no listener was found.
        dismiss()
    }

    fun setListener(listener: OnPhotoOptionListener) {
        this.listener = listener
    }

    companion object {
        /**
         * A tag to show and find the sheet by in a FragmentManager.
         */
        val TAG: String = RequestPhotoBottomSheetFragment::class.java.simpleName
        private const val ARG_DEVICE_LABEL = "ARG_DEVICE_LABEL"
        private const val ARG_CAMERA_LABEL = "ARG_CAMERA_LABEL"
        private const val ARG_WITHOUT_PHOTO_LABEL = "ARG_WITHOUT_PHOTO_LABEL"
        private const val ARG_SHOW_DEVICE = "ARG_SHOW_DEVICE"
        private const val ARG_SHOW_CAMERA = "ARG_SHOW_CAMERA"
        private const val ARG_SHOW_WITHOUT_PHOTO = "ARG_SHOW_WITHOUT_PHOTO"

        fun newInstance(
            @StringRes deviceLabel: Int,
            @StringRes cameraLabel: Int,
            @StringRes withoutPhotoLabel: Int,
            showDevice: Boolean,
            showCamera: Boolean,
            showWithoutPhoto: Boolean
        ) = RequestPhotoBottomSheetFragment().apply {
            // Only resource ids and flags are stored, and both survive re-creation in the
            // arguments bundle.
            arguments = Bundle().apply {
                putInt(ARG_DEVICE_LABEL, deviceLabel)
                putInt(ARG_CAMERA_LABEL, cameraLabel)
                putInt(ARG_WITHOUT_PHOTO_LABEL, withoutPhotoLabel)
                putBoolean(ARG_SHOW_DEVICE, showDevice)
                putBoolean(ARG_SHOW_CAMERA, showCamera)
                putBoolean(ARG_SHOW_WITHOUT_PHOTO, showWithoutPhoto)
            }
        }
    }
}
