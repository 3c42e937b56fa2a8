/*
 * Retrofit suspend endpoints that fetch, register, update and delete terminal records under
 * Bootstrap/terminals, each pinned to the same x-mojio-version header. Every method takes a
 * DebugInfo that Retrofit attaches to the OkHttp Request as a tag. It defaults to
 * DEFAULT_DEBUG_INFO, which is evaluated at call time from the stack.
 */
package io.moj.motion.data.api

import io.moj.motion.data.model.bootstrap.DeviceInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Tag

interface BootstrapApi {

    @Headers("x-mojio-version:2020-03-17")
    @GET("Bootstrap/terminals/{id}")
    suspend fun getDeviceInfo(
        @Path("id") id: String,
        @Tag debugInfo: DebugInfo? = DEFAULT_DEBUG_INFO
    ): DeviceInfo

    @Headers("x-mojio-version:2020-03-17")
    @POST("Bootstrap/terminals")
    suspend fun registerDeviceInfo(
        @Body deviceInfo: DeviceInfo,
        @Tag debugInfo: DebugInfo? = DEFAULT_DEBUG_INFO
    ): DeviceInfo

    @Headers("x-mojio-version:2020-03-17")
    @PUT("Bootstrap/terminals/{uuid}")
    suspend fun updatedDevice(
        @Path("uuid") uuid: String,
        @Body deviceInfo: DeviceInfo,
        @Tag debug: DebugInfo? = DEFAULT_DEBUG_INFO
    ): DeviceInfo

    /**
     * The leading slash makes this path absolute from the host root, so any path in the base URL
     * is dropped. The other three methods use relative paths.
     */
    @DELETE("/Bootstrap/terminals/{uuid}")
    @Headers("x-mojio-version:2020-03-17")
    suspend fun deleteDevice(
        @Path("uuid") uuid: String,
        @Tag debugInfo: DebugInfo? = DEFAULT_DEBUG_INFO
    )
}
