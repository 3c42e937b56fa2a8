/*
 * Binds the service confirmation form: a distance field whose hint follows the user's distance
 * unit, and a service date field that starts at the current time. The right action of the bottom
 * view is enabled only while both fields hold text. This is rechecked after each date change, each
 * vehicle update and each edit of the distance. `getUpdatedSchedule` reads the stored date and the
 * typed distance back out of this state and builds one completed entry per service item.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation

import android.view.View
import android.widget.EditText

import androidx.core.widget.doAfterTextChanged

import com.google.android.material.textfield.TextInputLayout

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.extension.filterNonDigits
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.motion.base.core.model.CompletedItem
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.core.model.UpdatedServiceSchedule
import io.moj.motion.base.util.UnitConversionManager

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

class ServiceScheduleConfirmationPresenter(root: View,
                                           private val unitConversionManager: UnitConversionManager,
                                           private val bottomViewPresenter: BottomViewPresenter) {

    private val milesEditText: EditText = root.findViewById(R.id.input_distance)
    private val containerDistance: TextInputLayout = root.findViewById(R.id.container_distance)
    private val serviceDateEditText: EditText = root.findViewById(R.id.input_service_date)

    private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    private val decimalFormat = DecimalFormat(MILEAGE_DECIMAL_FORMAT)
    private var vehicle: Vehicle? = null
    /**
     * Epoch milliseconds last passed to `displayServiceDate`. `getUpdatedSchedule` reads it, so
     * that call sees whatever the user last picked.
     */
    private var serviceDate: Long? = null

    init {
        containerDistance.hint =
                if (unitConversionManager.distanceUnit == DistanceUnit.MILES)
                    root.context.getString(R.string.service_schedule_hint_miles)
                else root.context.getString(R.string.kilometers)
        milesEditText.doAfterTextChanged { validateActionButton() }
        // Defaults the date to now. This also runs the first validation, so the action starts
        // disabled while the distance is still empty.
        displayServiceDate(Date().time)
    }

    fun displayServiceDate(serviceDate: Long) {
        this.serviceDate = serviceDate
        serviceDateEditText.setText(dateFormat.format(Date(serviceDate)))
        validateActionButton()
    }

    fun updateVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        // The odometer is converted to the user's unit, rounded, then grouped by `#,###`. For
        // example, 12345.6 becomes 12346 and then "12,346". A null odometer shows "0".
        milesEditText.setText(decimalFormat.format(vehicle.odometer?.let { unitConversionManager.convert(it) }?.roundToInt() ?: 0))
        validateActionButton()
    }

    fun getUpdatedSchedule(serviceDistance: Int, distanceUnit: String, serviceItems: ArrayList<ServiceItem>?,
                           state: String): UpdatedServiceSchedule {
        // Every item shares the same timestamp, unit, typed distance and state. The field text
        // goes through `filterNonDigits` before `toInt`, which throws `NumberFormatException` if
        // the result is not a valid Int. Null `serviceItems` yields an empty list.
        val completedItems = serviceItems?.map { serviceItem ->
            CompletedItem(
                    TimeUtils.convertMillisToTimestamp(serviceDate),
                    serviceItem.itemId,
                    distanceUnit,
                    milesEditText.text.toString().filterNonDigits().toInt(),
                    state)
        } ?: emptyList()
        // `serviceDistance` is passed through unchanged; it is not the typed distance.
        return UpdatedServiceSchedule(completedItems, serviceDistance)
    }

    /**
     * Called after either field is set and after each edit of the distance, so the action tracks the latest contents.
     */
    private fun validateActionButton() {
        bottomViewPresenter.enableRight(!milesEditText.text.isNullOrBlank() && !serviceDateEditText.text.isNullOrBlank())
    }

    companion object {
        /**
         * Formatted with the device's default locale but always in month/day/year order.
         */
        private const val DATE_FORMAT = "MM/dd/yyyy"
        private const val MILEAGE_DECIMAL_FORMAT = "#,###"
    }

}
