package com.dalvoza.androidsdk.dsmodels

/**
 * Template is used to hold template information.
 * templateId is the DocuSign's template unique identifier.
 * templateName is a display name for the template.
 * documentUri is a document URI from the DocuSign server.
 */
data class DSTemplate(val templateId: String, val templateName: String?, val documentUri: String?)
