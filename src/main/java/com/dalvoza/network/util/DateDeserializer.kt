/*
 * Converts java.util.Date to and from JSON for Gson as UTC text with seconds precision, and also
 * formats dates for display as month/day/year. Both SimpleDateFormat objects are created once in
 * the companion object and shared by every instance, so each use locks on the format it touches.
 */
package com.dalvoza.network.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Custom DateDeserializer for gson
 */
class DateDeserializer : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Only the leading date-time is read. Anything after the seconds is left unread, such as the Z
     * that serialize appends, so values this class writes can be read back.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext,
    ): Date {
        // Every failure is rethrown to Gson as JsonParseException, whether asString fails on a
        // non-string element or the text cannot be parsed.
        try {
            return synchronized(isoDateTimeFormat) { isoDateTimeFormat.parse(json.asString) }
        } catch (exception: Exception) {
            throw JsonParseException(exception)
        }
    }

    /**
     * usDateFormat has no time zone set, so this uses the device default rather than the UTC used
     * for JSON.
     */
    fun formatDate(date: Date): String {
        return synchronized(usDateFormat) { usDateFormat.format(date) }
    }

    /** Reads a date in the API's format (as deserialize does); null when the text does not match. */
    fun parseDate(text: String): Date? =
        synchronized(isoDateTimeFormat) { isoDateTimeFormat.parse(text, ParsePosition(0)) }

    override fun serialize(date: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(synchronized(isoDateTimeFormat) { isoDateTimeFormat.format(date) } + "Z")
    }

    companion object {
        private val isoDateTimeFormat: SimpleDateFormat
        private val usDateFormat: SimpleDateFormat

        init {
            isoDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            isoDateTimeFormat.timeZone = TimeZone.getTimeZone("UTC")
            usDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        }
    }
}
