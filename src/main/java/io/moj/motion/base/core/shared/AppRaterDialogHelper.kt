package io.moj.motion.base.core.shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import io.moj.motion.base.R
import io.moj.motion.base.preferences.Preference

/**
 * Prompt state machine stored in preferences. The steps run APP_LAUNCHED → TRIP_COMPLETED →
 * TRIP_DETAIL_VIEW → FINISHED. Each entry point acts only at its own step, and after prompting it
 * moves the step on.
 */
class AppRaterDialogHelper {

    /**
     * Show the Rater dialog.
     *
     * The dialog is showed if:
     *  - User didn't ask to never show it again and the app launch step is active.
     *  - Has 2 weeks since first use (time of app launch)
     *  - App was launched at least 3 times
     *
     * @param context context
     * @param supportFragmentManager showing dialog, can be null and then the dialog is not showed
     */
    fun appLaunched(context: Context, supportFragmentManager: FragmentManager? = null) {
        // "Don't show again" stops every stage, whatever the step.
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) { // Check if user said dont show
            return
        }
        // A missing step reads as APP_LAUNCHED, so a fresh install starts here.
        if (Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED) != RATER_STATUS_APP_LAUNCHED) { // Check step
            return
        }

        // Get values
        val launchCount = Preference.APP_REVIEW_LAUNCH_COUNT.getLongValue(context) + 1
        // The count is stored before the threshold checks, so every launch in this step counts,
        // even ones that return early.
        Preference.APP_REVIEW_LAUNCH_COUNT.setValue(context, launchCount)

        var firstLaunch = Preference.APP_REVIEW_FIRST_LAUNCH.getLongValue(context)
        // Zero means no first launch was recorded yet. The first counted launch stores the current
        // time.
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis()
            Preference.APP_REVIEW_FIRST_LAUNCH.setValue(context, firstLaunch)
        }

        // Check if any break condition
        if (launchCount < LAUNCHES_UNTIL_PROMPT) { // Check launch count
            return
        }
        // 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms. This fits in Int before it is added to the
        // Long timestamp. Both conditions must hold: third launch or later, and 14 days passed.
        if (System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) { // Check days count
            return
        }

        // Show dialog
        showRateDialog(context, supportFragmentManager)
        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_TRIP_COMPLETED)
    }

    /**
     * Count a new completed trip.
     *
     * The dialog is showed if a certain number of trips are completed.
     *
     * @param context context
     * @param supportFragmentManager showing dialog
     */
    fun newCompletedTrip(context: Context, supportFragmentManager: FragmentManager) {
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) { // Check if user said dont show
            return
        }
        if (Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED) != RATER_STATUS_TRIP_COMPLETED) { // Check step
            return
        }

        // Increase latest trip count
        val tripCount = Preference.APP_REVIEW_NEW_TRIP_COUNT.getLongValue(context) + 1
        Preference.APP_REVIEW_NEW_TRIP_COUNT.setValue(context, tripCount)

        // Check if any break condition
        if (tripCount < TRIP_COMPLETED_UNTIL_PROMPT) { // Check trip count
            return
        }

        // Show dialog
        showRateDialog(context, supportFragmentManager)
        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_TRIP_DETAIL_VIEW)
    }

    /**
     * Count View of a trip detail.
     *
     * The dialog is showed if a certain number of trips are viewed.
     *
     * @param context context
     * @param supportFragmentManager showing dialog, can be null and then the dialog is not showed
     */
    fun tripDetailView(context: Context, supportFragmentManager: FragmentManager? = null) {
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) { // Check if user said dont show
            return
        }
        if (Preference.APP_REVIEW_STEP.getIntValue(context, RATER_STATUS_APP_LAUNCHED) != RATER_STATUS_TRIP_DETAIL_VIEW) { // Check step
            return
        }

        // Increase trip detail view count
        val tripCount = Preference.APP_REVIEW_DETAIL_TRIP_COUNT.getLongValue(context) + 1
        Preference.APP_REVIEW_DETAIL_TRIP_COUNT.setValue(context, tripCount)

        // Check if any break condition
        if (tripCount < TRIP_DETAIL_UNTIL_PROMPT) { // Check trip count
            return
        }

        // Show dialog
        showRateDialog(context, supportFragmentManager)
        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
    }

    /**
     * Shows the rate dialog.
     *
     * @param context context
     * @param supportFragmentManager fragment manager that shows the dialog, can be null and then the dialog is not showed
     */
    private fun showRateDialog(context: Context, supportFragmentManager: FragmentManager?) {
        val appName = context.resources.getString(R.string.app_name)
        val packageName = context.packageName

        val dialog = AlertDialogFragment.Builder(context)
            .title(R.string.app_review_title, appName)
            .message(R.string.app_review_text)
            .positiveButton(R.string.app_review_rate_now)
            .negativeButton(R.string.app_review_no_thanks)
            .neutralButton(R.string.later)
            .build()

        // "Later" only dismisses, keeping the step the caller just set, so the next stage still
        // counts. "No thanks" and "Rate now" both end the flow by setting FINISHED.
        dialog.setOnClickListener(DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEUTRAL -> dialog.dismiss()
                DialogInterface.BUTTON_NEGATIVE -> {
                    Preference.APP_REVIEW_DONT_SHOW_AGAIN.setValue(context, true)
                    Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$packageName")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        // No app on the device handles the store link.
                    }
                    dialog.dismiss()
                    Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                }
            }
        })
        // Without a fragment manager nothing is shown.
        if (supportFragmentManager != null) dialog.show(supportFragmentManager, TAG_DIALOG_RATER)
    }

    companion object {

        // Constant values
        private const val LAUNCHES_UNTIL_PROMPT = 3
        private const val DAYS_UNTIL_PROMPT = 14
        private const val TRIP_COMPLETED_UNTIL_PROMPT = 25
        private const val TRIP_DETAIL_UNTIL_PROMPT = 5

        // Navigation steps
        private const val RATER_STATUS_APP_LAUNCHED = 0
        private const val RATER_STATUS_TRIP_COMPLETED = 1
        private const val RATER_STATUS_TRIP_DETAIL_VIEW = 2
        /**
         * -1 matches none of the step checks, so all three entry points return early once
         * finished.
         */
        private const val RATER_STATUS_FINISHED = -1

        private const val TAG_DIALOG_RATER = "TAG_DIALOG_RATER"
    }
}
