/*
 * Gets a single DSTemplateDefinition, never null, or a DSTemplateException.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException

interface DSTemplateListener {
    fun onComplete(template: DSTemplateDefinition)

    fun onError(exception: DSTemplateException)
}
