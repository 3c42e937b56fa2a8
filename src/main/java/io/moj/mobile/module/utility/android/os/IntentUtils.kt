/*
 * Builds intents for clearing the back stack, dialing a number and opening wireless settings.
 */
package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtils {

    /**
     * Starts the intent's activity as the only one of a new task.
     */
    fun addClearBackstackFlags(intent: Intent): Intent {
        // CLEAR_TASK only takes effect together with NEW_TASK, so both are set.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    fun getPhoneDialIntent(number: String?): Intent {
        return Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number ?: "")))
    }

    fun createNetworkSettingsIntent(context: Context): Intent {
        // NEW_TASK lets the intent be started from a non-activity context.
        return Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
