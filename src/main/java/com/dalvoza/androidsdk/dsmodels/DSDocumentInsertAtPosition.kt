package com.dalvoza.androidsdk.dsmodels

/**
 * Enumeration to determine the position of the document in the list.
 *
 */
enum class DSDocumentInsertAtPosition {
    /**
     * Define to insert document at the beginning of the document list.
     *
     */
    BEGINNING,

    /**
     * Defines to insert document at the end of the document list.
     *
     */
    END
}
