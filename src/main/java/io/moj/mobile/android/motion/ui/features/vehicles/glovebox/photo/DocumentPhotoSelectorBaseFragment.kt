/*
 * Base fragment for choosing a photo for a glovebox document. showPhotoOptionSelectorFragment
 * opens a bottom sheet, and its camera, device and no-photo choices come back through the listener
 * methods here. Camera and gallery are each gated on runtime permissions. A chosen image is sent
 * to DocumentEditPhotoActivity by launchPhotoEditorFragment, and the edited result returns through
 * onActivityResult to the subclass's onPhotoSelected. Request codes route each callback to its
 * step. isUpdatingCameraPermission carries a permanent camera denial across a visit to settings so
 * onResume can retry.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.RequestPhotoBottomSheetFragment
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event

abstract class DocumentPhotoSelectorBaseFragment : PhotoSelectorBaseFragment(), RequestPhotoBottomSheetFragment.OnPhotoOptionListener {

    /**
     * Set only when the camera is denied forever and the dialog is shown. onResume consumes it
     * once.
     */
    private var isUpdatingCameraPermission = false

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the same tag and request code that
        // showPhotoOptionSelectorFragment uses when it shows the sheet.
        restoreTargetFragment(RequestPhotoBottomSheetFragment.TAG, this, REQUEST_CODE_DOCUMENT_PHOTO_REQUEST)

        // Returning from the permission settings screen: open the camera if access was granted there
        if (isUpdatingCameraPermission) {
            // Cleared before the check, so the camera is tried at most once per return whether or
            // not access was granted.
            isUpdatingCameraPermission = false
            if (PermissionUtils.hasCameraPermission(requireContext())) {
                requestImageFromCamera()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSION -> {
                // An empty grantResults, as after an interrupted request, counts as a denial. A
                // denial that can still be asked again does nothing further.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestImageFromCamera()
                } else if (PermissionUtils.hasCameraPermissionBeenDeniedForever(requireContext(), this)) {
                    isUpdatingCameraPermission = true;
                    showCameraPermanentlyDeniedDialog()
                }
            }
            REQUEST_CODE_GALLERY_PERMISSION -> {
                // Only grantResults[0], the READ_EXTERNAL_STORAGE result, decides this. A denial
                // does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Tracked here because the path that needed the grant skips the tracking in
                    // onDeviceOptionSelected.
                    trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_LIBRARY_TAPPED)
                    requestImageFromGallery()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_DOCUMENT_CAMERA_PHOTO_RESULT -> {
                when (resultCode) {
                    // RESULT_OK with no data is ignored.
                    Activity.RESULT_OK -> data?.let { handlePhotoResult(it) }
                    Activity.RESULT_CANCELED -> {
                        // Editor closed without a result: go back to the photo source
                        if (data == null) {
                            onCameraOptionSelected()
                        }
                    }
                }
            }
            REQUEST_CODE_DOCUMENT_DEVICE_PHOTO_RESULT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> data?.let { handlePhotoResult(it) }
                    Activity.RESULT_CANCELED -> {
                        // As with the camera, a cancel without data reopens the device flow. A
                        // cancel with data does nothing.
                        if (data == null) {
                            onDeviceOptionSelected()
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showPhotoOptionSelectorFragment() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_TAPPED)
        RequestPhotoBottomSheetFragment.newInstance(
            R.string.glovebox_photo_device_option,
            R.string.generic_photo_camera_option,
            R.string.glovebox_without_photo_option,
            true,
            true,
            true
        ).apply {
            // The target fragment and request code let onResume reconnect the sheet after
            // recreation. The listener delivers the three option callbacks.
            setTargetFragment(this@DocumentPhotoSelectorBaseFragment, REQUEST_CODE_DOCUMENT_PHOTO_REQUEST)
            setListener(this@DocumentPhotoSelectorBaseFragment)
            show(this@DocumentPhotoSelectorBaseFragment.parentFragmentManager, RequestPhotoBottomSheetFragment.TAG)
        }
    }

    override fun onCameraOptionSelected() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_TAKE_PHOTO_TAPPED)
        if (PermissionUtils.hasCameraPermission(requireContext())) {
            requestImageFromCamera()
        } else {
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE_CAMERA_PERMISSION.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
        }
    }

    override fun onDeviceOptionSelected() {
        // If the fragment has no context, the choice is dropped.
        context?.let {
            if (PermissionUtils.hasGalleryPermission(it)) {
                trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_LIBRARY_TAPPED)
                requestImageFromGallery()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_GALLERY_PERMISSION
                )
            }
        }
    }

    override fun onWithoutPhotoOptionSelected() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_ADD_WITHOUT_PHOTO_TAPPED)
        // A null Uri tells the subclass the document has no photo.
        onPhotoSelected(null)
    }

    override fun launchPhotoEditorFragment(imageUri: Uri, isCameraIntent: Boolean) {
        // The request code records the source, for example camera gives 1001. A later cancel then
        // reopens that same source in onActivityResult.
        startActivityForResult(
            DocumentEditPhotoActivity.newIntent(
                requireContext(),
                imageUri,
                assetName,
                parentCategory,
                isCameraIntent
            ),
            if (isCameraIntent) REQUEST_CODE_DOCUMENT_CAMERA_PHOTO_RESULT else REQUEST_CODE_DOCUMENT_DEVICE_PHOTO_RESULT
        )
    }

    /**
     * Receives the edited Uri, or null for no photo or a result without a Uri.
     */
    abstract fun onPhotoSelected(imageUri: Uri?)

    private fun handlePhotoResult(data: Intent) {
        onPhotoSelected(DocumentEditPhotoActivity.getPhotoUriExtra(data))
    }

    companion object {
        private const val REQUEST_CODE_DOCUMENT_PHOTO_REQUEST = 1000

        private const val REQUEST_CODE_DOCUMENT_CAMERA_PHOTO_RESULT = 1001
        private const val REQUEST_CODE_DOCUMENT_DEVICE_PHOTO_RESULT = 1002

        /**
         * Permission codes have their own values. Any other code falls through to super in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_CAMERA_PERMISSION = 23
        private const val REQUEST_CODE_GALLERY_PERMISSION = 24
    }
}
