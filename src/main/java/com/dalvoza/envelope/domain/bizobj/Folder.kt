/*
 * Pairs a folder's search category with its sort order, both fixed at construction and taken from
 * the nested enums.
 */
package com.dalvoza.envelope.domain.bizobj

/**
 * Represents folder model.
 */
class Folder(val searchType: SearchType, val searchOrderBy: SearchOrderBy) {
    // region ***************************** Enums ********************************
    enum class SearchType {
        ALL, DOWNLOADS, ACTION_REQUIRED, AWAITING_MY_SIGNATURE, HOSTED_SIGNING, OUT_FOR_SIGNATURE,
        COMPLETED, DRAFTS, CANCELED, PENDING_SYNC, FAILED_TO_SYNC, RECENTS, ONLINE_SEARCH
    }

    /**
     * ACTION_REQUIRED and COMPLETED also appear in SearchType but are separate constants.
     */
    enum class SearchOrderBy {
        LAST_MODIFIED, ACTION_REQUIRED, CREATED, COMPLETED, ENVELOPE_NAME, EXPIRE, SENT, SIGNER_LIST, STATUS,
        SUBJECT, USER_NAME, STATUS_CHANGED
    } // endregion
}
