/*
 * Drives the disturbance-notification settings section. On top of the base vehicle notification
 * presenter, it shows a sensitivity header and a radio list of every disturbance threshold. Taps
 * in the list come back from the adapter through onSensitivityItemSelected and are forwarded to
 * the registered OnDisturbanceSettingsChangedListener. setSensitivityThreshold pushes the stored
 * value down into the adapter. The listener must be registered before the user can pick a row, and
 * the sensitivity section is shown only while the switch is enabled.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * Purpose - Presenter for handling vehicle notification disturbance settings.
 */
internal class SettingsNotificationDisturbancePresenter(
    root: View,
    setting: SettingsVehicleNotification
) : SettingsVehicleNotificationPresenter(root, setting), CompoundButton.OnCheckedChangeListener, View.OnClickListener, SettingsNotificationSoundsAdapter.OnItemSelectedListener, SettingsNotificationDisturbanceSensitivityAdapter.OnItemSelectedListener {
    /**
     * Get section header.
     *
     * @return [TextView] section header
     */
    private val sensitivitySectionHeader: TextView = root.findViewById(R.id.txt_notification_sound_disturbance_sensitivity_header)

    /**
     * Get RecyclerView.
     *
     * @return [RecyclerView]
     */
    private val sensitivityRecyclerView: RecyclerView = root.findViewById(R.id.recycler_disturbance_sensitivity)

    /**
     * Get sensitivity adapter.
     *
     * @return [SettingsNotificationDisturbanceSensitivityAdapter]
     */
    private val thresholdAdapter: SettingsNotificationDisturbanceSensitivityAdapter = SettingsNotificationDisturbanceSensitivityAdapter()

    /**
     * Get listener for when disturbance settings are changed.
     *
     * @return [OnDisturbanceSettingsChangedListener]
     */
    private var disturbanceChangeListener: OnDisturbanceSettingsChangedListener? = null

    /**
     * Styles the header in bold with the theme's accentTwoColor attribute, then gives the list a
     * vertical layout with dividers. The adapter's listener is set before the adapter is attached,
     * so the first selection already reaches this presenter.
     */
    init {
        sensitivitySectionHeader.setTextColor(ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data)
        sensitivitySectionHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        sensitivityRecyclerView.layoutManager = LinearLayoutManager(context)
        sensitivityRecyclerView.addItemDecoration(DividerItemDecoration(context))
        thresholdAdapter.setOnItemSelectedListener(this)
        sensitivityRecyclerView.adapter = thresholdAdapter
    }

    /**
     * Turning the switch off hides both the header and the list with GONE, so they take no space.
     * The super call keeps the base switch behaviour.
     */
    override fun setSwitchEnabled(enabled: Boolean) {
        super.setSwitchEnabled(enabled)
        sensitivitySectionHeader.visibility = if (enabled) View.VISIBLE else View.GONE
        sensitivityRecyclerView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Relays a row choice from the adapter. disturbanceChangeListener is read with !!, so
     * setOnDisturbanceSettingsChangedListener has to be called before any row can be chosen.
     */
    override fun onSensitivityItemSelected(sensitivity: DeviceConfiguration.DisturbanceThreshold) {
        disturbanceChangeListener!!.onDisturbanceSensitivitySelected(sensitivity)
    }

    /**
     * Set sensitivity threshold.
     *
     * @param disturbanceThreshold Selected threshold
     */
    fun setSensitivityThreshold(disturbanceThreshold: DeviceConfiguration.DisturbanceThreshold?) {
        // A null threshold leaves every row unchecked, because no enum value equals null in the
        // adapter's comparison.
        thresholdAdapter.populateSelectedSensitivity(disturbanceThreshold)
    }

    /**
     * Set listener to event of disturbance changes.
     *
     * @param listener [OnDisturbanceSettingsChangedListener]
     */
    internal fun setOnDisturbanceSettingsChangedListener(listener: OnDisturbanceSettingsChangedListener) {
        // The same listener is also handed to the base class, so it receives the general setting
        // events as well as the sensitivity ones.
        super.setOnSettingsChangedListener(listener)
        disturbanceChangeListener = listener
    }

    /**
     * Contract for listening to changes in disturbance settings.
     */
    interface OnDisturbanceSettingsChangedListener : SettingsVehicleNotificationPresenter.OnSettingsChangedListener {
        /**
         * Triggered when sensitivity has been changed.
         *
         * @param sensitivity Newly selected vehicle sensitivity.
         */
        fun onDisturbanceSensitivitySelected(sensitivity: DeviceConfiguration.DisturbanceThreshold)
    }

    companion object {
        /**
         * Default disturbance sensitivity.
         */
        val DEFAULT_SENSITIVITY = DeviceConfiguration.DisturbanceThreshold.MEDIUM
    }
}
