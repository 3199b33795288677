/*
 * Converts Date values to and from JSON strings in a UTC year-month-day-time pattern without
 * milliseconds, and separately formats dates for display as month/day/year. One shared instance is
 * exposed, and both JSON directions lock the same formatter because SimpleDateFormat keeps mutable
 * parsing state.
 */
package com.dalvoza.restapi.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Deprecated("")
class DateDeserializer private constructor() : JsonSerializer<Date>, JsonDeserializer<Date>
{
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             type: Type,
                             context: JsonDeserializationContext
    ): Date?
    {
        return try
        {
            synchronized(DATE_FORMAT) { DATE_FORMAT.parse(json.asString) }
        }
        catch (e: Exception)
        {
            // Any failure, such as a non-string element or text that does not match the pattern,
            // surfaces as JsonParseException.
            throw JsonParseException(e)
        }

    }

    override fun serialize(date: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement?
    {
        // Appends a literal Z to mark UTC. Parsing uses the pattern without Z, and parse(String)
        // stops after the seconds, so a trailing Z is ignored.
        return JsonPrimitive(synchronized(DATE_FORMAT) { DATE_FORMAT.format(date) } + "Z")
    }

    companion object
    {
        @JvmField
        val INSTANCE = DateDeserializer()

        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        private val DATE_FORMAT_VIEW = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        init
        {
            DATE_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
        }

        @JvmStatic
        fun format(date: Date): String
        {
            // Display formatting uses the default time zone, since only DATE_FORMAT is set to UTC.
            return DATE_FORMAT_VIEW.format(date)
        }
    }
}
