package io.moj.motion.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import io.moj.motion.base.R

object UrlUtils {

    /**
     * Opens the URL in the app that views it, usually the browser; a short toast says so when no
     * app can.
     */
    fun launch(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_intent_not_handled, Toast.LENGTH_SHORT).show()
        }
    }
}
