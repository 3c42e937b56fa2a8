/*
 * Declares suspend Retrofit endpoints for an asset's timeline and timeline entities, plus trip
 * speeding violations, trip lookup, trip export, tagging and detail edits. Suspend methods return
 * the decoded body directly, and Retrofit throws an HttpException for a non-2xx response. All
 * entity queries share one path and a fixed version header. They differ only in which query keys
 * are sent, and Retrofit omits any key whose value is null. Every call takes a DebugInfo request
 * tag that defaults to DEFAULT_DEBUG_INFO.
 */
package io.moj.motion.data.api

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.motion.data.cache.timeline.ExportTripParams
import io.moj.motion.data.cache.timeline.Timeline
import io.moj.motion.data.cache.timeline.TimelineEntities
import io.moj.motion.data.cache.timeline.TripDetails
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface TimelineApi {

  @GET("timeline/assets/{id}")
  suspend fun getTimeline(
      @Path("id") assetId: String,
      @Query("to") to: String,
      @Query("take") take: Int,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):Timeline

  /**
   * Sends exactly the same request as getTimeline. The two differ only by name.
   */
  @GET("timeline/assets/{id}")
  suspend fun getFilteredTimeline(
      @Path("id") assetId: String,
      @Query("to") to: String,
      @Query("take") take: Int,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):Timeline

  /**
   * Asks for up to `top` entities with no date bound.
   */
  @GET("timeline/assets/{id}/entities")
  @Headers("x-mojio-version:2020-03-17")
  suspend fun getTimelineEntities(
      @Path("id") assetId: String?,
      @Query("top") top: Int,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):TimelineEntities

  /**
   * Adds a `to` bound to the basic query. A null `to` is omitted, which makes this request match
   * the first overload.
   */
  @GET("timeline/assets/{id}/entities")
  @Headers("x-mojio-version:2020-03-17")
  suspend fun getTimelineEntities(
      @Path("id") assetId: String?,
      @Query("to") to: String?,
      @Query("top") top: Int,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):TimelineEntities

  /**
   * The parameter is named `to`, but it is sent under the query key "lmt". No `top` limit is sent.
   */
  @GET("timeline/assets/{id}/entities")
  @Headers("x-mojio-version:2020-03-17")
  suspend fun syncTimelineEntities(
      @Path("id") assetId: String?,
      @Query("lmt") to: String?,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):TimelineEntities

  /**
   * Retrofit repeats the tags key once per list element, giving tags=a&tags=b. A null list sends
   * no tags key.
   */
  @GET("timeline/assets/{id}/entities")
  @Headers("x-mojio-version:2020-03-17")
  suspend fun getFilteredTimelineEntities(
      @Path("id") assetId: String?,
      @Query("to") to: String?,
      @Query("from") from: String?,
      @Query("top") top: Int,
      @Query("tags") tags: ArrayList<String>?,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO
  ):TimelineEntities

  /**
   * Requires a non-null asset id and `from`, and never sends tags.
   */
  @GET("timeline/assets/{id}/entities")
  @Headers("x-mojio-version:2020-03-17")
  suspend fun getFilteredTimelineEntitiesNoTags(
      @Path("id") assetId: String,
      @Query("to") to: String?,
      @Query("from") from: String,
      @Query("top") top: Int,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):TimelineEntities

  /**
   * Both ids fill path segments of the URL. The response is decoded as a list of speeding
   * violations.
   */
  @GET("vehicles/{vehicleId}/trips/{id}/speedingviolations")
  suspend fun getTripSpeedingViolations(@Path("vehicleId") vehicleId: String?, @Path("id") tripId: String?, @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO): List<SpeedingViolation>

  @GET("trips/{tripId}")
  suspend fun getVehicleTrip(@Path("tripId") tripId: String?,
                             @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO):Trip

  /**
   * Returns no value. Success is shown only by the call completing without throwing.
   */
  @POST("TripSummaries/exports")
  suspend fun exportTrip(@Body exportTripParameters: ExportTripParams,
                         @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO)

  /**
   * The vehicle id is sent as a query parameter while the tag sits in the path.
   */
  @DELETE("trips/{tripId}/tags/{tag}")
  suspend fun deleteTripTag(
      @Path("tripId") tripId: String?,
      @Path("tag") tag: String?,
      @Query("vehicleId") vehicleId: String?,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO
  )

  /**
   * Sends the same path and parameters as deleteTripTag, but as a POST. The response is decoded as
   * a list of strings.
   */
  @POST("trips/{tripId}/tags/{tag}")
  suspend fun setTripTag(
      @Path("tripId") tripId: String?,
      @Path("tag") tag: String?,
      @Query("vehicleId") vehicleId: String?,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO
  ): List<String>

  /**
   * The details are serialised as the PATCH body by the configured converter, and the response
   * body is not read.
   */
  @PATCH("trips/{tripId}/details")
  suspend fun patchTripDetails(
      @Path("tripId") tripId: String?,
      @Body details: TripDetails,
      @Tag debugInfo: DebugInfo = DEFAULT_DEBUG_INFO
  ): Unit
}
