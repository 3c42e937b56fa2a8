/*
 * Lets the user view, switch on or off, and edit a vehicle's speed-notification threshold. The
 * fragment inflates the detailed notification layout plus an extra text row, then builds a
 * SettingsNotificationSpeedPresenter over it and registers itself as that presenter's speed
 * listener. Toggling the switch or saving a value from the edit dialog fills settingsToBeSaved
 * with a fresh Settings holding the threshold in the current speed unit, shows progress and calls
 * syncData, which sends it through the client's sfApi. Typed values are checked in
 * onActivityResult before anything is sent.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.stream.Settings
import io.moj.java.sdk.model.values.Speed
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.util.SettingsUtils
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import kotlin.math.roundToInt
import org.koin.android.ext.android.get

class SettingsNotificationSpeedFragment : SettingsVehicleNotificationFragment(),
    SettingsNotificationSpeedPresenter.OnSpeedSettingsChangedListener {

    /**
     * Supplies the user's speed unit, which is used both to label values and to tag every Speed
     * sent to the server.
     */
    private val unitManager: UnitConversionManager = get()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings_notification_detailed, container, false).apply {
        findViewById<View>(R.id.divider).visibility = View.VISIBLE

        // The speed row must be added to this container before the presenter is built, because the
        // presenter's constructor looks up txt_title and txt_subtitle inside it.
        findViewById<FrameLayout>(R.id.container_settings_custom_notification).also {
            it.visibility = View.VISIBLE
            it.addView(layoutInflater.inflate(R.layout.item_setting_text, null))
        }

        // create this presenter after adding custom header views
        val speedPresenter = SettingsNotificationSpeedPresenter(this, unitManager, vehicleId, setting)
        presenter = speedPresenter
        // One registration routes both the base settings callbacks and the speed-specific onClick
        // and onToggle back to this fragment.
        speedPresenter.setOnSpeedSettingsChangedListener(this@SettingsNotificationSpeedFragment)

        // set subtitle
        subtitle = getString(setting.titleResId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_EDIT_SPEED -> {
                // Both the activity-style OK code and the dialog positive-button code count as a
                // save; any other result is ignored.
                if ((resultCode == Activity.RESULT_OK) or (resultCode == DialogInterface.BUTTON_POSITIVE)) {

                    // A missing or empty text reports the non-number error through dialogHelper
                    // and sends nothing.
                    val result = data?.getStringExtra("RESULT_TEXT")
                    if (TextUtils.isEmpty(result)) {
                        dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_non_number)
                        return
                    }

                    // For example "62.6" rounds to 63 and "0.4" rounds to 0, which is then
                    // rejected as zero; text that does not parse as a float lands in the
                    // NumberFormatException handler below.
                    try {

                        // round the result to an integer
                        val resultInt = result.toString().toFloat().roundToInt()

                        // verify that it isn't 0
                        if (resultInt == 0) {
                            dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_zero_body)
                            return
                        }

                        // get the allowed max speed for the selected speed unit
                        val speedUnit = unitManager.speedUnit
                        // The limit comes from integer resources; any unit other than miles per
                        // hour uses the km/h limit.
                        val maxSpeed =
                            resources.getInteger(if (speedUnit == SpeedUnit.MILES_PER_HOUR) R.integer.vehicle_max_speed_mph else R.integer.vehicle_max_speed_kmh)

                        // verify that it is within the maximum allowed
                        if (resultInt > maxSpeed) {
                            // The limit is formatted with the unit label and embedded in the error
                            // message shown in the dialog.
                            val maxSpeedLabel = getString(
                                R.string.settings_notifications_speed_value_format,
                                maxSpeed,
                                getString(ContentUtils.getLabel(speedUnit))
                            )
                            dialogHelper?.setEditDialogError(
                                getString(
                                    R.string.settings_notifications_speed_error_more_than_record_msg,
                                    maxSpeedLabel
                                )
                            )
                            return
                        }

                        // everything looks good, prepare the value
                        settingsToBeSaved = Settings()
                        val speed = Speed()
                        speed.speedUnit = unitManager.speedUnit
                        speed.value = resultInt.toFloat()
                        settingsToBeSaved?.speedThreshold = speed

                        // save the new value
                        dialogHelper?.showProgress(R.string.updating)
                        // Progress is shown before the request; the update callback gets this
                        // fragment and the same request code.
                        syncData(REQUEST_CODE_API_UPDATE_NOTIFICATIONS)
                    } catch (ex: NumberFormatException) {
                        dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_non_number)
                    }
                }
            }
        }
    }

    /**
     * Only the update code is handled here; other codes go to the base class. settingsToBeSaved
     * must be set before the call, as both callers do, or the !! throws; if sfApi is null nothing
     * is enqueued.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_UPDATE_NOTIFICATIONS -> {
                get<MojioClient>().sfApi?.updateVehicleActivitySettings(vehicleId, settingsToBeSaved!!)
                    ?.enqueue(
                        UpdateVehicleNotificationSettingsCallback(this, requestCode, true)
                    )
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * Sends the enable flag together with the current threshold, which SettingsUtils reads from
     * the given settings and which is tagged with the current unit.
     */
    override fun onToggle(enabled: Boolean, settings: VehicleActivitySettings) {
        trackEvent(if (enabled) setting.notificationOnEvent else setting.notificationOffEvent)

        val speedThreshold = SettingsUtils.getSpeedActivityThreshold(requireContext(), unitManager, settings)

        // create speed from threshold
        val speed = Speed().apply {
            speedUnit = unitManager.speedUnit
            value = speedThreshold.toFloat()
        }

        // prepare settings to be saved
        settingsToBeSaved = Settings()
        settingsToBeSaved?.enableSpeedActivity = enabled
        settingsToBeSaved?.speedThreshold = speed

        // save the new settings
        dialogHelper?.showProgress(R.string.updating)
        syncData(REQUEST_CODE_API_UPDATE_NOTIFICATIONS)
    }

    /**
     * The dialog is prefilled with the current threshold, and its result comes back to
     * onActivityResult under REQUEST_CODE_EDIT_SPEED through the target fragment. Auto-dismiss is
     * off, so errors set through dialogHelper can be shown while it is still open.
     */
    override fun onClick(settings: VehicleActivitySettings) {

        val speedThreshold = SettingsUtils.getSpeedActivityThreshold(requireContext(), unitManager, settings)

        val label = getString(ContentUtils.getLabel(unitManager.speedUnit))

        // show edit dialog
        EditTextDialogFragment.Builder(requireContext())
            .title(R.string.settings_notifications_speed_format, label)
            .text(speedThreshold.toString())
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .autoDismiss(false)
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .target(this, REQUEST_CODE_EDIT_SPEED)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    companion object {

        /**
         * These codes tell the API update apart from the edit-dialog result.
         */
        private const val REQUEST_CODE_API_UPDATE_NOTIFICATIONS = 5
        private const val REQUEST_CODE_EDIT_SPEED = 2

        /**
         * Stores vehicleId and setting as fragment arguments through the base class's newArguments
         * helper.
         */
        fun newInstance(vehicleId: String, setting: SettingsVehicleNotification) =
            SettingsNotificationSpeedFragment().apply {
                arguments = SettingsVehicleNotificationFragment.newArguments(vehicleId, setting)
            }
    }
}
