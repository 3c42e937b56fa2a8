/*
 * Holds the home screen's UI state as LiveData: the selected asset, the bottom-sheet panel state,
 * whether the overview is ready, the current trip, the trip-completed vehicle id and the
 * interactor's asset-device map. Each has a setter that writes its private MutableLiveData.
 * Contextual card data reaches observers only while the panel is not dragging or settling. It also
 * keeps this device's registration with the bootstrap backend up to date. getDeviceInfo fetches
 * the stored record and then either registers the device or updates it, once for the new sender id
 * and once for the old, storing each returned terminal UUID under its own preference.
 */
package io.moj.mobile.android.motion.ui.home

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageInfo
import android.os.Build
import android.os.LocaleList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.bootstrap.BootstrapDataSource
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsHolder
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.getDistinct
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit
import io.moj.motion.base.util.livedata.ConsumableEvent
import io.moj.motion.data.model.bootstrap.DeviceInfo
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeVM(
    assetDeviceInteractor: AssetDeviceInteractor,
    userInteractor: UserInteractor,
    private val bootstrapDataSource: BootstrapDataSource,
    private val mApplication: Application
) : BaseVM() {
    private val _assetDeviceMap: LiveData<AssetDeviceMap> = assetDeviceInteractor.assetDeviceMapLive
    val assetDeviceMap: LiveData<AssetDeviceMap> = _assetDeviceMap
    /**
     * Read once at construction; prepareDeviceInfo takes the first and last name from it and sends
     * empty strings when the user or a name is null.
     */
    val user: User? = userInteractor.getUser()

    private val _selectedAsset = MutableLiveData<Asset>()
    var selectedAsset: LiveData<Asset> = _selectedAsset
    private val _panelState = MutableLiveData<Int>()
    var panelState: LiveData<Int> = _panelState

    private val _contextualCardDataEvent = MutableLiveData<ConsumableEvent<ContextualCardsHolder.Data?>>()
    /**
     * Source the card stream switches to while the sheet is moving, so card updates posted during
     * a drag are not delivered until the panel reaches another state.
     */
    private val _emptyContextualCardData = MutableLiveData<ConsumableEvent<ContextualCardsHolder.Data?>>()
    /**
     * Re-picks its source only when the distinct panel state changes. For example, STATE_DRAGGING
     * selects the empty source and a later STATE_EXPANDED switches back, at which point the latest
     * event in _contextualCardDataEvent is delivered again.
     */
    val contextualCardDataEvent = Transformations.switchMap(_panelState.getDistinct()) { panelState ->
        when (panelState) {
            BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> _emptyContextualCardData
            else -> _contextualCardDataEvent
        }
    }
    private val _overviewReady = MutableLiveData<Boolean>()
    var overviewReady: LiveData<Boolean> = _overviewReady

    private val _currentTrip = MutableLiveData<Trip>()
    var currentTrip: LiveData<Trip> = _currentTrip

    private val _onTripCompleted = MutableLiveData<String>()
    var onTripCompleted: LiveData<String> = _onTripCompleted

    fun setSelectedAsset(asset: Asset?) {
        _selectedAsset.value = asset
    }

    fun setPanelState(newState: Int) {
        _panelState.value = newState
    }

    fun contextualCardDataUpdate(data: ContextualCardsHolder.Data?) {
        _contextualCardDataEvent.value = ConsumableEvent(data)
    }

    fun setOverviewReady() {
        _overviewReady.value = true
    }

    fun setCurrentTrip(trip: Trip?) {
        _currentTrip.value = trip
    }

    fun setTripCompleted(vehicleId: String?) {
        _onTripCompleted.value = vehicleId
    }

    /**
     * Forces the content-provider-backed map to reload by calling its onChanged directly.
     */
    fun invalidateAssetDeviceMap() {
        (_assetDeviceMap as ContentProviderLiveData).onChanged()
    }

    /**
     * Builds the payload sent on both register and update. useNewSenderId picks which pair of
     * preferences supplies terminalToken and terminalId, so one call per sender id gives two
     * distinct records.
     */
    fun prepareDeviceInfo(useNewSenderId: Boolean): DeviceInfo {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Falls back to an empty terminal name when the device reports no Bluetooth adapter.
        val deviceName = if (adapter != null) adapter.name else ""
        val firstName: String = user?.firstName.orEmpty()
        val lastName: String = user?.lastName.orEmpty()
        val appToken = if (useNewSenderId) {
            Preference.FIREBASE_UUID.getValue(mApplication)
        } else {
            Preference.FIREBASE_UUID_FOR_OLD_SENDER_ID.getValue(mApplication)
        }
        val fcmInstanceId = if (useNewSenderId) {
            Preference.FCM_INSTANCE_ID.getValue(mApplication)
        } else {
            Preference.FCM_INSTANCE_ID_FOR_OLD_SENDER_ID.getValue(mApplication)
        }
        val packageInfo: PackageInfo = mApplication.packageManager
            .getPackageInfo(mApplication.applicationInfo.packageName, 0)
        val version = packageInfo.versionName

        // METRIC is sent as the enum name and any other unit as the imperial string resource.
        // shouldUpdateConfig derives the value the same way so the two compare like for like.
        var getMeasureUnit: MeasurementUnit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(mApplication))!!
        val unitOfMeasurement =
            if (getMeasureUnit == MeasurementUnit.METRIC) getMeasureUnit.name else mApplication.getString(R.string.settings_general_unit_imperial)


        // Uses only the language code of the first preferred locale on API 24 and up, and of the
        // default Locale below that. For example, a French device sends "fr".
        var getLocale: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0).language
        } else {
            Locale.getDefault().language
        }

        val terminalSource = mApplication.getString(R.string.app_name)
        val terminalTypeName = mApplication.getString(R.string.bootstrap_terminal_type)
        val terminalOsName = mApplication.getString(R.string.bootstrap_terminal_os)

        return DeviceInfo(
            terminalName = deviceName,
            terminalToken = appToken,
            firstName = firstName,
            lastName = lastName,
            appVersion = version,
            appName = terminalSource,
            terminalOS = terminalOsName,
            locale = getLocale,
            unitOfMeasurement = unitOfMeasurement,
            terminalId = fcmInstanceId,
            terminalType = terminalTypeName
        )
    }

    // Registers the device once for the new and once for the old sender id.
    private fun registerDevice() {
        // Both registrations run as separate coroutines with no fixed order. Each does its network
        // call on the io context and then stores its result under a different preference, so
        // neither overwrites the other.
        viewModelScope.launch {
            val deviceInfoResponseResult = withContext(CoroutineContextProvider.io) {
                bootstrapDataSource.registerDeviceInfo(prepareDeviceInfo(true))
            }
            handleDeviceInfoUpdateResponse(deviceInfoResponseResult, Preference.TERMINAL_UUID)
        }

        viewModelScope.launch {
            val deviceInfoResponseResult = withContext(CoroutineContextProvider.io) {
                bootstrapDataSource.registerDeviceInfo(prepareDeviceInfo(false))
            }
            handleDeviceInfoUpdateResponse(
                deviceInfoResponseResult,
                Preference.TERMINAL_UUID_FOR_OLD_SENDER_ID
            )
        }
    }

    /**
     * The given terminalUUID is sent for the new sender id; the stored old-sender terminalUUID is
     * sent for the old sender id. Each result is stored under its own preference.
     */
    private fun updateDevice(terminalUUID: String) {
        // The new-sender update reuses the UUID that the caller got from the backend lookup.
        viewModelScope.launch {
            val deviceInfoResponseResult = withContext(CoroutineContextProvider.io) {
                bootstrapDataSource.updateDeviceInfo(terminalUUID, prepareDeviceInfo(true))
            }
            handleDeviceInfoUpdateResponse(deviceInfoResponseResult, Preference.TERMINAL_UUID)
        }

        viewModelScope.launch {
            val deviceInfoResponseResult = withContext(CoroutineContextProvider.io) {
                // This preference is read on the io context. If no old-sender UUID has been stored
                // yet, the old sender id is registered fresh instead of updated.
                val oldTerminalUUID = Preference.TERMINAL_UUID_FOR_OLD_SENDER_ID.getValue(mApplication)
                if (oldTerminalUUID.isNullOrEmpty()) {
                    bootstrapDataSource.registerDeviceInfo(prepareDeviceInfo(false))
                } else {
                    bootstrapDataSource.updateDeviceInfo(oldTerminalUUID, prepareDeviceInfo(false))
                }
            }
            handleDeviceInfoUpdateResponse(
                deviceInfoResponseResult,
                Preference.TERMINAL_UUID_FOR_OLD_SENDER_ID
            )
        }
    }

    /**
     * On Success, stores the returned terminalUUID in the given preference, which may be null if
     * the data or its UUID is null. On Error, the preference is left unchanged.
     */
    private fun handleDeviceInfoUpdateResponse(
        deviceInfoResponseResult: BaseResult<DeviceInfo>,
        prefToUpdate: Preference
    ) {
        if (deviceInfoResponseResult is BaseResult.Success) {
            prefToUpdate.setValue(
                mApplication, deviceInfoResponseResult.data?.terminalUUID
            )
        } else if (deviceInfoResponseResult is BaseResult.Error) {

        }
    }

    /**
     * Entry point for the sync. On Success with a terminalUUID, it calls updateDevice only when
     * the unit or locale has changed, and otherwise does nothing. On Error, it registers both
     * sender ids.
     */
    fun getDeviceInfo(terminalId: String) {
        viewModelScope.launch {
            val deviceInfoResponseResult = withContext(CoroutineContextProvider.io) {
                bootstrapDataSource.getDeviceInfo(terminalId)
            }
            if (deviceInfoResponseResult is BaseResult.Success) {
                deviceInfoResponseResult.data?.terminalUUID?.let { terminalUUID ->
                    if (shouldUpdateConfig(
                            deviceInfoResponseResult.data!!
                        )
                    ) {
                        updateDevice(
                            terminalUUID
                        )
                    }
                }
            } else if (deviceInfoResponseResult is BaseResult.Error) {
                registerDevice()
            }
        }

    }

    /**
     * Returns true when the unit of measurement or the locale language now differs from the stored
     * record, ignoring case. For example, a stored "METRIC" and "en", with the app now metric and
     * the device language "fr", gives true because of the locale alone.
     */
    private fun shouldUpdateConfig(
        prevUpdatedDeviceInfo: DeviceInfo
    ): Boolean {
        val currentUnitOfMeasurement = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(mApplication))
        val unitOfMeasurement =
            if (currentUnitOfMeasurement == MeasurementUnit.METRIC) currentUnitOfMeasurement.name else mApplication.getString(R.string.settings_general_unit_imperial)

        val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0).language
        } else {
            Locale.getDefault().language
        }
        return !unitOfMeasurement.equals(
            prevUpdatedDeviceInfo.unitOfMeasurement, ignoreCase = true
        ) || !currentLocale.equals(prevUpdatedDeviceInfo.locale, ignoreCase = true)
    }
}
