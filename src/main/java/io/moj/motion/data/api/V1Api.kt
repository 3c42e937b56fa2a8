/*
 * Declares Retrofit calls on a resource's store path; resource and id fill the first two path
 * segments, and each method returns an unsent Call that carries a DebugInfo tag on its request.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.values.StorageEntry
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Tag

/**
 * Version 1 of the REST API: the key/value storage kept on a resource (e.g. "users"/{id}).
 * Values travel as JSON strings.
 */
interface V1Api {

    @GET("{resource}/{id}/store")
    fun getStorage(@Path("resource") resource: String, @Path("id") resourceId: String?,
                   @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<DataResponse<StorageEntry>>

    @GET("{resource}/{id}/store/{key}")
    fun getStorageValue(@Path("resource") resource: String, @Path("id") resourceId: String?, @Path("key") key: String,
                        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<String>

    /**
     * Writes the body under key at the same path getStorageValue reads from; both answer with a
     * String.
     */
    @PUT("{resource}/{id}/store/{key}")
    fun updateStorage(@Path("resource") resource: String, @Path("id") resourceId: String?, @Path("key") key: String,
                      @Body value: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<String>
}
