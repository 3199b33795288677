package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException

interface DSGetCachedTemplateListener {
    /** template is null when the template is not cached. */
    fun onComplete(template: DSTemplateDefinition?)

    fun onError(exception: DSTemplateException)
}
