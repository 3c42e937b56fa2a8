/*
 * View model for one vehicle's glovebox document categories. It derives the title, background
 * color and model icon from the shared asset-device map LiveData, keyed by vehicleId. At
 * construction it loads the stored vehicle image URL on the IO context. It then merges that URL
 * with the icon into one image value. Choosing a category emits a one-shot event carrying the
 * vehicle id, its display name and the category.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxInteractor
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.launchSilent
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.core.ImageVO
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.enabledCategories
import io.moj.motion.base.helper.supportsVehicleImageApi
import io.moj.motion.base.util.livedata.CombineLatestLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentCategoriesVM(
    private val context: Context,
    private val vehicleId: String,
    assetDeviceInteractor: AssetDeviceInteractor,
    private val gloveBoxInteractor: GloveBoxInteractor
) : BaseVM() {

    private val _assetDeviceMap = assetDeviceInteractor.assetDeviceMapLive

    val title: LiveData<String?> = Transformations.map(_assetDeviceMap) { assetDeviceMap ->
        VehicleUtils.normalizeVehicleName(context, assetDeviceMap.getAsset(vehicleId)?.vehicle?.vehicle)
    }

    val carBackgroundColor: LiveData<Int> = Transformations.map(_assetDeviceMap) { assetDeviceMap ->
        if (context.supportsVehicleImageApi())
            // With the image API supported the background is plain white; otherwise it takes the
            // vehicle decoration's color.
            ContextCompat.getColor(context, android.R.color.white)
        else
            assetDeviceMap.getAsset(vehicleId)?.vehicle?.decoration!!.color!!.getColorValue(context)
    }

    @VisibleForTesting
    val _carImageUrl = MutableLiveData<String>()

    @VisibleForTesting
    val _carImageResId: LiveData<Int> =
        Transformations.map(_assetDeviceMap) { assetDeviceMap ->
            assetDeviceMap.getAsset(vehicleId)?.vehicle?.decoration!!.model?.onlineIconId ?: 0
        }

    // Prefers the remote image URL; falls back to the bundled model icon when the image API is unsupported
    val carImage: LiveData<ImageVO?> =
        CombineLatestLiveData(_carImageUrl, _carImageResId) { url: String?, resId: Int? ->
            when {
                !url.isNullOrBlank() -> ImageVO.Url(url)
                // A null url means the load has not finished, so nothing is shown yet. After a
                // failed or empty load url is "", so with resId 7 and no image API support this
                // gives Resource(7). With the API supported, "" gives null.
                !context.supportsVehicleImageApi() && (url != null && resId != null) -> ImageVO.Resource(
                    resId
                )
                else -> null
            }
        }

    val documentCategories: LiveData<List<DocumentCategory>> =
        MutableLiveData<List<DocumentCategory>>().apply {
            // The list is computed once, at construction, and is not refreshed afterwards.
            value = DocumentCategory.enabledCategories(context)
        }

    private val _openDocumentCategoryEvent = SingleLiveEvent<OpenDocumentCategoryEvent>()
    val openDocumentCategoryEvent: LiveData<OpenDocumentCategoryEvent> =
        _openDocumentCategoryEvent

    init {
        // Starts the image load as soon as the view model exists; the returned Job is not kept.
        loadVehicleImage()
    }

    fun openDocumentCategory(category: DocumentCategory) {
        viewModelScope.launchSilent {
            // Reads the map's current value, so the name is empty if the map has not emitted yet
            // or lacks this vehicle.
            _openDocumentCategoryEvent.value = OpenDocumentCategoryEvent(
                assetId = vehicleId,
                assetName = _assetDeviceMap.value?.getAsset(vehicleId)?.vehicle?.vehicle?.let {
                    VehicleUtils.normalizeVehicleName(context, it)
                }.orEmpty(),
                category = category
            )
        }
    }

    private fun loadVehicleImage(): Job = viewModelScope.launch {
        val storedVehicleImage = withContext(CoroutineContextProvider.io) {
            gloveBoxInteractor.getVehicleImage(vehicleId)
        }
        when (storedVehicleImage) {
            is BaseResult.Success -> {
                // A missing URL is stored as "" rather than left null, so carImage can fall back
                // to the bundled icon.
                _carImageUrl.value = storedVehicleImage.data?.url ?: ""
            }

            is BaseResult.Error -> {
                // An error result is treated the same as having no image. Any other result leaves
                // the URL unset, so carImage stays null.
                _carImageUrl.value = ""
            }

            else -> {}
        }
    }

    /**
     * Payload for the one-shot category event; assetName may be empty.
     */
    data class OpenDocumentCategoryEvent(
        val assetId: String,
        val assetName: String,
        val category: DocumentCategory
    )
}
