/*
 * Declares Retrofit calls for the second API version; each returns a Call that sends nothing until
 * it is executed or enqueued. Ids are nullable in Kotlin, but Retrofit rejects a null @Path value
 * when it builds the request, so callers need a real id. Every method takes a DebugInfo that
 * Retrofit attaches to the request as a tag keyed by its class, where OkHttp interceptors can read
 * it; omitting it sends DEFAULT_DEBUG_INFO.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.EmailRequest
import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.TransactionResponse
import io.moj.java.sdk.model.values.Aggregate
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.DtcStatusUpdate
import io.moj.java.sdk.model.values.Email
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.java.sdk.model.values.Polyline
import io.moj.java.sdk.model.values.VehicleStatistics
import io.moj.java.sdk.model.values.VinDetails
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.motion.base.core.model.TripExport
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Tag

/**
 * Version 2 of the REST API: the signed-in user, vehicles, devices (mojios), trips and geofences.
 * A [Query] (top, orderBy, since, before) goes as URL query parameters.
 */
interface V2Api {

    /**
     * Gives the signed-in user without needing an id; the overload below names any user by id.
     */
    @GET("me")
    fun getUser(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<User>

    @GET("users/{id}")
    fun getUser(@Path("id") userId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<User>

    /**
     * The whole User goes as the request body, and the User parsed from the response is returned.
     */
    @PUT("users/{id}")
    fun updateUser(@Path("id") userId: String?, @Body user: User,
                   @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<User>

    /**
     * The email changes through its own path with an EmailRequest body and answers with an Email,
     * not a User.
     */
    @PUT("users/{id}/email")
    fun updateEmail(@Path("id") userId: String?, @Body email: EmailRequest,
                    @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Email>

    /** Adds or replaces the user's phone number; sendVerification asks for a PIN by SMS. */
    @PUT("users/{id}/phonenumbers/{phone}")
    fun addUpdatePhone(@Path("id") userId: String?, @Path("phone") phoneNumber: String?,
                       @retrofit2.http.Query("sendVerification") sendVerification: Boolean,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<PhoneNumber>

    @DELETE("users/{id}/phonenumbers/{phone}")
    fun deletePhone(@Path("id") userId: String?, @Path("phone") phoneNumber: String?,
                    @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    /**
     * The pin travels as the pin query parameter; Retrofit leaves a null query value out of the
     * URL.
     */
    @POST("users/{id}/phonenumbers/{phone}/verify")
    fun verifyPin(@Path("id") userId: String?, @Path("phone") phoneNumber: String?,
                  @retrofit2.http.Query("pin") pin: String?,
                  @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<PhoneNumber>

    /**
     * Each entry of the Query becomes a query parameter; Retrofit throws while building the
     * request if the map holds a null key or value.
     */
    @GET("vehicles")
    fun getVehicles(@QueryMap query: Query = Query(), @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ListResponse<Vehicle>>

    @GET("vehicles/{id}")
    fun getVehicle(@Path("id") vehicleId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Vehicle>

    @PUT("vehicles/{id}")
    fun updateVehicle(@Path("id") vehicleId: String?, @Body vehicle: Vehicle,
                      @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Vehicle>

    /**
     * Deleting answers with a MessageResponse, not the deleted vehicle.
     */
    @DELETE("vehicles/{id}")
    fun deleteVehicle(@Path("id") vehicleId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    /** Moves the history of the vehicle vehicleId into otherVehicleId. */
    @POST("vehicles/{id}/merge/{otherId}")
    fun mergeVehicle(@Path("id") vehicleId: String?, @Path("otherId") otherVehicleId: String?,
                     @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    /**
     * Unlike getVehicles, the Query has no default here and must be passed.
     */
    @GET("vehicles/{id}/trips")
    fun getVehicleTrips(@Path("id") vehicleId: String?, @QueryMap query: Query,
                        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ListResponse<Trip>>

    /**
     * The polyline is addressed under both the vehicle and the trip, so both ids are needed.
     */
    @GET("vehicles/{id}/trips/{tripId}/polyline")
    fun getTripPolyline(@Path("id") vehicleId: String?, @Path("tripId") tripId: String?,
                        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Polyline>

    @GET("vehicles/{id}/vin")
    fun getVehicleVinDetails(@Path("id") vehicleId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<VinDetails>

    @GET("vehicles/{id}/statistics")
    fun getStatistics(@Path("id") vehicleId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<VehicleStatistics>

    /** Aggregates of one measure (e.g. "Battery") over time. */
    @GET("vehicles/{id}/aggregates/{type}")
    fun getAggregate(@Path("id") vehicleId: String?, @Path("type") type: String, @QueryMap query: Query,
                     @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ListResponse<Aggregate>>

    /**
     * Only the DtcStatusUpdate body goes up; the code is a path segment, and the updated
     * DiagnosticCode comes back.
     */
    @PUT("vehicles/{id}/diagnosticcodes/{code}")
    fun updateDtc(@Path("id") vehicleId: String?, @Path("code") code: String?, @Body update: DtcStatusUpdate,
                  @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<DiagnosticCode>

    /**
     * The TripExport is the whole body; the answer is a MessageResponse, not exported data.
     */
    @POST("trips/export")
    fun exportTrips(@Body export: TripExport, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    @GET("geofences")
    fun getGeofences(@Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ListResponse<Geofence>>

    @POST("geofences")
    fun createGeofence(@Body geofence: Geofence, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Geofence>

    /**
     * The geofence id is a non-null String here, unlike the nullable ids of the user, vehicle and
     * mojio calls.
     */
    @PUT("geofences/{id}")
    fun updateGeofence(@Path("id") geofenceId: String, @Body geofence: Geofence,
                       @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Geofence>

    @DELETE("geofences/{id}")
    fun deleteGeofence(@Path("id") geofenceId: String, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<MessageResponse>

    /**
     * Same query handling as getVehicles, with a default Query when none is given.
     */
    @GET("mojios")
    fun getMojios(@QueryMap query: Query = Query(), @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<ListResponse<Mojio>>

    @GET("mojios/{id}")
    fun getMojio(@Path("id") mojioId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Mojio>

    /** Claims the device by its IMEI for the signed-in user. */
    @POST("mojios")
    fun claimMojio(@Body mojio: Mojio, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Mojio>

    /**
     * Unclaiming answers with the Mojio rather than a MessageResponse.
     */
    @DELETE("mojios/{id}")
    fun unclaimMojio(@Path("id") mojioId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<Mojio>

    /**
     * Answers with a TransactionResponse rather than the updated WifiRadio.
     */
    @PUT("mojios/{id}/wifiradio")
    fun updateMojioWifi(@Path("id") mojioId: String?, @Body wifiRadio: WifiRadio,
                        @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<TransactionResponse>

    @GET("mojios/{id}/configuration")
    fun getDeviceConfiguration(@Path("id") mojioId: String?, @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<DeviceConfiguration>

    /**
     * Like the wifi update, this answers with a TransactionResponse, not the stored configuration.
     */
    @PUT("mojios/{id}/configuration")
    fun updateDeviceConfiguration(@Path("id") mojioId: String?, @Body configuration: DeviceConfiguration,
                                  @Tag debug: DebugInfo = DEFAULT_DEBUG_INFO): Call<TransactionResponse>
}
