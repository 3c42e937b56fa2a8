/*
 * Wires the car-profile edit view on top of CarDetailsBasePresenter. Editable fields are made
 * clickable but not focusable in touch mode, so a tap goes to onClick. onClick hands the current
 * vehicle value to a Listener dialog instead of allowing inline editing. A TextWatcher on the name
 * field switches the hint and its style between the normal and error strings as the text turns
 * blank or non-blank. setVehicleImage chooses between a remotely loaded car image and a fallback
 * figure, depending on whether the context supports the vehicle image API.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.squareup.picasso.Picasso
import io.moj.java.sdk.model.values.Odometer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.helper.supportsVehicleImageApi
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.util.accessibilityEnabled
import org.koin.android.ext.android.getDefaultScope

class CarProfileEditPresenter(root: View, val listener: Listener, unitConversionManager: UnitConversionManager) : CarDetailsBasePresenter(root, unitConversionManager), View.OnClickListener {
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local target could be
     * garbage-collected before the image arrives.
     */
    private val onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)
    /**
     * Implemented by the host screen; the presenter only forwards taps here and performs no edits
     * itself.
     */
    interface Listener {
        fun editImage()
        fun showEditCarNameDialog(name: String)
        fun showPinColorsList(selectedColor: AssetColor?)
        fun showEditOdometerDialog(odometer: Odometer?)
        fun showEditVinDialog(vin: String)
        fun showSetLicencePlateDialog(licence: String)
        fun updateVehicleStorage(decoratedVehicle: DecoratedVehicle)
        fun showPhotoOptions(requestCode: Int)
    }

    init {
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // Each branch fires only when the hint currently shows the other string, so
                // repeated edits do not reapply it. For example, clearing "Civic" to "" while the
                // hint reads the car-name label switches to the must-enter-name error hint. Typing
                // "C" afterwards switches back.
                if (s!!.isBlank() && nameLayout.hint == root.context.getString(R.string.car_profile_car_name)) {
                    nameLayout.hint = root.context.getString(R.string.car_profile_must_enter_name)
                    nameLayout.setHintTextAppearance(R.style.AppTheme_TextInputLayout_Hint_Error)
                } else if (!s.isBlank() && nameLayout.hint == root.context.getString(R.string.car_profile_must_enter_name)) {
                    nameLayout.hint = root.context.getString(R.string.car_profile_car_name)
                    nameLayout.setHintTextAppearance(R.style.AppTheme_TextInputLayout_HintDark)

                }
            }
        })
        // Handles the keyboard action on the name field, using the details layout passed in
        // alongside it.
        nameEdit.setOnEditorActionListener(CarEditActionListener(root.context, nameEdit, this.carDetailsLayout))
        editIcon.setOnClickListener(this)
        camera.setOnClickListener(this)
        // Without this, the first tap would focus the field and open the keyboard instead of
        // reaching onClick.
        nameEdit.isFocusableInTouchMode = false
        nameEdit.setOnClickListener(this)
        pinColorEdit.isFocusableInTouchMode = false
        pinColorEdit.setOnClickListener(this)
        // The date added is display-only, so it is neither enabled nor clickable.
        dateAddedEdit.isEnabled = false
        dateAddedEdit.isClickable = false
        licencePlateEdit.isFocusableInTouchMode = false
        licencePlateEdit.setOnClickListener(this)
        vinEdit.isFocusableInTouchMode = false
        vinEdit.setOnClickListener(this)
        odometerEdit.isFocusableInTouchMode = false
        odometerEdit.setOnClickListener(this)
        header.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when {
            // Matched by view identity; the header and the edit icon both open the image editor.
            v === header || v === editIcon -> listener.editImage()
            v === camera ->
                //TODO: close keyboard if needed, add option to select between camera and gallery and implement
                Toast.makeText(v.context, "to be implemented", Toast.LENGTH_SHORT).show()
            // A null name is passed as "", so the dialogs always receive a non-null string.
            v === nameEdit -> listener.showEditCarNameDialog(vehicle.vehicle.name ?: "")
            // The decoration!! assertion throws a NullPointerException if the vehicle has no
            // decoration.
            v === pinColorEdit -> listener.showPinColorsList(vehicle.decoration!!.color)
            v === licencePlateEdit -> listener.showSetLicencePlateDialog(vehicle.vehicle.licensePlate ?: "")
            v === vinEdit ->
                //allow changing only if not auto-detected
                if (TextUtils.isEmpty(vehicle.vehicle.detectedVIN)) {
                    listener.showEditVinDialog(vehicle.vehicle.vin ?: "")
                }
            v === odometerEdit -> {
                val odometer = vehicle.vehicle.odometer
                // Passes null unless the user set the odometer, so a value that is only reported
                // is shown as unset.
                listener.showEditOdometerDialog(if (odometer == null || !VehicleUtils.hasOdometerBeenSetByUser(vehicle.vehicle)) null else odometer)
            }
        }
    }

    fun setVehicleImage(url: String?, decoration: DecoratedVehicle.Decoration?) {
        //IMAGE_API
        if (root.context.supportsVehicleImageApi()) {
            editIcon.visibility = View.VISIBLE
            carImage.visibility = View.VISIBLE
            // Focusable only when accessibility is on, so screen readers can reach the image.
            carImage.isFocusable = root.context.accessibilityEnabled()
            // INVISIBLE, not GONE, so the hidden views keep their layout space.
            carBackground.visibility = View.INVISIBLE
            carFigure.visibility = View.INVISIBLE
            if (url != null) {
                // Picasso comes from the app's Koin default scope and loads the image
                // asynchronously into the retained target.
                root.context.app.getDefaultScope().get<Picasso>()
                    .load(url)
                    .into(onVehicleImageLoadedTarget)
            } else {
                // A null url shows the built-in no-image drawable instead.
                carImage.setImageResource(R.drawable.img_no_car_image_dashboard)
            }
        } else {
            // Without image API support, the car figure and background replace the image, and the
            // edit icon is hidden.
            editIcon.visibility = View.INVISIBLE
            carImage.visibility = View.INVISIBLE
            carFigure.visibility = View.VISIBLE
            carFigure.isFocusable = root.context.accessibilityEnabled()
            carBackground.visibility = View.VISIBLE
        }
    }


}
