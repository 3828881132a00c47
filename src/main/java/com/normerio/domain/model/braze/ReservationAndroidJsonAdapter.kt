/*
 * Converts ReservationAndroid to and from a JSON object whose three keys are all optional. Reading
 * matches each name against a prebuilt options table and fills locals that stay null when a key is
 * absent, then builds the model. Writing emits the three keys in a fixed order. The string and
 * Long adapters are obtained once from the supplied Moshi instance.
 */
package com.normerio.domain.model.braze

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReservationAndroidJsonAdapter(moshi: Moshi) : JsonAdapter<ReservationAndroid>() {
    /**
     * Index positions here are the branch numbers in fromJson: 0 devCampaingId, 1 prodCampaingId,
     * 2 minutesOffset, so reordering needs both places changed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("devCampaingId", "prodCampaingId", "minutesOffset")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(), "devCampaingId")
    /**
     * javaObjectType asks Moshi for boxed Long, so a JSON null reads as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
            Long::class.javaObjectType,
            emptySet(), "minutesOffset")

    override fun fromJson(reader: JsonReader): ReservationAndroid {
        reader.beginObject()
        var devCampaingId: String? = null
        var prodCampaingId: String? = null
        var minutesOffset: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> devCampaingId = nullableStringAdapter.fromJson(reader)
                1 -> prodCampaingId = nullableStringAdapter.fromJson(reader)
                2 -> minutesOffset = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // selectName gives -1 for keys outside options; skipping both the name and its
                    // value ignores unknown keys, even nested objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReservationAndroid(devCampaingId, prodCampaingId, minutesOffset)
    }

    override fun toJson(writer: JsonWriter, value: ReservationAndroid?) {
        if (value == null) {
            // Only a non-null model can be written here; callers wanting null output must wrap the
            // adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("devCampaingId")
        nullableStringAdapter.toJson(writer, value.devCampaingId)
        writer.name("prodCampaingId")
        nullableStringAdapter.toJson(writer, value.prodCampaingId)
        writer.name("minutesOffset")
        nullableLongAdapter.toJson(writer, value.minutesOffset)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ReservationAndroid)"
    }
}
