/*
 * Retrofit calls for user privacy status and phone PIN verification. Each returns a Call that does
 * nothing until the caller executes or enqueues it. privacyRequest and setSellStatus POST to the
 * same path and differ only in body type. The PIN calls return a raw ResponseBody, which the
 * caller must read and close.
 */
package io.moj.motion.data.api

import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.CcpaStatus
import io.moj.motion.base.core.model.SellBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IdentityApi {
    data class VerifyPinBody(val pin: String, val phoneNumber: String, val deviceToken: String)

    @POST("v2/users/{id}/privacy")
    fun privacyRequest(
            @Path("id") userId: String,
            @Body body: AccessBody
    ): Call<Unit>

    @GET("v2/users/{id}/privacy")
    fun getCcpaStatus(
            @Path("id") userId: String
    ): Call<CcpaStatus>

    @POST("v2/users/{id}/privacy")
    fun setSellStatus(
            @Path("id") userId: String,
            @Body body: SellBody
    ): Call<Unit>

    /**
     * The phone number travels as a query parameter, not in the body.
     */
    @POST("devices")
    fun requestPin(
        @Query("phone") phoneNumber: String
    ): Call<ResponseBody>

    @POST("devices/verify")
    fun verifyPin(
        @Body body: VerifyPinBody
    ): Call<ResponseBody>
}
