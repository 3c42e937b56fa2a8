/*
 * Small Context and Fragment helpers for reaching the App instance, reading resources in the root
 * locale, starting an intent with a toast fallback, and reading a manifest meta-data flag.
 */
package io.moj.mobile.android.motion.util.extension

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.widget.Toast

import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R

import java.util.Locale

/**
 * Throws ClassCastException if the application context is not an App.
 */
val Context.app: App
    get() = applicationContext as App

/**
 * Returns null without running block when the fragment has no context.
 */
fun <R> Fragment.withContext(block: Context.() -> R): R? = context?.let(block)

fun Context.getBoolean(@BoolRes resId: Int): Boolean = resources.getBoolean(resId)

/**
 * Provides a resource string in default locale, regardless of your currently selected [Locale].
 */
fun Context.getDefaultString(@StringRes stringId: Int): String {
    // The configuration is copied so the live resources keep their locale, and a separate context
    // is built from the copy.
    val config = Configuration(resources.configuration).also { it.setLocale(Locale.ROOT) }
    return createConfigurationContext(config).getString(stringId)
}

fun Context.startIntentForMapActivity(intent: Intent, tag: String) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // The resource id goes straight to Toast, while the log gets the resolved text.
        val errorMessageString = R.string.error_intent_not_handled
        Log.d(tag, getString(errorMessageString))
        Toast.makeText(this, errorMessageString, Toast.LENGTH_SHORT).show()
    }
}

private const val FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY = "firebase_crashlytics_collection_enabled"

fun Context.isFirebaseCrashlyticsEnabled(): Boolean {
    val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    // An absent key reads as false.
    return applicationInfo.metaData.getBoolean(FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY)
}
