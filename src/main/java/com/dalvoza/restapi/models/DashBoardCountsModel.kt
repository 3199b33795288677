package com.dalvoza.restapi.models

/**
 * Model for getting Counts of the Envelopes by using REST APIs.
 * @param awaitingMySignatureCount Envelope Count, Awaiting My Signature Awaiting My
 * Approval
 * @param waitingForOthersCount Envelope Count, Waiting For Others
 * @param completedEnvelopeCount Envelope Count, Completed
 */

class DashBoardCountsModel(val awaitingMySignatureCount: Int, val waitingForOthersCount: Int, val completedEnvelopeCount: Int)
