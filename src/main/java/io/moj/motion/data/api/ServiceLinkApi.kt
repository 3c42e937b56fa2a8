/*
 * Declares Retrofit endpoints for roadside enrollment, nearby repair shops and their details, and
 * fuel station searches. Each method returns a Retrofit Call that the caller must execute or
 * enqueue. Every method except the three roadside ones attaches a DebugInfo request tag, which
 * defaults to DEFAULT_DEBUG_INFO. Fuel searches send the sort choice as the ordinal of a
 * SortByProduct constant.
 */
package io.moj.motion.data.api

import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.opis.SortByProduct
import io.moj.motion.data.model.repairshops.RepairShop
import io.moj.motion.data.model.repairshops.RepairShopDetails
import io.moj.motion.data.model.simplerRoadsideAssistance.RoadsideAssistanceEnrollmentStatus
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface ServiceLinkApi {
    /**
     * The value is 5 × 1.609344 km. getStationsByLocation uses it as its default radiusKilometers.
     */
    companion object {
        // Five miles expressed in kilometres
        const val MILES_RANGE_IN_KM = 8.04672
    }

    /**
     * Only the three roadside enrollment calls send this version header. The other endpoints here
     * send no version header from this interface.
     */
    @GET("/Roadside/enrollment")
    @Headers("x-mojio-version:2.0")
    fun getRoadsideEnrollment(): Call<RoadsideAssistanceEnrollmentStatus>

    /**
     * Sends no body or parameters. The response body is decoded as the resulting enrollment
     * status.
     */
    @PUT("/Roadside/enrollment")
    @Headers("x-mojio-version:2.0")
    fun putRoadsideEnrollment(): Call<RoadsideAssistanceEnrollmentStatus>

    /**
     * Retrofit fills deviceId into the URL path. A null deviceId makes Retrofit throw when the
     * request is built, rather than sending it.
     */
    @DELETE("/Roadside/enrollment/{deviceId}")
    @Headers("x-mojio-version:2.0")
    fun deleteRoadsideEnrollmentForDeviceId(@Path("deviceId") deviceId: String?): Call<RoadsideAssistanceEnrollmentStatus>

    /**
     * Retrofit leaves out query parameters whose value is null, so a null latitude or userLatitude
     * drops that key. The radius here is a whole number of kilometres, while the fuel location
     * search takes a Double.
     */
    @GET("/Repairs/shops")
    fun getRepairShops(
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double,
        @Query("radiusKilometers") radiusKilometers: Int,
        @Query("userLatitude") userLatitude: Double?,
        @Query("userLongitude") userLongitude: Double,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<List<RepairShop>>>

    /**
     * shopId fills the {id} path segment of the shop URL.
     */
    @GET("/Repairs/shops/{id}")
    fun getRepairShopDetails(
        @Path("id") shopId: String?,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<RepairShopDetails>

    /**
     * The ordinal is sent as the fuel type, so reordering the SortByProduct constants changes what
     * the server receives. By default Unleaded's ordinal is sent.
     */
    @GET("/Fuel/stations/postalCode")
    fun getStationsByPostalCode(
        @Query("postalCode") postalCode: String?,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<List<GasStation?>?>?>?

    @GET("/Fuel/stations/region")
    fun getStationsByRegion(
        @Query("city") city: String?,
        @Query("state") state: String?,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<List<GasStation?>?>?>?

    @GET("/Fuel/stations/location")
    fun getStationsByLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("userLatitude") userLatitude: Double?,
        @Query("userLongitude") userLongitude: Double?,
        @Query("radiusKilometers") radius: Double = MILES_RANGE_IN_KM,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<List<GasStation>>>
}
