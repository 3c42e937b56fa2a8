/*
 * Declares the Retrofit endpoint mappings for SOS contacts and alerts, glovebox documents,
 * emergency incidents, repair lookups, vehicle details, timeline notification settings and trips,
 * on top of V2Api. Retrofit builds the implementation at runtime and turns each call's arguments
 * into a path, query or body. Most methods return a Call that the caller must execute or enqueue.
 * The three suspend methods run inside a coroutine and throw on a non-2xx response. Every method
 * attaches a DebugInfo through @Tag, so interceptors can read it from the OkHttp request, and the
 * methods marked with @Headers also send the fixed version header.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.java.sdk.model.values.Location
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.UpdatedServiceSchedule
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.vehicles.Model
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.data.model.emergency.Incident
import io.moj.motion.data.model.glovebox.Document
import io.moj.motion.data.model.repairpal.DtcDescription
import io.moj.motion.data.model.repairpal.ServiceDescription
import io.moj.motion.data.model.sos.SosContact
import io.moj.motion.data.model.sos.SosMessage
import io.moj.motion.data.model.vehicles.CompletedMaintenance
import io.moj.motion.data.model.vehicles.TireScan

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Interface for REST request/response mapping.
 */
@Suppress("PropertyName")
interface SFApi : V2Api {

