package io.moj.mobile.module.utility.android.os

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {

    val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true if the permission was granted by the user
     *
     * @param grantResults array of the permission results granted to the app
     * @return True if permission was granted, False otherwise
     */
    fun isPermissionGranted(grantResults: IntArray): Boolean {
        // Only the first result is checked, so this fits single-permission requests. An empty
        // array, as after a cancelled request, returns false.
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Determines whether the application has location permissions
     *
     * @return true if location permissions are granted, false if permissions were denied
     */
    fun hasLocationPermissions(context: Context): Boolean {
        // Requires both fine and coarse location; granting only coarse returns false.
        return LOCATION_PERMISSIONS.all { hasPermission(context, it) }
    }

    /**
     * Gets the application details Android Settings activity in Android settings
     *
     * @return The Intent to start the Application Info activity
     */
    fun getAppSettingsIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package: URI points the settings screen at this app's own details page.
        intent.data = Uri.parse("package:" + context.packageName)
        return intent
    }

    fun hasCameraPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.CAMERA)
    }

    fun hasGalleryPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun hasCameraPermissionBeenDeniedForever(context: Context, fragment: Fragment)
            : Boolean {
        // No permission and no rationale is read as permanently denied. Before the first request
        // no rationale is shown either, so this also returns true then.
        return (!hasCameraPermission(context)
                && !fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
    }

    fun hasGalleryPermissionBeenDeniedForever(context: Context, fragment: Fragment): Boolean {
        return (!hasGalleryPermission(context)
                && !fragment.shouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE))
    }
}
