package com.dalvoza.androidsdk.dsmodels

/**
 * Allows the filtering of template requests
 *
 * @param includeDocuments - Indicates whether the data contains any information about the documents of the template.
 * @param includeTabs - Indicates whether the data contains any information about the tabs of the template.
 * @param includePowerForms - Indicates whether the returned templates include PowerForms or not.
 * @param includeTemplateFavoriteStatus - Indicates whether favorited template should be included or not.
 *
 */
data class DSTemplateFilter(
    val includeDocuments: Boolean,
    val includeTabs: Boolean,
    val includePowerForms: Boolean = false,
    val includeTemplateFavoriteStatus: Boolean = false
)
