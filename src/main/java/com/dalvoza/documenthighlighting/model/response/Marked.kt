/*
 * One page of a document in a search result, with its text boxes.
 */
package com.dalvoza.documenthighlighting.model.response

class Marked {
    lateinit var documentId: String
    var updatedPageNumber: Int = 0
    var pageNumber: Int = 0
    var pageData: Array<PageData> = arrayOf()
}
