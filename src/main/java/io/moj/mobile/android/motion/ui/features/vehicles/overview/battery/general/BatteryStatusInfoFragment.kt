/*
 * Shows a vehicle's starter battery and, when the vehicle has one, its hybrid battery, using data
 * from BatteryStatusInfoVM. The vehicle and isZte arrive as arguments and are handed to the view
 * model's prepareBattery only while it holds no vehicle. Views are bound in initializeView and
 * kept hidden behind a progress dialog until a starter battery emission shows them after a 200 ms
 * delay. While resumed, the screen attaches a vehicle listener to the app's update service manager
 * and detaches it in onPause. The trends button opens CarStatusBatteryDetailFragment with the view
 * model's vehicle and isZte.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import org.koin.androidx.viewmodel.ext.android.viewModel

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.BatteryStatus
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.HybridBatteryStatus
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.widget.battery.BatteryLevelIndicatorView
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class BatteryStatusInfoFragment : SettingsFragment() {

    /**
     * Zero here; the title shown comes from vehicleName, which the starter battery observer sets.
     */
    @get:StringRes
    override val titleResId: Int = 0

    /**
     * Resolved lazily through Koin, so the view model can keep its vehicle when the view is
     * created again.
     */
    private val viewModel: BatteryStatusInfoVM by viewModel(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private lateinit var root: ConstraintLayout
    private lateinit var hybridBatteryGroup: Group
    private lateinit var batteryIndicator: BatteryLevelIndicatorView
    private lateinit var chargedPercent: TextView
    private lateinit var starterBattery: TextView
    private lateinit var starterBatteryImage: ImageView
    private lateinit var batteryAvgVoltageValue: TextView
    private lateinit var lastBatteryUpdateTime: TextView
    /**
     * Defaults to false and stays false when the arguments hold no vehicle; it is passed on to
     * prepareBattery and to the trends screen.
     */
    private var isZte = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the view model already holds a vehicle, prepareBattery is skipped and only isZte is
        // read back from the arguments.
        if (viewModel.vehicle == null) {
            readArguments()
        } else {
            isZte = arguments?.getBoolean(EXTRA_IS_ZTE) ?: false
        }
        // The hybrid layout is always inflated; displayHybrid shows or hides the hybrid views
        // through their group.
        return inflater.inflate(R.layout.fragment_battery_status_info_hybrid, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before observeLiveData, because the observers write to these lateinit views.
        initializeView(view)
        subtitle = getString(R.string.mr1_battery_title)
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the detach in onPause, so updates poll only while the screen is in the
        // foreground; the polling period comes from an integer resource.
        subscribeToUpdateListener()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeFromUpdateService()
    }

    private fun initializeView(view: View) {

        root = view.findViewById(R.id.root)
        hybridBatteryGroup = view.findViewById(R.id.hybridBatteryGroup)
        batteryIndicator = view.findViewById(R.id.batteryIndicator)
        chargedPercent = view.findViewById(R.id.chargedPercent)
        starterBattery = view.findViewById(R.id.starterBattery)
        starterBatteryImage = view.findViewById(R.id.starterBatteryImage)
        batteryAvgVoltageValue = view.findViewById(R.id.batteryAvgVoltageValue)
        lastBatteryUpdateTime = view.findViewById(R.id.lastBatteryUpdateTime)
        // The vehicle is read when the button is clicked, not when the view is bound.
        view.findViewById<Button>(R.id.goToBatteryTrends).setOnClickListener {
            navigateToBatteryTrends(viewModel.vehicle)
        }
        // Hidden until the starter battery observer reveals it.
        root.visibility = View.GONE
        dialogHelper?.showProgress(R.string.loading)
    }

    private fun readArguments() {
        arguments?.let {
            // A missing or non-Vehicle value gives null through the safe cast, and then nothing is
            // prepared.
            val vehicle = it.getSerializable(EXTRA_VEHICLE) as? Vehicle
            vehicle?.let { vehicle ->
                isZte = it.getBoolean(EXTRA_IS_ZTE)
                viewModel.prepareBattery(vehicle, isZte)
            }
        } ?: Log.d(TAG, "arguments is null")
    }

    private fun observeLiveData() {
        with(viewModel) {
            hybridBatteryStatus.observe(
                viewLifecycleOwner,
                Observer { displayHybrid(hybridBatteryStatus = it) })
            // A null emission skips the title and the display but still reveals the root and
            // dismisses the progress dialog.
            starterBatteryStatus.observe(viewLifecycleOwner, Observer {
                it?.run {
                    title = vehicleName
                    displayStarterBattery(starterBatteryStatus, isHybrid)
                }
                // Posted again on every emission, each time after a 200 ms delay.
                root.postDelayed({
                    root.visibility = View.VISIBLE
                    dialogHelper?.dismissProgress()
                }, 200)
            })
        }
    }

    private fun displayStarterBattery(starterBatteryStatus: BatteryStatus, isHybrid: Boolean) {
        batteryAvgVoltageValue.text = starterBatteryStatus.value.toString()
        lastBatteryUpdateTime.text = DateUtils.formatDateTime(
            root.context,
            starterBatteryStatus.timestamp,
            DateUtils.FORMAT_SHOW_TIME
        )
        starterBatteryImage.setColorFilter(
            requireContext().resolveColorAttr(starterBatteryStatus.iconColorFilter),
            PorterDuff.Mode.SRC_IN
        )
        // For hybrids the starter label keeps its layout text; the severity message is used only
        // for non-hybrid vehicles.
        if (!isHybrid) {
            starterBattery.text = when (starterBatteryStatus.severity) {
                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> getString(R.string.mr1_battery_need_check)
                RiskSeverity.LOW, RiskSeverity.MEDIUM -> getString(R.string.mr1_battery_is_trending_down)
                RiskSeverity.NONE -> getString(R.string.mr1_battery_is_in_good_shape)
                else -> getString(R.string.mr1_starter_battery)
            }
        }
    }

    private fun displayHybrid(hybridBatteryStatus: HybridBatteryStatus?) {
        // A null status hides the whole hybrid group.
        toggleHybridBattery(hybridBatteryStatus != null)
        hybridBatteryStatus?.run {
            batteryIndicator.setPercent(value)
            // toInt drops any fraction, so a value of 87.9 is shown as 87.
            chargedPercent.text =
                getString(R.string.mr1_charged_percent, value.toInt().toString())
        }
    }

    private fun navigateToBatteryTrends(vehicle: Vehicle?) {
        // The host activity must be a SettingsActivity, or the cast throws.
        val fragment = CarStatusBatteryDetailFragment.newInstance(vehicle!!, isZte)
        (requireActivity() as SettingsActivity).navigateToFragment(fragment)
    }

    private fun toggleHybridBattery(isHybrid: Boolean) {
        hybridBatteryGroup.visibility = if (isHybrid) View.VISIBLE else View.GONE
    }

    private fun subscribeToUpdateListener() {
        requireContext().app.updateServiceManager?.attachVehicleListener(
            requireActivity(), resources.getInteger(R.integer.update_service_polling_period_ms), true
        )
    }

    private fun unsubscribeFromUpdateService() {
        // Removes every listener registered for this activity, not only the one added in onResume.
        requireContext().app.updateServiceManager?.detachAll(requireActivity())
    }

    companion object {
        private const val EXTRA_VEHICLE = "EXTRA_VEHICLE"
        private const val EXTRA_IS_ZTE = "EXTRA_IS_ZTE"

        /**
         * Use this factory so that readArguments finds the vehicle and the flag under the expected
         * keys.
         */
        fun newInstance(vehicle: Vehicle, isZte: Boolean): BatteryStatusInfoFragment {
            return BatteryStatusInfoFragment().apply {
                arguments = newArguments(vehicle, isZte)
            }
        }

        /**
         * The vehicle is read back with getSerializable, so it has to be stored in a form that
         * getSerializable returns.
         */
        fun newArguments(vehicle: Vehicle, isZte: Boolean): Bundle {
            return bundleOf(
                EXTRA_VEHICLE to vehicle,
                EXTRA_IS_ZTE to isZte
            )
        }

    }
}
