package com.dalvoza.core.data.user

/**
 * Holds the signed-in user for readers outside DSApplication; DSApplication publishes its current
 * user here whenever it loads or changes it.
 */
object UserObject {
    var user: User? = null
}
