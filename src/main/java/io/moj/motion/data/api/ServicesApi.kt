/*
 * Declares Retrofit endpoints for roadside service requests, credits, tow destinations and
 * availability, plus billing payment methods. The paths have no leading slash, so Retrofit
 * resolves them under the base URL's path. Each method returns a Call and takes a DebugInfo
 * request tag that defaults to DEFAULT_DEBUG_INFO. Overloads of getActiveServices and getServices
 * hit the same paths, either bare or with extra query parameters.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.motion.base.core.model.AllstateActiveRequestResponse
import io.moj.motion.base.core.model.AllstateRequestResponse
import io.moj.motion.base.core.model.AllstateServiceCredits
import io.moj.motion.base.core.model.AllstateServiceRequestInfo
import io.moj.motion.base.core.model.AllstateTowDestination
import io.moj.motion.data.model.payment.CreditCard
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag

interface ServicesApi {
    @POST("v2/roadside/allstate/services")
    fun requestService(@Body requestInfo: AllstateServiceRequestInfo, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<AllstateRequestResponse>

    @GET("v2/roadside/allstate/credits")
    fun getCredits(@Query("mojioId") mojioId: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<AllstateServiceCredits>

    @GET("v2/roadside/allstate/services/current")
    fun getActiveServices(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<AllstateActiveRequestResponse>>

    /**
     * Each map entry becomes a query parameter. Retrofit throws on a null key or value even though
     * the map type allows them.
     */
    @GET("v2/roadside/allstate/services/current")
    fun getActiveServices(@QueryMap params: Map<String?, String?>, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<AllstateActiveRequestResponse>>

    @GET("v2/roadside/allstate/services")
    fun getServices(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<AllstateRequestResponse>>

    /**
     * This is the filtered variant of the plain getServices list call. It hits the same path with
     * each map entry appended as a query parameter.
     */
    @GET("v2/roadside/allstate/services")
    fun getServices(@QueryMap params: Map<String?, String?>, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<AllstateRequestResponse>>

    /**
     * Unlike the list overloads, this one decodes a single active request for the given id.
     */
    @GET("v2/roadside/allstate/services/{id}")
    fun getServices(@Path("id") requestId: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<AllstateActiveRequestResponse>

    /**
     * The Void body is ignored, so success can be judged only from the HTTP status code.
     */
    @DELETE("v2/roadside/allstate/services/{id}")
    fun cancelRequest(@Path("id") requestId: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Void>

    /**
     * Sends the vehicle id and the coordinates as query parameters. The response is a list of tow
     * destinations.
     */
    @GET("v2/roadside/allstate/towdestinations")
    fun getTowDestinations(
        @Query("mojioId") mojioId: String, @Query(
            "latitude"
        ) latitude: Double, @Query("longitude") longitude: Double, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<AllstateTowDestination>>

    /**
     * The response body is decoded as one boolean value.
     */
    @GET("v2/roadside/allstate/availability")
    fun getAvailability(
        @Query("latitude") latitude: Double, @Query(
            "longitude"
        ) longitude: Double, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<Boolean>

    /**
     * The card is serialised as the request body. The decoded payment method may be null.
     */
    @POST("v2/billing/creditcard")
    fun postCreditCard(@Body creditCardRequest: CreditCard, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<PaymentMethod?>

    /**
     * The result arrives wrapped in the SDK's DataResponse type rather than as a bare list.
     */
    @GET("v2/billing/paymentmethods")
    fun getPaymentMethods(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<DataResponse<PaymentMethod>>

    /**
     * As with cancelRequest, only the status code shows whether the deletion succeeded.
     */
    @DELETE("v2/billing/paymentmethods/{id}")
    fun deletePaymentMethod(@Path("id") paymentMethodId: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Void>
}
