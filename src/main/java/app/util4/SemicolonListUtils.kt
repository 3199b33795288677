package app.util4

/** Listed “;”-separated strings to List<String>. */
fun String.splitSemicolons(): List<String> =
    trim().split(';').map(String::trim)
