/*
 * Converts Guests to and from a JSON object with two required keys, value as an int and option as
 * a string. Reading fills two nullable locals, throwing when a key is explicitly null or absent
 * after the loop; writing emits both keys in order.
 */
package com.normerio.domain.model.specialreservation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GuestsJsonAdapter(moshi: Moshi) : JsonAdapter<Guests>() {
    /**
     * Index 0 is value and 1 is option, matching the fromJson branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "option")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "value")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "option")

    override fun fromJson(reader: JsonReader): Guests {
        var value: Int? = null
        var option: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once rather than leaving value unset.
                0 -> value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                1 -> option = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("option", "option", reader)
                -1 -> {
                    // Keys other than value and option are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"value":2,"option":"two"} yields Guests(2, "two"), while {"value":2} throws
        // because option never arrived.
        return Guests(
                value ?: throw Util.missingProperty("value__", "value", reader),
                option ?: throw Util.missingProperty("option", "option", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Guests?) {
        // Only a non-null Guests can be written; use nullSafe when null output is needed.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.name("option")
        stringAdapter.toJson(writer, value.option)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Guests)"
    }
}
