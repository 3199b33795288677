/*
 * Names the three states that the status of a DSMLiveDataWrapper can take.
 */
package com.dalvoza.androidsdk.core.ui.livedata

enum class ResourceStatus { SUCCESS, LOADING, ERROR }
