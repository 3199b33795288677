/*
 * Pairs a resource status with optional data and an optional exception.
 */
package com.dalvoza.androidsdk.ui.livedata

import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus

internal data class LiveDataWrapper<T, W>(
    val status: ResourceStatus,
    val data: T?,
    val exception: W?
)
