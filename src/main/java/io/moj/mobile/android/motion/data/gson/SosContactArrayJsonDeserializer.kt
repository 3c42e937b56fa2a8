/*
 * Turns JSON into an array of SOS contacts for Gson, parsing with a new default Gson and returning
 * null for null input, plain values, or an object whose data field is missing or not an array.
 */
package io.moj.mobile.android.motion.data.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import io.moj.motion.data.model.sos.SosContact

import java.lang.reflect.Type

// Accepts either a bare array or an object wrapping the array in "data".
class SosContactArrayJsonDeserializer : JsonDeserializer<Array<SosContact>> {

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?
  ): Array<SosContact>? {
    // The context and typeOfT are never used, so type adapters registered on the calling Gson do
    // not apply to the contact elements.
    return if (json != null && json.isJsonArray) {
      Gson().fromJson(json, Array<SosContact>::class.java)
    } else if (json != null && json.isJsonObject) {
      val jsonObject = json.asJsonObject
      val dataElement = jsonObject.get("data")
      // A missing "data" key makes dataElement null, and the comparison with true sends that case
      // to the null branch.
      if (dataElement?.isJsonArray == true) {
        Gson().fromJson(dataElement, Array<SosContact>::class.java)
      } else {
        null
      }
    } else {
      null
    }
  }
}
