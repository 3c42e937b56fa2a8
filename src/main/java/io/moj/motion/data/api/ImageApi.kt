/*
 * Multipart image uploads, one generic and one per tire, each tagged with call-site DebugInfo.
 * saveImage sends encrypted=true unless the caller passes false. processTireImage puts the tire
 * location in the path and the vehicle id in the query, and returns a scan status.
 */
package io.moj.motion.data.api

import io.moj.motion.base.core.model.values.Image
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface ImageApi {

    @Multipart
    @POST("images")
    fun saveImage(
        @Part data: MultipartBody.Part,
        @Query("encrypted") encrypted: Boolean = true,
        @Tag debugInfo: DebugInfo? = DEFAULT_DEBUG_INFO
    ): Call<Image>

    @Multipart
    @POST("images/tires/{tireLocation}")
    fun processTireImage(
        @Path("tireLocation") tireLocation: String,
        @Query("vehicleId") vehicleId: String,
        @Part data: MultipartBody.Part,
        @Tag debugInfo: DebugInfo? = DEFAULT_DEBUG_INFO
    ): Call<TireScanStatus>

}
