package com.dalvoza.androidsdk.ui.livedata

/**
 * Pairs a ResourceStatus with an optional payload and optional error.
 */
internal data class LiveDataWrapper<T, W>(
    val status: ResourceStatus,
    val data: T?,
    val exception: W?
)
