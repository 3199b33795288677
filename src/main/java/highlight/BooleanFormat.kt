/*
 * Render a Boolean as "1"/"0" or as "Yes"/"No".
 */
package highlight

fun Boolean.toBitString(): String = if (this) "1" else "0"



fun Boolean.toYesNo(): String = if (this) "Yes" else "No"
