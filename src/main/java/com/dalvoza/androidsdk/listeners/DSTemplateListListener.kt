package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.androidsdk.exceptions.DSTemplateException

/** Gets a page of the account's templates. */
interface DSTemplateListListener {
    fun onStart()

    fun onComplete(templateList: DSTemplates)

    fun onError(exception: DSTemplateException)
}
