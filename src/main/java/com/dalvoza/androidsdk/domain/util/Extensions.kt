/*
 * Adds a Boolean extension that returns the argument when true, or null otherwise.
 */
package com.dalvoza.androidsdk.domain.util

object Extensions {
    inline fun <T> Boolean.then(param: T): T? = if (this) param else null
}