    /**
     * Call<Void> throws away any response body, so the caller can only see success through the
     * Response status.
     */
    @DELETE("sos/contacts/{id}")
    fun deleteSosContact(@Path("id") contactId: String,
                         @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Void>

    @DELETE("Glovebox/{id}")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun deleteDocument(@Path("id") id: String,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Void>

    /**
     * The leading slash makes the path resolve from the host root, ignoring any path segment in
     * the base URL; the other "/…" endpoints work the same way. The suspend form returns the
     * Incident directly and throws HttpException when the status is not 2xx.
     */
    @POST("/emergency/incidents")
    @Headers(HEADER_X_MOJIO_VERSION)
    suspend fun sendIncident(
        @Body location: Location,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Incident

    /**
     * Sends a PATCH with no body. Because it is a suspend method returning Unit, returning
     * normally means the server answered with 2xx.
     */
    @PATCH("/emergency/incidents/{incidentId}")
    @Headers(HEADER_X_MOJIO_VERSION)
    suspend fun abortIncident(
        @Path("incidentId") incidentId: String,
        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    )

    /**
     * Deserializes the JSON array straight into a List, with no DataResponse wrapper.
     */
    @GET("/emergency/incidents")
    @Headers(HEADER_X_MOJIO_VERSION)
    suspend fun getIncidents(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): List<Incident>

    @GET("Vehicles/{id}/maintenance/completed")
    fun getCompletedServices(@Path("id") vehicleId: String,
                             @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<CompletedMaintenance>>

    /**
     * Each element of dtcs becomes its own query parameter; for example, listOf("a", "b") produces
     * dtcs=a&dtcs=b. The coordinates are sent as decimal text.
     */
    @GET("Repairs/dtcsdetails")
    fun getDTCDetails(@Query("vin") vin: String,
                      @Query("dtcs") dtcs: List<String>,
                      @Query("latitude") lat: Double,
                      @Query("longitude") lng: Double,
                      @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<DataResponse<DtcDescription>>

    @GET("Repairs/servicelocations")
    fun getServiceLocations(@Query("vin") vin: String,
                            @Query("latitude") lat: Double,
                            @Query("longitude") lng: Double,
                            @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<DataResponse<ServiceDescription>>

    @GET("vehicles/{vehicleId}/intelligentfuel")
    fun getIntelligentFuel(@Path("vehicleId") assetId: String,
                           @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<GasStation>

    /**
     * documentType fills the second path segment. A null tireLocation is left out of the query
     * entirely.
     */
    @GET("Glovebox/assets/{assetId}/{documentType}")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun getTireScanHistory(@Path("assetId") assetId: String,
                           @Path("documentType") documentType: String,
                           @Query("tireLocation") tireLocation: String? = null,
                           @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<DataResponse<TireScan>>

    @GET("sos/contacts/{id}")
    fun getSosContact(@Path("id") contactId: String,
                      @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<SosContact>

    /**
     * The endpoint returns a JSON array, mapped here to an Array rather than a List.
     */
    @GET("sos/contacts")
    fun getSosContacts(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Array<SosContact>>

    @GET("sos/message")
    fun getSosMessages(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<SosMessage>

    @GET("vehicles/{id}/ServiceSchedules")
    fun getServiceSchedules(@Path("id") vehicleId: String,
                            @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ServiceSchedule>

    @POST("sos/contacts")
    fun saveSosContact(@Body sosContact: SosContact,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<SosContact>

    @POST("sos/message")
    fun saveSosMessage(@Body sosMessage: SosMessage,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<SosMessage>

    @POST("sos/alert/vehicle/{id}")
    fun sendSos(@Path("id") vehicleId: String,
                @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Void>

    /**
     * Calling without top still sends top=100. Passing null for top, orderBy or skip drops that
     * parameter from the URL.
     */
    @GET("Glovebox")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun getDocuments(@Query("types") types: List<String>,
                     @Query("orderBy") orderBy: String? = null,
                     @Query("top") top: Int? = 100,
                     @Query("skip") skip: Int? = null,
                     @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<DataResponse<Document>>

    @POST("Glovebox")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun postDocument(@Body document: Document,
                     @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Document>

    /**
     * The id in the path and the Document body are independent; nothing here checks that they
     * match.
     */
    @PUT("Glovebox/{id}")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun putDocument(@Path("id") id: String, @Body document: Document,
                    @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Document>

    @PUT("sos/contacts/{id}")
    fun updateSosContact(@Path("id") contactId: String, @Body sosContact: SosContact,
                         @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<SosContact>

    /**
     * The raw ResponseBody is not deserialized, and the caller must close it to release the
     * connection.
     */
    @POST("vehicles/{id}/ServiceSchedules")
    fun updateServiceSchedule(@Path("id") vehicleId: String,
                              @Body updatedSchedule: UpdatedServiceSchedule,
                              @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ResponseBody>

    /**
     * Shares its endpoint with the overload below, which adds the year query.
     */
    @GET("/vehicledetails/makes")
    fun makes(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<String>>

    @GET("/vehicledetails/makes")
    fun makes(@Query("year") year: String,
              @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<String>>

    /**
     * Takes the same parameters as vehicles() but targets the colors endpoint.
     */
    @GET("/vehicledetails/colors")
    fun vehiclesColor(@Query("year") year: String,
                      @Query("model") model: String,
                      @Query("make") make: String,
                      @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<VehicleSimpleDescription>>

    @GET("/vehicledetails/images")
    fun vehicles(@Query("year") year: String,
                 @Query("model") model: String,
                 @Query("make") make: String,
                 @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO
    ): Call<List<VehicleSimpleDescription>>

    @GET("/vehicledetails/models")
    fun models(@Query("make") make: String,
               @Query("year") year: String,
               @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<Model>>

    @GET("/vehicledetails/years")
    fun years(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<List<String>>

    @GET("timeline/assets/{id}/notificationsettings")
    fun getVehicleActivitySettings(@Path("id") assetId: String,
                                   @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Settings>

    /**
     * The {id} segment here is bound to vehicleId, while the matching GET binds it to assetId.
     */
    @PUT("timeline/assets/{id}/notificationsettings")
    fun updateVehicleActivitySettings(@Path("id") vehicleId: String,
                                      @Body settings: Settings,
                                      @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    @GET("trips/{tripId}")
    fun getVehicleTrip(@Path("tripId") tripId: String,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Trip>

    /**
     * With Call<Unit>, Retrofit reads the body and discards it. mojioId travels as a query
     * parameter next to the path id.
     */
    @POST("vehicles/{vehicleId}/intelligentfuelNotification")
    fun pokeSmartFuelNotification(@Path("vehicleId") assetId: String,
                                  @Query("mojioId") mojioId: String,
                                  @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Unit>

    companion object {
        // The header line is assembled at compile time from X_MOJIO_VERSION. The empty deprecation
        // message produces warnings but does not block compilation.
        @Deprecated("")
        const val HEADER_X_MOJIO_VERSION = "x-mojio-version: $X_MOJIO_VERSION"
    }
}
