@file:JvmName("CoreConstantsKt")

package com.dalvoza.androidsdk.core.util

/**
 *  Meant to run [block] in debug builds only; in this build it does nothing.
 */
fun isDebug(block: () -> Unit) {
}
