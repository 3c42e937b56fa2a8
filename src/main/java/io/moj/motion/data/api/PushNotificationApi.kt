/*
 * Generic observer and transport endpoints: the caller supplies both the resource and key path
 * segments, so one interface serves any observable resource. Retrofit URL-encodes path values by
 * default, so a key containing "/" does not add segments. deleteTransport identifies the transport
 * by an id query parameter.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.model.push.Observer
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface PushNotificationApi {

    @PUT("{resource}/{key}")
    fun updateObserver(
        @Path("resource") resource: String,
        @Path("key") key: String,
        @Body observer: Observer,
        @Tag debug: DebugInfo? = DEFAULT_DEBUG_INFO
    ): Call<Observer>

    @DELETE("{resource}/{key}")
    fun deleteObserver(
        @Path("resource") resource: String,
        @Path("key") key: String,
        @Tag debug: DebugInfo? = DEFAULT_DEBUG_INFO
    ): Call<Unit>

    @DELETE("transports")
    fun deleteTransport(
        @Query("id") id: String,
        @Tag debug: DebugInfo? = DEFAULT_DEBUG_INFO
    ): Call<Unit>
}
