package com.dalvoza.androidsdk.listeners



/** Told whether a cached template was removed. */
interface DSRemoveTemplateListener {
    fun onTemplateRemoved(isRemoved: Boolean)
}
