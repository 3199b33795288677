package com.dalvoza.ink

/**
 * One state of a long-running task, posted to a LiveData: key names the state ("loading",
 * "success", "error", "empty"), data is its result and value its message, such as an error's text.
 */
data class Resource<T>(val key: String, val data: T?, val value: String?)
