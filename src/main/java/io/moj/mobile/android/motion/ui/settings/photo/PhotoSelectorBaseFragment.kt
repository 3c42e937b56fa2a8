/*
 * Lets the user pick an image either from the camera screen or from the system document picker,
 * and hands the chosen Uri to the hosting activity's photo editor. The camera path checks the
 * camera permission first. If the permission is missing it asks for it, and
 * `onRequestPermissionsResult` either retries or shows a dialog when the permission is denied for
 * good. Confirming that dialog returns through `onActivityResult` with code 110, which opens the
 * app settings screen and sets a flag. `onResume` reads that flag to retry once the user comes
 * back. The gallery path opens the document picker, keeps a persistable read grant on the result
 * and opens the editor with `isCameraIntent` false.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.core.model.enums.DocumentCategory

abstract class PhotoSelectorBaseFragment : BaseExitFragment() {
    /**
     * The arguments bundle may be absent here; unlike `parentCategory`, this never throws.
     */
    protected val assetName: String by lazy { arguments?.getString("ASSET_NAME") ?: "" }

    /**
     * The category travels as its enum ordinal, so ordinal 2 maps to `values()[2]`.
     * `requireArguments` throws when there are no arguments, and a missing key reads as 0, the
     * first constant.
     */
    protected val parentCategory: DocumentCategory by lazy {
        requireArguments().getInt("DOCUMENT_CATEGORY")
            .let { DocumentCategory.values()[it] }
    }

    /**
     * Set only when the user leaves for the app settings screen from the permanently-denied
     * dialog; `onResume` reads it and clears it.
     */
    private var isUpdatingCameraPermission = false

    override fun onResume() {
        super.onResume()

        // Back from the app settings screen: retry if the camera permission is now granted
        if (isUpdatingCameraPermission) {
            // Cleared before the permission check, so a later resume does not retry again while
            // the permission is still refused.
            isUpdatingCameraPermission = false

            if (PermissionUtils.hasCameraPermission(requireContext())) {
                requestImageFromCamera()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    // Keeps only the read-grant bit of the returned flags, which is the mode
                    // passed to `takePersistableUriPermission`.
                    val takeFlags = data!!.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    val contentResolver = requireActivity().contentResolver
                    if (uri != null) {
                        // Persisting the grant keeps the document Uri readable after this result
                        // is handled, so the editor can open it later.
                        contentResolver.takePersistableUriPermission(uri, takeFlags)
                        launchPhotoEditorFragment(uri, false)
                    } else {
                        Toast.makeText(context, R.string.photo_error_gallery, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            REQUEST_CODE_CAMERA_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing Uri in the camera result shows the camera error toast instead of
                    // opening the editor.
                    PhotoCameraActivity.getUriFromResultIntent(data)?.let { uri ->
                        launchPhotoEditorFragment(uri, true)
                    } ?: Toast.makeText(context, R.string.photo_error_camera, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // Code 110 arrives from the dialog targeted in `showCameraPermanentlyDeniedDialog`;
            // only a `RESULT_OK` from it leads to the settings screen.
            REQUEST_CODE_CAMERA_PERMISSION_DENIED -> if (resultCode == Activity.RESULT_OK) {
                isUpdatingCameraPermission = true
                startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty result array counts as not granted. A denial that is not permanent does
            // nothing, so the user can simply tap again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestImageFromCamera()
            } else if (PermissionUtils.hasCameraPermissionBeenDeniedForever(requireContext(), this)) {
                showCameraPermanentlyDeniedDialog()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * When the permission is missing, this only requests it; the camera opens from
     * `onRequestPermissionsResult` or `onResume` once access is granted.
     */
    protected fun requestImageFromCamera(fromOnBoarding: Boolean = false) {
        if (PermissionUtils.hasCameraPermission(requireContext())) {
            startActivityForResult(
                PhotoCameraActivity.newIntent(requireContext(), fromOnBoarding, assetName, parentCategory),
                REQUEST_CODE_CAMERA_PHOTO
            )
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
        }
    }

    protected fun requestImageFromGallery() {
        // Asks the picker for a single, on-device item of any image type, with read access that
        // can be persisted.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "image/*"
        }

        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Open for subclasses; the default does nothing unless the host activity is a
     * `PhotoSelectorBaseActivity`.
     */
    open fun launchPhotoEditorFragment(imageUri: Uri, isCameraIntent: Boolean) {
        (activity as? PhotoSelectorBaseActivity)?.onPhotoEdit(imageUri, isCameraIntent)
    }

    protected fun showCameraPermanentlyDeniedDialog() {
        val settingsDialogFragment = AlertDialogFragment.newInstance(
            R.string.photo_permission_camera_title,
            getString(R.string.photo_permission_camera_body),
            getString(R.string.photo_permission_camera_settings),
            null,
            getString(R.string.cancel),
            true
        )
        // Targeting this fragment sends the dialog's result back to `onActivityResult` under code
        // 110.
        settingsDialogFragment.setTargetFragment(this, REQUEST_CODE_CAMERA_PERMISSION_DENIED)
        settingsDialogFragment.show(parentFragmentManager, TAG_CAMERA_PERMANENTLY_DENIED_DIALOG)
    }

    companion object {
        /**
         * All four request codes must differ, because both result callbacks dispatch on them
         * alone.
         */
        const val REQUEST_CODE_CAMERA_PERMISSION = 1
        const val REQUEST_CODE_CAMERA_PERMISSION_DENIED = 110
        private const val REQUEST_CODE_PICK_IMAGE = 100
        private const val REQUEST_CODE_CAMERA_PHOTO = 101

        const val TAG_CAMERA_PERMANENTLY_DENIED_DIALOG = "tag_camera_permanently_denied_dialog"
    }
}
