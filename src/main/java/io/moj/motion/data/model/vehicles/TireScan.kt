/*
 * Describes a tire scan document with asset ids, image URI, owner and timestamps; every field has
 * a default except tireScanStatus, which Gson fills from the tireScan key.
 */
package io.moj.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.model.DocumentType

import java.util.Date

data class TireScan(
        var assetIds: List<String> = listOf(),
        var type: DocumentType = DocumentType.TIRE_SCAN,
        var imageUri: String? = null,
        var id: String? = null,
        var ownerId: String? = null,
        var createdOn: Date? = null,
        var lastModified: Date? = null,
        @SerializedName("tireScan")
        var tireScanStatus: TireScanStatus
)
