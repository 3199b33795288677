package com.dalvoza.transactions.domain.models

/**
 * Holds a mobile link id, which is "NA" when none is passed in.
 */
data class RoomsAuthResponse(
    val mobileLinkId: String = "NA"
)
