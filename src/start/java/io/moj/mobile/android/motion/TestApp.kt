package io.moj.mobile.android.motion

import android.Manifest
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

/**
 * The phone's install step, which Robolectric leaves out: the install-time (normal) permissions the
 * manifest asks for are granted before the app starts. Robolectric creates this class in place of
 * [App] (its Test<Application> naming rule), for the start and the tests alike.
 */
class TestApp : App() {
    override fun onCreate() {
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(this).grantPermissions(*requested.filter { it in NORMAL }.toTypedArray())
        super.onCreate()
    }

    private companion object {
        val NORMAL = setOf(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
        )
    }
}
