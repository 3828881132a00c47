/*
 * Converts EventDetails to and from a JSON object with five required keys and two optional ones.
 * Reading collects each value into a nullable local, then builds the model, throwing when a
 * required key was absent or explicitly null. Writing emits all seven keys in a fixed order.
 * Sessions use a nested map adapter whose Session values are handled by whatever Session adapter
 * Moshi resolves.
 */
package com.normerio.domain.model.specialreservation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<EventDetails>() {
    /**
     * Option indices map to the when branches in fromJson, from 0 for conceptId through 6 for
     * sessions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("conceptId", "unitId", "eventId", "errorMessage",
            "isActive", "source", "sessions")
    /**
     * One Int adapter serves conceptId, unitId and eventId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "conceptId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorMessage")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isActive")
    /**
     * Reads an object of objects: outer string key to inner string key to Session.
     */
    private val mapOfStringMapOfStringSessionAdapter: JsonAdapter<Map<String, Map<String, Session>>> =
            moshi.adapter<Map<String, Map<String, Session>>>(Types.newParameterizedType(Map::class.java,
                    String::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
                        Session::class.java)), emptySet(), "sessions")

    override fun fromJson(reader: JsonReader): EventDetails {
        // A null local means the key has not been seen yet; missing required ones are caught after
        // the loop.
        var conceptId: Int? = null
        var unitId: Int? = null
        var eventId: Int? = null
        var errorMessage: String? = null
        var isActive: Boolean? = null
        var source: String? = null
        var sessions: Map<String, Map<String, Session>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here, before the object is
                // finished.
                0 -> conceptId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("conceptId", "conceptId", reader)
                1 -> unitId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitId", "unitId", reader)
                2 -> eventId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "eventId", reader)
                // errorMessage and source accept null or absence and stay null.
                3 -> errorMessage = nullableStringAdapter.fromJson(reader)
                4 -> isActive = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isActive", "isActive", reader)
                5 -> source = nullableStringAdapter.fromJson(reader)
                6 -> sessions = mapOfStringMapOfStringSessionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sessions", "sessions", reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"conceptId":1,"unitId":2,"eventId":3,"isActive":true,"sessions":{}} yields
        // EventDetails(1, 2, 3, null, true, null, empty map); dropping "eventId" throws here
        // instead.
        return EventDetails(
                conceptId ?: throw Util.missingProperty("conceptId", "conceptId", reader),
                unitId ?: throw Util.missingProperty("unitId", "unitId", reader),
                eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
                errorMessage,
                isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
                source,
                sessions ?: throw Util.missingProperty("sessions", "sessions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EventDetails?) {
        if (value == null) {
            // Only a non-null EventDetails can be written; wrap with nullSafe for nullable output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("conceptId")
        intAdapter.toJson(writer, value.conceptId)
        writer.name("unitId")
        intAdapter.toJson(writer, value.unitId)
        writer.name("eventId")
        intAdapter.toJson(writer, value.eventId)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("isActive")
        booleanAdapter.toJson(writer, value.isActive)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value.source)
        writer.name("sessions")
        mapOfStringMapOfStringSessionAdapter.toJson(writer, value.sessions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EventDetails)"
    }
}
