/*
 * Runs the tire photo flow shared by the tire scan screens. It checks or requests camera
 * permission, opens TirePhotoActivity for one tire, and turns the returned photo into a multipart
 * upload that it hands to the view model. Each tire location has its own request code, so the
 * location goes to the camera screen and comes back through that code. The selectedTire field
 * carries the tire across the permission prompt.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.image.BitmapUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.ui.features.vehicles.tires.TireLocation

import kotlin.random.Random

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

abstract class BaseTireScanFragment : BaseMVVMFragment<TireScanVM>() {
    abstract var selectedTire: TireLocation
    abstract var vehicleId: String

    companion object {
        /**
         * Codes 0 to 3 identify the tire being photographed. mapTireLocationToRequestCode and
         * onActivityResult must map them the same way in both directions: LEFT_REAR_INNER goes out
         * as 1, and code 1 comes back as LEFT_REAR_INNER.
         */
        const val REQUEST_CODE_LF_TIRE_PHOTO = 0
        const val REQUEST_CODE_LR_TIRE_PHOTO = 1
        const val REQUEST_CODE_RF_TIRE_PHOTO = 2
        const val REQUEST_CODE_RR_TIRE_PHOTO = 3
        const val REQUEST_CODE_CAMERA_PERMISSION = 101
        private const val MAX_WIDTH_OR_HEIGHT = 416
    }

    protected fun takeTirePhoto(tireLocation: TireLocation) {
        // This is stored first because a permission prompt ends in onRequestPermissionsResult, and
        // that method only knows the tire through this field.
        selectedTire = tireLocation
        if (PermissionUtils.hasCameraPermission(requireContext())) {
            startTirePhotoActivity(tireLocation)
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_CODE_CAMERA_PERMISSION
            )
        }
    }

    /**
     * The OK button reopens the camera screen for the same tire under its own request code, so the
     * retry's result reaches onActivityResult just as the first attempt did.
     */
    protected fun showScanFailedDialog(message: String, tireLocation: TireLocation) {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.tire_scan_failed))
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                startTirePhotoActivity(tireLocation)
            }
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty result array, as when the prompt is dismissed, counts as a denial. On a
            // grant, takeTirePhoto runs again and now passes the permission check.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeTirePhoto(selectedTire)
            } else {
                // A plain denial does nothing here. Only a denial the user can no longer be asked
                // about leads to the settings dialog.
                if (PermissionUtils.hasCameraPermissionBeenDeniedForever(requireContext(), this)) {
                    showCameraPermanentlyDeniedDialog()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes outside 0 to 3 match no branch and are ignored.
        when (requestCode) {
            REQUEST_CODE_LF_TIRE_PHOTO -> {
                processTirePhotoOnActivityResult(TireLocation.LEFT_FRONT, resultCode, data)
            }
            REQUEST_CODE_LR_TIRE_PHOTO -> {
                processTirePhotoOnActivityResult(TireLocation.LEFT_REAR_INNER, resultCode, data)
            }
            REQUEST_CODE_RF_TIRE_PHOTO -> {
                processTirePhotoOnActivityResult(TireLocation.RIGHT_FRONT, resultCode, data)
            }
            REQUEST_CODE_RR_TIRE_PHOTO -> {
                processTirePhotoOnActivityResult(TireLocation.RIGHT_REAR_INNER, resultCode, data)
            }
        }
    }

    private fun startTirePhotoActivity(tireLocation: TireLocation) {
        startActivityForResult(
            TirePhotoActivity.newIntent(
                requireContext(),
                tireLocation
            ),
            mapTireLocationToRequestCode(tireLocation)
        )
    }

    /**
     * This when expression has no else, so it must cover every TireLocation value. A new location
     * therefore needs a branch here and a matching branch in onActivityResult.
     */
    private fun mapTireLocationToRequestCode(tireLocation: TireLocation): Int {
        return when (tireLocation) {
            TireLocation.LEFT_FRONT -> REQUEST_CODE_LF_TIRE_PHOTO
            TireLocation.LEFT_REAR_INNER -> REQUEST_CODE_LR_TIRE_PHOTO
            TireLocation.RIGHT_FRONT -> REQUEST_CODE_RF_TIRE_PHOTO
            TireLocation.RIGHT_REAR_INNER -> REQUEST_CODE_RR_TIRE_PHOTO
        }
    }

    private val appSettingsClick = { _: DialogInterface, _: Int ->
        startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
    }

    private fun showCameraPermanentlyDeniedDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.photo_permission_camera_title))
            .setMessage(getString(R.string.photo_permission_camera_body))
            .setPositiveButton(
                getString(R.string.photo_permission_camera_settings),
                appSettingsClick
            )
            .setNeutralButton(getString(R.string.cancel), null)
            .setCancelable(true)
            .show()
    }

    private fun processTirePhotoOnActivityResult(
        location: TireLocation,
        code: Int,
        data: Intent?
    ) {
        // Cancelled or failed captures are dropped with no message. On success the photo is
        // decoded, resized with MAX_WIDTH_OR_HEIGHT, written to a file and wrapped as a PNG body.
        if (code == Activity.RESULT_OK) {
            val tireUri = TirePhotoActivity.getUriFromResultIntent(data)
            val bitmap = BitmapFactory.decodeFile(tireUri?.path)
            val resized = BitmapUtils.resize(bitmap, MAX_WIDTH_OR_HEIGHT)
            val file = BitmapUtils.toFile(requireContext(), resized)
            val fileBody = file.asRequestBody("image/png".toMediaType())
            // The form field is always tire_image. The file name carries a random integer, so
            // repeated uploads get differing names.
            val fileToUpload = MultipartBody.Part.createFormData(
                "tire_image",
                "image (${Random.nextInt()})",
                fileBody
            )
            // The location comes from the request code, not from selectedTire, so it always
            // matches the tire this photo was taken for.
            viewModel.onTirePhotoReady(vehicleId, fileToUpload, location)
        }
    }
}
