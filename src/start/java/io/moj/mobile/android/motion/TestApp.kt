package io.moj.mobile.android.motion

import android.Manifest
import android.accounts.AccountManager
import android.app.Service
import android.content.ContentProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import io.moj.mobile.android.motion.start.PhoneAccounts
import org.robolectric.Robolectric
import org.joda.time.DateTimeUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import java.time.Instant

/**
 * The phone's part that Robolectric leaves out: the install-time (normal) permissions the manifest
 * asks for are granted and its content providers created before the app starts, and binding to one of the app's update services
 * creates that service and hands its binder on; its account authenticator is bound for the account manager ([PhoneAccounts]). Robolectric creates this class in place of [App]
 * (its Test<Application> naming rule), for the start and the tests alike. The phone's clock starts at the real time.
 */
class TestApp : App() {
    override fun onCreate() {
        // the phone's clock (robolectric.properties) starts at the real time; joda-time's now is the phone's too
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli())
        DateTimeUtils.setCurrentMillisProvider { ShadowSystem.currentTimeMillis() }
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(this).grantPermissions(*requested.filter { it in NORMAL }.toTypedArray())
        newProcess()
        for (provider in packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<out ContentProvider>, provider.authority)
        }
        super.onCreate()
        for (name in UPDATE_SERVICES) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<out Service>
            val intent = Intent(this, cls)
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(this, cls), binder)
        }
        val accounts = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(packageName)
        packageManager.queryIntentServices(accounts, 0).firstOrNull()?.serviceInfo?.let { service ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(service.name) as Class<out Service>
            PhoneAccounts.authenticator = Robolectric.buildService(cls, accounts).create().get().onBind(accounts)
        }
    }

    /**
     * On a phone each start of the app is a new process; here the JVM keeps the analytics library's
     * per-process registry between the app starts of the tests, so it is emptied as a new process's is.
     */
    private fun newProcess() {
        val analytics = com.segment.analytics.Analytics::class.java
        (analytics.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        analytics.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    private companion object {
        val NORMAL = setOf(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
        )
        val UPDATE_SERVICES = listOf(
            "io.moj.mobile.android.motion.service.update.VehicleUpdateService",
            "io.moj.mobile.android.motion.service.update.MojioUpdateService"
        )
    }
}
