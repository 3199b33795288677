/*
 * Bundles a template list with its result and total sizes.
 */
package com.dalvoza.androidsdk.dsmodels

data class DSTemplates(
    val templates: List<DSTemplate>,
    val resultTemplatesSize: Int,
    val totalTemplatesSize: Int
)
