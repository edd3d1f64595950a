/*
 * A Moshi adapter between ServerEvent and a JSON object keyed "e" and "p". toJson always writes
 * both names, passing properties to the nullable map adapter even when it is null. fromJson
 * accepts the keys in any order and skips unknown ones.
 */
package com.pelrorex.schedules.library.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class ServerEventJsonAdapter constructor(moshi: Moshi) : JsonAdapter<ServerEvent>() {
    /**
     * The index order of these names must match the when branches in fromJson: 0 is "e" and 1 is
     * "p".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("e", "p")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "event")

    private val nullableMapOfStringStringAdapter: JsonAdapter<MutableMap<String, String>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            String::class.java), emptySet(), "properties")

    override fun toJson(writer: JsonWriter, value: ServerEvent?) {
        if (value == null) {
            // A null event is rejected here, so nullable values need nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("e")
        stringAdapter.toJson(writer, value.event)
        writer.name("p")
        nullableMapOfStringStringAdapter.toJson(writer, value.properties)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ServerEvent? {
        var event: String? = null
        var properties: MutableMap<String, String>? = null
        // This flag tells an explicit "p", even one set to null, apart from a missing key.
        var properties_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An "e" that is present but null fails at once and reports the reader path.
                    event = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'event' was null at ${reader.path}")
                }
                1 -> {
                    properties = nullableMapOfStringStringAdapter.fromJson(reader)
                    properties_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName() and skipValue() consume the unknown name and its whole value,
                    // nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "e" throws only after the whole object has been read. When "p" is absent, the
        // constructor default is used, so {"e":"x"} gives null properties and {"p":{}} throws.
        return ServerEvent(
                event = event ?: throw JsonDataException("Required property 'event' missing at ${reader.path}"),
                properties = if (properties_set) properties else ServerEvent(event = event).properties)
    }

    override fun toString(): String = "GeneratedJsonAdapter(ServerEvent)"
}
