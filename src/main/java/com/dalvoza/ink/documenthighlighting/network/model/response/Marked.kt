package com.dalvoza.ink.documenthighlighting.network.model.response

/**
 * Each marked page contains a document id, page number and updated page number of the page
 * that contains a highlighted word.
 */
class Marked {
    /**
     * Reading this when the reply lacked documentId throws UninitializedPropertyAccessException.
     */
    lateinit var documentId : String
    var pageNumber : Int = 0
    var updatedPageNumber: Int = 0
    var pageData : Array<PageData> = arrayOf()
}
