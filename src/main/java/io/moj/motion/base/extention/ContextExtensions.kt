/*
 * Small Context and Fragment helpers: running code only while a fragment has a context, launching
 * a map intent without crashing when nothing handles it, reading strings from locale-free
 * resources, and reading the Crashlytics flag from manifest meta-data.
 */
package io.moj.motion.base.extention

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.widget.Toast
import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.moj.java.sdk.logging.Log
import io.moj.motion.base.R
import java.util.Locale

/**
 * Returns null without calling block when the fragment has no context, for example before it is
 * attached.
 */
fun <R> Fragment.withContext(block: (Context) -> R): R? = context?.let(block)

fun Context.getBoolean(@BoolRes resId: Int) = this.resources.getBoolean(resId)

fun Context.startIntentForMapActivity(intent: Intent, tag: String) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // handle general case of if there is no Map app installed and proceed
        Log.d(tag, getString(R.string.error_intent_not_handled))
        Toast.makeText(this, R.string.error_intent_not_handled, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Returns the string from the default (locale-independent) resources.
 */
fun Context.getDefaultString(@StringRes stringId: Int): String {
    // Copies the configuration so that setting the root locale does not alter the one held by this
    // context's resources.
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(Locale.ROOT)
    val appCtx = createConfigurationContext(configuration)
    return appCtx.getString(stringId)
}

private const val FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY = "firebase_crashlytics_collection_enabled"
@Throws(PackageManager.NameNotFoundException::class)
fun Context.isFirebaseCrashlyticsEnabled(): Boolean {
    // Throws NameNotFoundException if the package lookup fails; a key missing from the meta-data
    // bundle reads as false.
    val appInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    val bundle = appInfo.metaData
    return bundle.getBoolean(FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY)
}
