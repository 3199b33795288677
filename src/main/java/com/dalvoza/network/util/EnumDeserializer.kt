/*
 * Lets Gson turn a JSON string into an enum constant by comparing it, ignoring case, with each
 * constant's toString(). The first match wins, and no match gives null.
 */
package com.dalvoza.network.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class EnumDeserializer : JsonDeserializer<Enum<*>> {

    override fun deserialize(json: JsonElement, typeOfEnum: Type, context: JsonDeserializationContext): Enum<*>? {
        val enumValues = (typeOfEnum as Class<Enum<*>>).enumConstants
        val value = json.asString
        for (enumValue in enumValues) {
            if (enumValue.toString().equals(value, ignoreCase = true)) {
                return enumValue
            }
        }

        return null
    }
}
