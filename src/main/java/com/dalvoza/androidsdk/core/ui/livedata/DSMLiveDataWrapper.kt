/*
 * Pairs a ResourceStatus with nullable data of type T and a nullable exception of type W.
 */
package com.dalvoza.androidsdk.core.ui.livedata

data class DSMLiveDataWrapper<T, W>(val status: ResourceStatus, val data: T?, val exception: W?)
