/*
 * Decides when to ask the user to rate the app, using a step value and counters stored in
 * Preference. The step moves from app launches (0) to completed trips (1), then trip detail views
 * (2), then finished (-1). appLaunched, newCompletedTrip and tripDetailView each count events only
 * while the step is their own; at the threshold each shows the dialog and moves the step on. The
 * don't-show-again flag, set by the dialog's negative button, makes all three methods return at
 * once.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.motion.base.preferences.Preference

class AppRaterDialogHelper {

    companion object {

        /**
         * The thresholds are 3 launches plus 14 days since the first launch, then 25 completed
         * trips, then 5 trip detail views.
         */
        private const val DAYS_UNTIL_PROMPT = 14
        private const val LAUNCHES_UNTIL_PROMPT = 3
        private const val RATER_STATUS_APP_LAUNCHED = 0
        private const val RATER_STATUS_TRIP_COMPLETED = 1
        private const val RATER_STATUS_TRIP_DETAIL_VIEW = 2
        /**
         * No entry method checks for step -1, so once it is reached nothing is counted or shown.
         */
        private const val RATER_STATUS_FINISHED = -1
        private const val TRIP_DETAIL_UNTIL_PROMPT = 5
        private const val TRIP_COMPLETED_UNTIL_PROMPT = 25
        private const val TAG_DIALOG_RATER = "TAG_DIALOG_RATER"
    }

    fun appLaunched(
        context: Context,
        supportFragmentManager: FragmentManager? = null
    ) {
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }

        val step = Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED)

        if (step == RATER_STATUS_APP_LAUNCHED) {
            var launchCount = Preference.APP_REVIEW_LAUNCH_COUNT.getLongValue(context)
            // Increment launch counter
            launchCount++
            Preference.APP_REVIEW_LAUNCH_COUNT.setValue(context, launchCount)
            // Get date of first launch
            var dateFirstLaunch = Preference.APP_REVIEW_FIRST_LAUNCH.getLongValue(context)
            // A stored 0 means no first launch has been recorded, so the current time starts the
            // waiting period.
            if (dateFirstLaunch == 0L) {
                dateFirstLaunch = System.currentTimeMillis()
                Preference.APP_REVIEW_FIRST_LAUNCH.setValue(context, dateFirstLaunch)
            }

            // Wait at least n days and M times before prompting
            if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
                // 14 * 24 * 60 * 60 * 1000 is 1,209,600,000 ms, which fits in an Int. For example,
                // if the third launch comes 10 days after the first, the count passes but the time
                // check fails, so each later launch checks again.
                if (System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                    showRateDialog(context, supportFragmentManager)
                    // The step moves on even when no FragmentManager was given and nothing was
                    // shown.
                    Preference.APP_REVIEW_STEP.setValue(
                        context,
                        RATER_STATUS_TRIP_COMPLETED
                    )
                }
            }
        }
    }

    fun newCompletedTrip(context: Context, supportFragmentManager: FragmentManager) {
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }

        val step = Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED)
        if (step == RATER_STATUS_TRIP_COMPLETED) {
            var tripsCount = Preference.APP_REVIEW_NEW_TRIP_COUNT.getLongValue(context)

            // Increment trip counter
            tripsCount++

            Preference.APP_REVIEW_NEW_TRIP_COUNT.setValue(context, tripsCount)

            if (tripsCount >= TRIP_COMPLETED_UNTIL_PROMPT) {
                showRateDialog(context, supportFragmentManager)
                Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_TRIP_DETAIL_VIEW)
            }
        }
    }

    fun tripDetailView(
        context: Context,
        supportFragmentManager: FragmentManager? = null
    ) {
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }
        val step = Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED)

        if (step == RATER_STATUS_TRIP_DETAIL_VIEW) {
            var tripsDetailsCount = Preference.APP_REVIEW_DETAIL_TRIP_COUNT.getLongValue(
                context
            )
            tripsDetailsCount++
            Preference.APP_REVIEW_DETAIL_TRIP_COUNT.setValue(context, tripsDetailsCount)

            if (tripsDetailsCount >= TRIP_DETAIL_UNTIL_PROMPT) {
                showRateDialog(context, supportFragmentManager)
                Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
            }
        }
    }

    private fun showRateDialog(
        context: Context,
        supportFragmentManager: FragmentManager? = null
    ) {
        val appName = context.resources.getString(R.string.app_name)
        val packageName = context.packageName

        val fragment = AlertDialogFragment.Builder(context)
            .title(R.string.app_review_title, appName)
            .message(R.string.app_review_text)
            .positiveButton(R.string.app_review_rate_now)
            .negativeButton(R.string.app_review_no_thanks)
            .neutralButton(R.string.later)
            .build()

        fragment.setOnClickListener(object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Clicks reach this listener after AlertDialogFragment.onClick has cleared isShown
                // and called onResult.
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        Preference.APP_REVIEW_DONT_SHOW_AGAIN.setValue(context, true)
                        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                        fragment.dismiss()
                    }
                    // Later only closes the dialog. The caller has already advanced the step, so
                    // the next stage begins counting.
                    DialogInterface.BUTTON_NEUTRAL -> fragment.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Open Google Play
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("market://details?id=$packageName")
                        }
                        try {
                            // A missing handler is caught and ignored, and the step is still set
                            // to finished below.
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No app on the device handles the store link.
                        }

                        // don't show anymore
                        fragment.dismiss()
                        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                    }
                }
            }
        })

        // Without a FragmentManager the dialog is built but never shown.
        supportFragmentManager?.let {
            fragment.show(it, TAG_DIALOG_RATER)
        }
    }
}
