/*
 * Tracks which runtime permissions this instance has already asked for and uses that set to hold
 * back repeat requests. The request variants ask only when shouldRequest allows and return whether
 * a request went out. The forceRequest variants always ask. Every request that goes out adds its
 * permissions to the set, which lives only as long as the instance.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.PermissionUtils
import java.util.Arrays
import java.util.Collections

class PermissionManager {
    private val requestedPermissions = HashSet<String>()
    fun request(activity: AppCompatActivity, requestCode: Int, vararg permissions: String): Boolean {
        if (shouldRequest(activity, *permissions)) {
            Collections.addAll(requestedPermissions, *permissions)
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
            return true
        }
        Log.i(TAG, "Denying request for permissions: " + Arrays.toString(permissions))
        return false
    }

    fun request(fragment: Fragment, requestCode: Int, vararg permissions: String): Boolean {
        // A fragment that is not attached has no context. The call then returns false without
        // asking.
        if (fragment.context != null && shouldRequest(fragment.requireContext(), *permissions)) {
            Collections.addAll(requestedPermissions, *permissions)
            fragment.requestPermissions(permissions, requestCode)
            return true
        }
        Log.i(TAG, "Denying request for permissions: " + Arrays.toString(permissions))
        return false
    }

    fun forceRequest(activity: AppCompatActivity, requestCode: Int, vararg permissions: String) {
        Collections.addAll(requestedPermissions, *permissions)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun forceRequest(fragment: Fragment, requestCode: Int, vararg permissions: String) {
        Collections.addAll(requestedPermissions, *permissions)
        fragment.requestPermissions(permissions, requestCode)
    }

    /**
     * Returns true when at least one permission is either already granted or not yet requested.
     * For example, with CAMERA granted and LOCATION asked before and not granted, the result is
     * true, and the caller then requests both. An empty permission list returns false.
     */
    fun shouldRequest(context: Context, vararg permissions: String): Boolean {
        var allow = false
        for (permission in permissions) {
            // The non-short-circuit `or` still checks every permission, but the result cannot go
            // back to false once true.
            allow = allow or (PermissionUtils.hasPermission(context, permission)
                    || !requestedPermissions.contains(permission))
        }
        return allow
    }

    companion object {
        private const val TAG = "PermissionManager"
    }
}
