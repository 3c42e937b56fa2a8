/*
 * Models a server error as a code, a message and an arbitrary error object, built by one of two
 * Gson-based factories. One parses a reader straight into the three JSON fields. The other parses
 * a response's error body into a caller-chosen class and takes the code from the HTTP status. Both
 * return null on any exception.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Reader
import retrofit2.Response

data class ErrorResponse(
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("ErrorObject")
    val errorObject: Any?
) {
    companion object {
        fun fromJson(gson: Gson, reader: Reader?): ErrorResponse? {
            return try {
                gson.fromJson<ErrorResponse?>(reader, ErrorResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun <T> fromJson(gson: Gson, response: Response<*>?, clazz: Class<T>): ErrorResponse? {
            return try {
                val errorObject: Any? = gson.fromJson(response?.errorBody()?.charStream(), clazz)
                // For a 404 response, code becomes "404".
                val code = response?.code()?.toString()
                ErrorResponse(
                    code,
                    if (errorObject is String) errorObject else "", // caution if object is string, it goes to message
                    errorObject
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
