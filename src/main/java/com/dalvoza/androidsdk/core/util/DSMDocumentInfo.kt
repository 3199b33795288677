/*
 * Holds a document's size, page count and URI as mutable fields, compared by value.
 */
package com.dalvoza.androidsdk.core.util

data class DSMDocumentInfo(var size: Long, var pages: Int, var uri: String)
