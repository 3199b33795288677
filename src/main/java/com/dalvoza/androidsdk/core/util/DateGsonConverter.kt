/*
 * A Gson adapter that writes a Date as the string DSMDateUtils.format gives and reads it back with
 * DSMDateUtils.getDate, so both directions share one format.
 */
package com.dalvoza.androidsdk.core.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

/** Reads and writes dates in JSON as DSMDateUtils formats and parses them. */
class DateGsonConverter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(DSMDateUtils.format(src))

    /**
     * When getDate returns null, the field is left null.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? =
        DSMDateUtils.getDate(json.asString)
}
