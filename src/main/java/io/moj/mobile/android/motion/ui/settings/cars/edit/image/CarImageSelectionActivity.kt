/*
 * Shows the image-selection flow for one vehicle. The vehicle is looked up in the asset-device map
 * loader, and the activity routes to a picker or a selection fragment depending on whether the
 * vehicle's VIN year, make and model are known and matched by the server. onCreate starts the
 * loader, and its first result drives the rest. The vehicles lookup runs behind a progress dialog
 * tagged "ProgressDialogFragment", which every later branch dismisses by that tag. A chosen image
 * arrives through onUpdateVehicle. It is written into the shared VehiclesStorage, and the whole
 * storage container is uploaded as JSON. The network callbacks hold the activity only weakly.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import com.google.gson.Gson
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.photoPicker.CarPhotoPickerFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.util.weak
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ProgressDialogFragment
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupActionBar
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/**
 * onVehicleImageNotSupported looks up this same literal tag to avoid stacking a second copy of the
 * dialog.
 */
private const val DIALOG_VEHICLE_NOT_SUPPORTED = "dialog_vehicle_not_supported"

class CarImageSelectionActivity : BaseActivity(), AssetDeviceMapLoaderCallbacks.Listener,
    CarPhotoPickerFragment.OnVehicleSelectedListener {

    companion object {

        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_FLOW_TRIGGERED = "EXTRA_FLOW_TRIGGERED"

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        const val LAUNCH_MODE_ON_APP_START = 10

        fun newIntent(context: Context, vehicleId: String, flowTriggered: Boolean = false) = Intent(context,
            CarImageSelectionActivity::class.java).apply {
            putExtra(EXTRA_VEHICLE_ID, vehicleId)
            putExtra(EXTRA_FLOW_TRIGGERED, flowTriggered)
        }


        private const val REQUEST_CODE_VEHICLE_MODEL = 0
        private const val LOADER_ID_VEHICLE = 1

        private const val TAG_DIALOG_NO_VIN = "TAG_DIALOG_NO_VIN"

        private val TAG = CarImageSelectionActivity::class.java.simpleName

    }


    private var decoratedVehicle: DecoratedVehicle? = null

    private val vehicleId: String by lazy {
        // Throws if the intent lacks the extra, so the activity has to be started through
        // newIntent.
        intent.getStringExtra(EXTRA_VEHICLE_ID)!!
    }
    private val flowTriggered: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_FLOW_TRIGGERED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, null)
        // The callbacks report back through onAssetDeviceMapLoaded on this activity.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks.newInstance(this, this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Only the first delivery acts. Later reloads are ignored, so fragments are not added
        // again and the network check does not repeat.
        if (isFirstLoad) {
            // This is null if the map or the asset for vehicleId is missing. The three VIN fields
            // below then are null too, and the flow falls to the manual picker.
            decoratedVehicle = assetDeviceMap
                ?.getAsset(vehicleId)
                ?.vehicle
            val carYear = decoratedVehicle
                ?.vehicle
                ?.vinDetails
                ?.year
                ?.toString()
            val carMake = decoratedVehicle
                ?.vehicle
                ?.vinDetails
                ?.make
            val carModel = decoratedVehicle
                ?.vehicle
                ?.vinDetails
                ?.model
            // When launched by the flow helper and no image is stored yet, an empty placeholder
            // image is saved. This lets the helper's check count the vehicle as done.
            // finishAfterUpdate is false, so the activity stays open and a failed save shows no
            // dialog.
            if (flowTriggered) {
                val vehicle = VehiclesStorage.getVehicle(vehicleId)

                val vehicleImage = vehicle?.vehicleImage
                if (vehicleImage == null) {
                    updateVehicle(
                        VehiclesStorage.Vehicle.VehicleImage(),
                        finishAfterUpdate = false,
                        updateSuccess = false
                    )
                }

            }
            // All three VIN values must be present. For example, year 2018 with make and model set
            // triggers the server check, while a missing model goes straight to
            // onRequestVehicleModel.
            if (carYear != null && carMake != null && carModel != null) {
                val dialog = ProgressDialogFragment.newInstance(getString(R.string.loading), false)
                // The tag must match the literal used by the dismiss lookups in
                // onValidMakeModelYear, onRequestVehicleModel and showErrorDialog.
                dialog.show(supportFragmentManager, "ProgressDialogFragment")
                val api = getDefaultScope().get<MojioClient>().sfApi
                val call = api?.vehicles(carYear, carModel, carMake)
                call?.enqueue(GetVehiclesCallback(this, carYear, carMake, carModel))
            } else {
                onRequestVehicleModel()
            }
        }
    }

    /**
     * Called after a manual make/year/model choice. It passes true as the first addFragment flag,
     * unlike the other addFragment calls here.
     */
    override fun onVehicleSelected(make: String, year: String, model: String) {
        addFragment(FRAGMENT_CONTAINER_RES_ID,
            CarImageSelectionFragment.newInstance(year, make, model, vehicleId), true, false)
    }


    /**
     * Returns whatever fragment sits in the content container, or null if it is empty. The cast is
     * unchecked against BaseFragment.
     */
    override fun getFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment?
    }

    /**
     * Reached only when the server returned a non-empty vehicle list for the VIN data.
     */
    private fun onValidMakeModelYear(carMake: String, carModel: String, carYear: String) {
        val dialogFragment = supportFragmentManager.findFragmentByTag("ProgressDialogFragment") as? ProgressDialogFragment
        dialogFragment?.dismissAllowingStateLoss()
        // The resource flag picks the path. When it is set, the photo picker opens with true.
        // Otherwise the selection fragment opens directly for the known year/make/model.
        if (getBoolean(R.bool.vehicle_image_enabled)) {
            addFragment(FRAGMENT_CONTAINER_RES_ID,
                CarPhotoPickerFragment.newInstance(vehicleId, true), false, false)
        } else {
            addFragment(FRAGMENT_CONTAINER_RES_ID,
                CarImageSelectionFragment.newInstance(carYear, carMake, carModel, vehicleId), false, false)
        }
    }

    /**
     * Fallback path, used when VIN data is missing, the lookup returned nothing usable, or the
     * response was not successful. The picker opens with false.
     */
    private fun onRequestVehicleModel() {
        val dialogFragment = supportFragmentManager.findFragmentByTag("ProgressDialogFragment") as? ProgressDialogFragment
        dialogFragment?.dismissAllowingStateLoss()
        addFragment(FRAGMENT_CONTAINER_RES_ID,
            CarPhotoPickerFragment.newInstance(vehicleId, false), false, false)
    }

    /**
     * With finish false, the positive button dismisses any progress dialog and goes back. With
     * finish true, it closes the activity.
     */
    private fun showErrorDialog(title: Int, message: Int, buttonText: String = getString(R.string.ok),
                                tag: String = TAG_DIALOG_NO_VIN, finish: Boolean = false) {
        AlertDialogFragment.newInstance(title, getString(message), buttonText, null, null, true).apply {
            setOnClickListener(DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (!finish) {
                        val dialogFragment = supportFragmentManager.findFragmentByTag("ProgressDialogFragment") as? ProgressDialogFragment
                        dialogFragment?.dismissAllowingStateLoss()
                        onBackPressed()
                    } else {
                        finish()
                    }
                }
            })
            show(supportFragmentManager, tag)
        }
    }

    fun onVehicleImageNotFound() {
        showErrorDialog(
            R.string.car_profile_error_unable_to_find_image_title,
            R.string.car_profile_error_unable_to_find_image_description
        )
    }

    fun onVehicleImageNotSupported() {
        // Guards against a second unsupported dialog when this is called again while one is
        // showing.
        val fragment = supportFragmentManager.findFragmentByTag("dialog_vehicle_not_supported")
        if (fragment == null) {
            showErrorDialog(R.string.car_image_picker_unsupported_title, R.string.car_image_picker_unsupported_message,
                getString(R.string.cont), "dialog_vehicle_not_supported", true)
        }
    }

    /**
     * Saves a complete image record and finishes the activity once the upload succeeds.
     * updateSuccess only decides whether the analytics event fires.
     */
    fun onUpdateVehicle(make: String, year: String, model: String, imageUrl: String, imageHex: String,
                        updateSuccess: Boolean) {
        updateVehicle(
            VehiclesStorage.Vehicle.VehicleImage(imageUrl, imageHex, year, model, make),
            finishAfterUpdate = true,
            updateSuccess = updateSuccess
        )
    }

    private fun updateVehicle(
        vehicleImage: VehiclesStorage.Vehicle.VehicleImage,
        finishAfterUpdate: Boolean,
        updateSuccess: Boolean
    ) {
        // Reuses the stored entry for this vehicle, or creates one keyed by vehicleId.
        val vehiclesStorage = VehiclesStorage
        val vehicle = vehiclesStorage
            .getVehicle(vehicleId)
            ?: VehiclesStorage.Vehicle().apply {
                this.vehicleId = this@CarImageSelectionActivity.vehicleId
            }
        // Icon and color are overwritten on every save from the loaded decoration. They become
        // null if the loader has not delivered.
        vehicle.icon = decoratedVehicle?.decoration?.model?.storageKey
        vehicle.color = decoratedVehicle?.decoration?.color?.key
        vehicle.vehicleImage = vehicleImage


        // The entry is put into storage before serialising, so the uploaded JSON holds every
        // stored vehicle, not just this one.
        vehiclesStorage.addVehicle(vehicle)
        val userId = Preference.PRIMARY_USER.getValue(this)
        val gson = getDefaultScope().get<Gson>()
        val json = gson.toJson(vehiclesStorage.container)
        // Throws if the client has no v1 API instance.
        val api = getDefaultScope().get<MojioClient>().v1Api!!
        val call = api.updateStorage(Resource.USER.path, userId, "Motion.Vehicles", json)
        // The storage key passed here matches the key in the updateStorage call above.
        call.enqueue(StorageUpdateDataPersistingCallback(
            this,
            "Motion.Vehicles",
            OnGetVehicleStorageCallback(this, finishAfterUpdate, updateSuccess)
        ))
    }

    private fun onFailure(t: Throwable) {
        // IOException is how Retrofit reports transport failures, so it gets the network message.
        // Any other throwable gets the server message.
        if (t is IOException) {
            showErrorDialog(R.string.dialog_network_error_title, R.string.dialog_network_error_message)
        } else {
            showErrorDialog(R.string.dialog_network_error_title, R.string.error_server_long)
        }
    }

    /**
     * finishAfterUpdate separates a user-chosen image (true) from the placeholder save (false).
     * updateSuccess gates the success analytics event.
     */
    private class OnGetVehicleStorageCallback(
        parent: CarImageSelectionActivity,
        val finishAfterUpdate: Boolean,
        val updateSuccess: Boolean
    ) : LoggingCallback<String>(parent.baseContext, parent.TAG) {

        /**
         * The weak reference keeps a pending call from holding a destroyed activity. Once it has
         * been collected, results are dropped.
         */
        private val parent: CarImageSelectionActivity? by weak(parent)

        /**
         * A failed storage update of a selected image shows an error dialog; a failed placeholder
         * update shows nothing.
         */
        override fun onCallbackFailure(call: Call<String>, t: Throwable) {
            if (finishAfterUpdate) {
                parent?.onFailure(t)
            }
        }

        override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
            if (updateSuccess) {
                parent?.trackEvent(Event.ONBOARDING_CARCOLORPICKER_SUCCESS)
            }
            if (finishAfterUpdate) {
                parent?.finish()
            }
        }
    }

    /**
     * The type parameter is left open because the body is only tested as a list.
     */
    private class GetVehiclesCallback<T>(
        parent: CarImageSelectionActivity,
        private val year: String,
        private val make: String,
        private val model: String
    ) : LoggingCallback<T>(parent.baseContext, parent.TAG) {

        private val parent: CarImageSelectionActivity? by weak(parent)

        override fun onCallbackFailure(call: Call<T>, t: Throwable) {
            parent?.onFailure(t)
        }

        override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
            // A successful response whose body is a non-empty list counts as a match. An empty
            // list, a non-list body or an HTTP error falls back to the manual picker.
            if (response.isSuccessful && (response.body() as? List<*>)?.isNotEmpty() == true) {
                parent?.onValidMakeModelYear(make, model, year)
            } else {
                parent?.onRequestVehicleModel()
            }
        }

    }

}
