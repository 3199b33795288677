package app.ui

import android.os.Bundle

/**
 * Puts the ordinal of a nullable enum value into [Bundle], or -1 when the value is null.
 */
internal fun <T : Enum<T>> Bundle.putEnumOrdinal(key: String, enumValue: T?) {
    // An enum ordinal is never negative, so -1 cannot collide with a real value and can be read
    // back as null.
    putInt(key, enumValue?.ordinal ?: -1)
}
