package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSTemplateException

/** Follows online signing of an envelope made from a template. */
interface DSOnlineUseTemplateListener {
    fun onComplete(templateId: String, envelopeId: String?)

    fun onError(templateId: String, exception: DSTemplateException)
}
