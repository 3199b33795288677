/*
 * Turns a JSON string into a constant of the requested enum type by comparing the text with each
 * constant's toString through StringUtils.equals. A single shared instance is exposed.
 */
package com.dalvoza.restapi.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import text.StringUtils
import java.lang.reflect.Type

@Deprecated("")
class EnumDeserializer private constructor() : JsonDeserializer<Enum<*>>
{
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfEnum: Type, context: JsonDeserializationContext): Enum<*>?
    {
        val enumConstants = (typeOfEnum as Class<*>).enumConstants
        val jsonText = json.asString

        for (enumConstant in enumConstants)
        {
            if (StringUtils.equals(enumConstant.toString(), jsonText, true))
            {
                return enumConstant as Enum<*>
            }
        }

        // When no constant matches, null is returned instead of an exception, so the target field
        // receives null.
        return null
    }

    companion object
    {
        @JvmField
        val INSTANCE = EnumDeserializer()
    }
}
