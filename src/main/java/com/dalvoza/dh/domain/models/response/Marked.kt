/*
 * One page entry with its original and updated page numbers, document id and name, and its
 * PageData boxes.
 */
package com.dalvoza.dh.domain.models.response

class Marked {
    var pageNumber = 0
    var updatedPageNumber = 0
    var documentId = ""
    var pageData: List<PageData> = listOf()
    var docName = ""
}
