/*
 * Gets a non-null list of template definitions, or a DSTemplateException.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException

interface DSTemplateDefinitionListListener {
    fun onComplete(templates: List<DSTemplateDefinition>)

    fun onError(exception: DSTemplateException)
}
