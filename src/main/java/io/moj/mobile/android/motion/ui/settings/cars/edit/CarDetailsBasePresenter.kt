/*
 * Fills a vehicle details screen from a DecoratedVehicle and shows each value in its row of the
 * layout. The constructor and init block find every row by id and fetch the inner text view that
 * each row keeps under a shared child id. After that, setVehicleData stores the vehicle and runs
 * the per-field loaders in a fixed order. Read-only spec rows are hidden when their value is null
 * or empty. Editable rows instead show a placeholder string. Subclasses supply onClick, and they
 * can override the data, details and scroll entry points.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.helper.supportsVehicleImageApi
import io.moj.motion.base.util.accessibilityEnabled
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.widget.TouchPassthroughScrollView

import java.text.NumberFormat

/**
 * Owns no data until setVehicleData runs. Every loader reads the lateinit vehicle, so calling one
 * first throws UninitializedPropertyAccessException.
 */
abstract class CarDetailsBasePresenter(
    val root: View,
    val unitConversionManager: UnitConversionManager
): View.OnClickListener {

    companion object {
        /**
         * Shows the date with its year and no time of day, for the date-added row.
         */
        private const val DATE_FORMAT_WITH_YEAR =
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
    }

    lateinit var vehicle: DecoratedVehicle
    /**
     * This class never assigns or reads this property, so any subclass that reads it must set it
     * first.
     */
    lateinit var mojio: Mojio
    val carDetailsLayout = root.findViewById<View>(R.id.car_details_layout)
    val carBackground = root.findViewById<ImageView>(R.id.car_details_prism_background)
    val header = root.findViewById<View>(R.id.header)
    val carImage = root.findViewById<ImageView>(R.id.car_details_car_image)
    val carFigure = root.findViewById<ImageView>(R.id.car_details_car_figure)
    val camera = root.findViewById<ImageView>(R.id.car_details_camera)
    val editIcon = root.findViewById<ImageView>(R.id.car_details_edit)
    val nameLayout =
        root.findViewById<TextInputLayout>(R.id.car_detail_name_layout)
    /**
     * Each EditText and TextView below is assigned in init from its row layout's shared
     * asset_details_edit child, so the row ids must exist in the inflated layout.
     */
    val nameEdit: EditText
    val pinColorLayout =
        root.findViewById<View>(R.id.car_detail_pin_color_layout)
    val pinColorEdit: EditText
    val dateAddedLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_date_added_layout)
    val dateAddedEdit: TextView
    val makeLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_make_layout)
    val makeTextView: TextView
    val scrollView =
        root.findViewById<TouchPassthroughScrollView>(R.id.scrollview)
    val modelLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_model_layout)
    val modelTextView: TextView
    val yearLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_year_layout)
    val yearTextView: TextView
    val horsepowerLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_horsepower_layout)
    val horsepowerTextView: TextView
    val engineLayout =
        root.findViewById<LinearLayout>(R.id.car_detail_engine_layout)
    val engineTextView: TextView
    val fuelgradeLayout =
        root.findViewById<LinearLayout>(R.id.car_details_fuelgrade_layout)
    val fuelgradeTextView: TextView
    val licencePlateLayout =
        root.findViewById<View>(R.id.car_detail_licence_plate_layout)
    val licencePlateEdit: EditText
    val vinLayout =
        root.findViewById<TextInputLayout>(R.id.car_detail_vin_layout)
    val vinEdit: EditText
    val odometerLayout =
        root.findViewById<TextInputLayout>(R.id.car_detail_odometer_layout)
    val odometerEdit: EditText

    /**
     * Each row comes from the same row layout, so only the hint text differs per row. The display
     * rows use asset_details_hint, and the pin and plate rows use asset_details_edit_hint.
     */
    init {
        nameLayout.hint = root.context.getString(R.string.car_profile_car_name)
        nameEdit = nameLayout.findViewById(R.id.asset_details_edit)

        pinColorLayout.findViewById<TextView>(R.id.asset_details_edit_hint)
            .text = root.context.getString(R.string.common_profile_pin_color)
        pinColorEdit = pinColorLayout.findViewById(R.id.asset_details_edit)
        // The pin colour is only shown when vehicle images are not available
        pinColorLayout.visible(!root.context.getBoolean(R.bool.vehicle_image_enabled))

        dateAddedLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_date_added)
        // Read-only rows can take focus only while accessibility is on, so screen readers can stop
        // on them without adding focus stops for touch users.
        dateAddedLayout.isFocusable = root.context.accessibilityEnabled()
        dateAddedEdit = dateAddedLayout.findViewById(R.id.asset_details_edit)

        makeLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_make)
        makeLayout.isFocusable = root.context.accessibilityEnabled()
        makeTextView = makeLayout.findViewById(R.id.asset_details_edit)

        modelLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_model)
        modelLayout.isFocusable = root.context.accessibilityEnabled()
        modelTextView = modelLayout.findViewById(R.id.asset_details_edit)

        yearLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_year)
        yearLayout.isFocusable = root.context.accessibilityEnabled()
        yearTextView = yearLayout.findViewById(R.id.asset_details_edit)

        horsepowerLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_horsepower)
        horsepowerLayout.isFocusable = root.context.accessibilityEnabled()
        horsepowerTextView = horsepowerLayout.findViewById(R.id.asset_details_edit)

        engineLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_engine)
        engineLayout.isFocusable = root.context.accessibilityEnabled()
        engineTextView = engineLayout.findViewById(R.id.asset_details_edit)

        fuelgradeLayout.findViewById<TextView>(R.id.asset_details_hint)
            .text = root.context.getString(R.string.common_profile_fuelgrade)
        fuelgradeLayout.isFocusable = root.context.accessibilityEnabled()
        fuelgradeTextView = fuelgradeLayout.findViewById(R.id.asset_details_edit)

        licencePlateLayout.findViewById<TextView>(R.id.asset_details_edit_hint)
            .text = root.context.getString(R.string.car_profile_licence_plate)
        licencePlateEdit = licencePlateLayout.findViewById(R.id.asset_details_edit)

        vinLayout.hint = root.context.getString(R.string.car_profile_vin)
        vinEdit = vinLayout.findViewById(R.id.asset_details_edit)

        odometerLayout.hint = root.context.getString(R.string.car_profile_odometer)
        odometerEdit = odometerLayout.findViewById(R.id.asset_details_edit)
    }

    /**
     * The order matters: invalidateColors runs first and dereferences the decoration. Passing null
     * to onDetailsLoaded makes the spec rows use the vinDetails stored on the vehicle.
     */
    open fun setVehicleData(vehicle: DecoratedVehicle) {
        this.vehicle = vehicle

        invalidateColors()
        onCarNameLoaded()
        onDateAddedLoaded()
        onLicensePlateLoaded()
        onVinLoaded()
        onOdometerLoaded()
        onDetailsLoaded(null)
    }

    /**
     * createdOn goes straight to DateUtils.formatDateTime, which reads it as milliseconds since
     * the epoch.
     */
    internal fun onDateAddedLoaded() {
        val dateAdded = DateUtils.formatDateTime(
            root.context,
            vehicle.vehicle.createdOn,
            DATE_FORMAT_WITH_YEAR
        )
        // Wrapping in an Editable and calling toString yields the same text. A null format result
        // becomes the empty string, and setViewData then hides the row.
        setViewData(
            Editable.Factory.getInstance().newEditable(
                dateAdded ?: ""
            ).toString(),
            dateAddedLayout, dateAddedEdit
        )
    }

    /**
     * Make, model and year come from the supplied vinDetails when given, or else from the
     * vehicle's stored details. If both are null, those rows keep their previous state.
     */
    open fun onDetailsLoaded(vinDetails: VinDetails?) {
        if (vinDetails != null) {
            setViewData(vinDetails.make, makeLayout, makeTextView)
            setViewData(vinDetails.model, modelLayout, modelTextView)
            setViewData(vinDetails.year.toString(), yearLayout, yearTextView)
        } else {
            val vehicleDetails = vehicle.vehicle.vinDetails
            if (vehicleDetails != null) {
                setViewData(vehicleDetails.make, makeLayout, makeTextView)
                setViewData(vehicleDetails.model, modelLayout, modelTextView)
                setViewData(vehicleDetails.year.toString(), yearLayout, yearTextView)
            }
        }

        // Engine, horsepower and fuel grade are only updated when vinDetails is passed in. The
        // call from setVehicleData with null leaves them as they were.
        if (vinDetails != null) {
            setViewData(vinDetails.engine?.name, engineLayout, engineTextView)
            setViewData(vinDetails.engine?.maxHp, horsepowerLayout, horsepowerTextView)
            // Fall back to the fuel type when no fuel quality is known
            setViewData(
                if (vinDetails.engine?.fuelQuality.isNullOrEmpty()) vinDetails.engine?.fuelType else vinDetails.engine?.fuelQuality,
                fuelgradeLayout,
                fuelgradeTextView
            )
        }
    }

    /**
     * The scroll is posted so it runs after the pending layout pass, when the scroll view knows
     * its full content height.
     */
    open fun scrollToBottom(isScrollToBottom : Boolean){
        if(isScrollToBottom){
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /**
     * The visibility toggle decides whether the whole row (label and value) is shown: a null or
     * empty value hides it, and anything else shows it with the text.
     */
    private fun setViewData(
        data: String?,
        layout: LinearLayout,
        view: TextView
    ) {
        if (data.isNullOrEmpty()) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
            view.text = data
        }
    }


    /**
     * A missing plate shows the empty-plate string in the primary colour, as a prompt that reads
     * like an action.
     */
    internal fun onLicensePlateLoaded() {
        setValue(
            licencePlateEdit,
            vehicle.vehicle.licensePlate, R.string.car_profile_license_plate_empty,
            true
        )
    }

    /**
     * A null value shows hintRes instead. With setToHint it is styled in colorPrimary, and
     * otherwise in bodyTextTwoColor. A non-null value, even an empty string, is shown as is in
     * bodyTextOneColor.
     */
    private fun setValue(
        text: EditText, value: String?,
        @StringRes hintRes: Int, setToHint: Boolean = false
    ) {
        if (value == null) {
            if (setToHint) {
                text.text = Editable.Factory.getInstance().newEditable(getString(hintRes))
                text.setTextColor(text.context.resolveColorAttr(R.attr.colorPrimary))
            } else {
                text.setText(hintRes)
                text.setTextColor(root.context.resolveColorAttr(R.attr.bodyTextTwoColor))
            }
        } else {
            text.setText(value)
            text.setTextColor(root.context.resolveColorAttr(R.attr.bodyTextOneColor))
        }
    }

    /**
     * A VIN the device has detected locks the field: it is disabled and greyed out with no click
     * listener. Without one, taps on the field go to this presenter's onClick.
     */
    internal fun onVinLoaded() {
        setValue(vinEdit, vehicle.vehicle.vin, R.string.car_profile_vin_empty, true)
        if (TextUtils.isEmpty(vehicle.vehicle.detectedVIN)) {
            vinEdit.setOnClickListener(this)
        } else {
            vinEdit.setOnClickListener(null)
            vinEdit.isEnabled = false
            vinEdit.isClickable = false
            // This runs after setValue, so it overrides the colour setValue just applied.
            vinEdit.setTextColor(vinEdit.context.resolveColorRes(R.color.text_medium))
        }
    }

    /**
     * The shown name comes from VehicleUtils.normalizeVehicleName rather than the raw name field.
     */
    internal fun onCarNameLoaded() {
        nameEdit.text = Editable.Factory.getInstance()
            .newEditable(VehicleUtils.normalizeVehicleName(nameEdit.context, vehicle.vehicle))
    }

    internal fun onOdometerLoaded() {
        val odometerText: String
        // The stored odometer is converted into the current distance unit and rounded to a whole
        // number. A null odometer becomes 0. For example, a converted 12345.6 rounds to 12346.
        val odometerDistance = vehicle.vehicle.odometer?.let {
            Math.round(unitConversionManager.convert(it)).toInt()
        } ?: 0
        // A value is shown if it is real or was entered by the user. Otherwise the placeholder
        // prompt is shown, even when odometerDistance is nonzero.
        if (VehicleUtils.hasRealOdometerValue(vehicle.vehicle) || VehicleUtils.hasOdometerBeenSetByUser(
                vehicle.vehicle
            )
        ) {
            val distanceUnit = odometerEdit.context
                .getString(ContentUtils.getLabel(unitConversionManager.distanceUnit))
            // Grouping follows the app locale, so 12346 formats as "12,346" in English locales
            // before the unit label is added through the format string.
            val rawDistanceValue = NumberFormat
                .getNumberInstance(ResourceUtils.getLocale(root.context))
                .format(odometerDistance)

            odometerText = odometerEdit.context
                .getString(R.string.car_profile_odometer_format, rawDistanceValue, distanceUnit)
            odometerEdit.setText(Editable.Factory.getInstance().newEditable(odometerText))

            odometerEdit.setTextColor(vinEdit.context.resolveColorRes(R.color.text_medium))

            // Only a real reading locks the field. A user-entered value stays enabled so it can be
            // edited again.
            if (VehicleUtils.hasRealOdometerValue(vehicle.vehicle)) {
                odometerEdit.isEnabled = false
                odometerEdit.isClickable = false
            }
        } else {
            // The placeholder takes colorPrimary, matching the placeholder styling used by
            // setValue.
            odometerEdit.text =
                Editable.Factory.getInstance().newEditable(getString(R.string.car_profile_odometer_empty))
            odometerEdit.setTextColor(vinEdit.context.resolveColorAttr(R.attr.colorPrimary))
        }
    }

    /**
     * Both decoration and its color must be non-null whenever this runs, because the pin colour
     * row below dereferences them with !! in every branch.
     */
    internal fun invalidateColors() {
        // With the vehicle image API, the header background is plain white behind the image.
        // Otherwise it takes the vehicle's decoration colour.
        if (root.context.supportsVehicleImageApi()) {
            carBackground.setBackgroundColor(
                ContextCompat.getColor(
                    root.context,
                    android.R.color.white
                )
            )
        } else {
            carBackground.setBackgroundColor(
                vehicle.decoration!!.color!!.getColorValue(root.context)
            )
        }
        setVehicleImage(vehicle.decoration)

        // The pin row shows the colour's name plus a circle drawable tinted to the same colour
        // value used for the background.
        pinColorEdit.text = Editable.Factory.getInstance()
            .newEditable(getString(vehicle.decoration!!.color!!.stringResId))
        // The tint is applied with also, so the tinted drawable is the one passed on to the
        // compound drawable call.
        val drawable = ContextCompat.getDrawable(
            root.context,
            R.drawable.shape_circle_solid_black_20dp
        )!!
            .also {
                it.setTint(vehicle.decoration!!.color!!.getColorValue(root.context))
            }
        pinColorEdit.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // The dp sizes are converted to pixels and rounded, giving 15dp between the swatch and the
        // text. Only the left padding changes to 4dp, and the other three sides keep their current
        // values.
        pinColorEdit.compoundDrawablePadding =
            Math.round(ViewUtils.dpToPx(root.resources, 15f))
        pinColorEdit.setPadding(
            Math.round(ViewUtils.dpToPx(root.resources, 4f)),
            pinColorEdit.paddingTop,
            pinColorEdit.paddingRight,
            pinColorEdit.paddingBottom
        )
    }

    /**
     * Resolves against the root view's context, the same context used for every other resource
     * lookup here.
     */
    protected fun getString(@StringRes stringRes: Int): String =
        root.context.getString(stringRes)

    /**
     * The edit icon shows only when the vehicle image API is supported. Without it, a fixed sedan
     * figure sits on a white-tinted circle, whatever the decoration.
     */
    fun setVehicleImage(decoration: DecoratedVehicle.Decoration?) {
        editIcon.visible(root.context.supportsVehicleImageApi())
        if (!root.context.supportsVehicleImageApi()) {
            carFigure.setImageResource(R.drawable.mk_car_sedan_online)
            carFigure.setBackgroundResource(R.drawable.shape_circle_solid_black_80dp)
            carFigure.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }

}
