package com.dalvoza.ink.utils;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EnumDeserializer implements com.google.gson.JsonDeserializer {
/**
 * Single shared instance; the private constructor blocks any other.
 */
public static final EnumDeserializer INSTANCE = new EnumDeserializer ();

private EnumDeserializer () {
}

/// Returns the constant of the enum class whose string form matches the element's string, ignoring case, or null
public Enum deserializeEnum (final com.google.gson.JsonElement parser, final Type type) throws JsonParseException {

    /// type is a Class that implements an Enum. JDK representation of the Enum class
    final Object[] enums = (( Class ) type).getEnumConstants ();

    /// the enum value arrives as a String
    final String enumStr = parser.getAsString ();

    // Compares against toString(), not name(), ignoring case, so a constant that overrides
    // toString matches by that text.
    for (final Object p : enums) {
        if (p.toString ().equalsIgnoreCase(enumStr)) {
            return (Enum) p;
        }
    }

    // Unmatched strings yield null instead of throwing, so callers must handle a null enum.
    return null;
}

@Override
public Object deserialize (final com.google.gson.JsonElement parser, final Type type, final com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
    return deserializeEnum (parser, type);
}

}
