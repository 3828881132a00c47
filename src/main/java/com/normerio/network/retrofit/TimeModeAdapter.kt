package com.normerio.network.retrofit

import com.normerio.domain.model.TimeMode
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

/**
 * Moshi passes the next TimeMode adapter in as the delegate, so this only guards against failures.
 */
class TimeModeAdapter {
    // Unknown values map to null instead of failing the whole parse
    @FromJson
    fun fromJson(
        jsonReader: JsonReader,
        delegate: JsonAdapter<TimeMode>
    ): TimeMode? {
        // This call is outside the try, so a non-string token such as null still fails the parse.
        val objAsString = jsonReader.nextString()
        return try {
            delegate.fromJsonValue(objAsString)
        } catch (e: Exception) {
            null
        }
    }
}
