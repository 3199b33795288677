/*
 * Carries a page of DirectoryUsers with its counts, but unlike contacts has no page links.
 */
package com.dalvoza.account.domain.models

data class DirectoryContactsListResponse(
    val resultSetSize: Int,

    val startPosition: Int,
    val endPosition: Int,

    val totalSetSize: Int,

    val users: List<DirectoryUsers>
)
