/*
 * Converts Session to and from a JSON object with five required keys and an optional errorMessage.
 * Reading stores each value in a nullable local, throwing when a required key is explicitly null
 * or missing once the object ends, and then builds the model. Writing emits all six keys in a
 * fixed order. Each entry in numberOfGuestList goes through the Guests adapter that Moshi
 * resolves, so its rules apply per element.
 */
package com.normerio.domain.model.specialreservation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {
    /**
     * Option indices 0 to 5 are the branch numbers in fromJson, in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "sessionDateTime", "hasCapReached",
            "isActive", "errorMessage", "numberOfGuestList")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sessionDateTime")
    /**
     * One Boolean adapter serves both hasCapReached and isActive.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "hasCapReached")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorMessage")
    /**
     * Builds the List<Guests> type for Moshi; an empty JSON array is accepted and gives an empty
     * list.
     */
    private val listOfGuestsAdapter: JsonAdapter<List<Guests>> = moshi.adapter(Types.newParameterizedType(List::class.java, Guests::class.java),
            emptySet(), "numberOfGuestList")

    override fun fromJson(reader: JsonReader): Session {
        // A null local means the key has not appeared yet, which the constructor call below
        // checks.
        var sessionId: Int? = null
        var sessionDateTime: String? = null
        var hasCapReached: Boolean? = null
        var isActive: Boolean? = null
        var errorMessage: String? = null
        var numberOfGuestList: List<Guests>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any required key fails immediately instead of counting
                // as missing.
                0 -> sessionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
                        "sessionId", reader)
                // sessionDateTime is kept as the raw string; no date parsing happens here.
                1 -> sessionDateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sessionDateTime", "sessionDateTime", reader)
                2 -> hasCapReached = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasCapReached",
                        "hasCapReached", reader)
                3 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive",
                        "isActive", reader)
                // errorMessage alone may be null or absent and then stays null.
                4 -> errorMessage = nullableStringAdapter.fromJson(reader)
                5 -> numberOfGuestList = listOfGuestsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "numberOfGuestList", "numberOfGuestList", reader)
                -1 -> {
                    // Unknown keys are skipped with their values so new server fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example
        // {"sessionId":7,"sessionDateTime":"x","hasCapReached":false,"isActive":true,"numberOfGuestList":[]}
        // yields Session(7, "x", false, true, null, empty list); omitting isActive throws here.
        return Session(
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                sessionDateTime ?: throw Util.missingProperty("sessionDateTime", "sessionDateTime", reader),
                hasCapReached ?: throw Util.missingProperty("hasCapReached", "hasCapReached", reader),
                isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
                errorMessage,
                numberOfGuestList ?: throw Util.missingProperty("numberOfGuestList", "numberOfGuestList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Session?) {
        // Only a non-null Session can be written; nullable output needs nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessionId")
        intAdapter.toJson(writer, value.sessionId)
        writer.name("sessionDateTime")
        stringAdapter.toJson(writer, value.sessionDateTime)
        writer.name("hasCapReached")
        booleanAdapter.toJson(writer, value.hasCapReached)
        writer.name("isActive")
        booleanAdapter.toJson(writer, value.isActive)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("numberOfGuestList")
        // Each Guests element is written through its own adapter, as value then option.
        listOfGuestsAdapter.toJson(writer, value.numberOfGuestList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Session)"
    }
}
