/*
 * Deletes a user account with an Authorization value passed explicitly per call, instead of
 * relying on the client's own authentication. The permanent flag is sent as a query parameter, and
 * the Void result discards any response body.
 */
package io.moj.motion.data.api

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface RestrictedMojioApi {

    @Headers("Content-Type: application/json")
    @DELETE("users/{id}")
    fun deleteAccount(
        @Path("id") userId: String,
        @Header("Authorization") bearerToken: String,
        @Query("permanent") permanent: Boolean
    ): Call<Void>
}
