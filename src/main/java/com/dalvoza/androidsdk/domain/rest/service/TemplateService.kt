package com.dalvoza.androidsdk.domain.rest.service

import android.text.TextUtils
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.esign.api.TemplatesApi
import api.model.g7_2
import api.model.r2_2
import api.model.s2_2
import io.reactivex.Single
import java.util.UUID

class TemplateService : DSMSwaggerClientService() {

    companion object {
        private val TAG = TemplateService::class.java.simpleName
        const val ORDER_ASC = "asc"
        const val ORDER_BY_NAME = "name"
    }

    /* ****************************************************************************
     * Override methods
     **************************************************************************** */

    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> {
        return AuthUtils.getAuthenticationHeader()
    }

    fun getTemplate(
        accountId: String,
        templateId: String,
        filter: DSTemplateFilter?
    ): Single<r2_2> {
        // Stays an empty string, never null, when filter is null or no flag is set, and is passed
        // as-is.
        var include = ""
        if (filter != null) {
            val list = mutableListOf<String>()
            if (filter.includeDocuments)
                list.add("documents")
            if (filter.includeTabs)
                list.add("tabs")
            if (filter.includePowerForms)
                list.add("powerforms")
            if (filter.includeTemplateFavoriteStatus)
                list.add("favorite_template_status")


            // Comma-joins without a trailing comma, e.g. documents and tabs give "documents,tabs".
            for ((i, iv) in list.withIndex()) {
                include += iv
                if (i != list.size - 1)
                    include += ","
            }
        }

        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // A new client is built per call so each carries this call's requestId.
            getTemplatesApi(requestId).templatesGetTemplate(
                accountId,
                templateId,
                include
            )
        }
    }

    fun getTemplateRecipientTabs(
        accountId: String,
        templateId: String,
        recipientId: String
    ): Single<g7_2> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // Arguments follow the generated method's order, so recipientId comes before
            // templateId here.
            getTemplatesApi(requestId).recipientsGetTemplateRecipientTabs(
                accountId,
                recipientId,
                templateId,
                true,
                false
            )
        }
    }

    fun getTemplates(
        accountId: String,
        userId: String,
        filter: DSTemplatesFilter
    ): Single<s2_2> {
        // Stays null when folder_ids is null or empty, so no folder filter is sent.
        var folderIdsStr: String? = null

        val folderIds = filter.folder_ids
        // Joins ids with commas, e.g. two ids a and b give "a,b"; the last id gets no comma.
        folderIds?.withIndex()?.forEach {
            folderIdsStr = (folderIdsStr ?: "") + it.value.toString()
            if (it.index != folderIds.size - 1)
                folderIdsStr += ","
        }

        val requestId = UUID.randomUUID().toString()
        var userUUID: UUID? = null
        // An empty userId sends null. A non-empty id that is not a UUID makes UUID.fromString
        // throw here, before wrapSingle runs.
        if (!TextUtils.isEmpty(userId)) {
            userUUID = UUID.fromString(userId)
        }
        // count and start_position page the results, which are always sorted by name ascending.
        return wrapSingle(TAG, requestId) {
            getTemplatesApi(requestId).templatesGetTemplates(
                accountId,
                filter.count,
                null,
                null,
                folderIdsStr,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ORDER_ASC,
                ORDER_BY_NAME,
                null,
                null,
                null,
                filter.start_position,
                null,
                null,
                null,
                null,
                null,
                userUUID
            )
        }
    }

    /* ****************************************************************************
     * Private methods
     **************************************************************************** */

    private fun getTemplatesApi(requestId: String): TemplatesApi {
        // Each call gets its own client built with the given requestId.
        return createSwaggerApiClient(requestId).createService(TemplatesApi::class.java)
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

}
