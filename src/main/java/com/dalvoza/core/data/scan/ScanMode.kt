package com.dalvoza.core.data.scan

/**
 * The flow from which a document scan was started. requestType is the flow's name as the
 * sending screens pass it ("requestSignature", "signAndReturn") and as analytics report it.
 */
enum class ScanMode(val requestType: String) {
    SEND("requestSignature"),
    SIGN_AND_RETURN("signAndReturn"),
    SIGNING("signing"),
    ADD_ANOTHER_DOCUMENT("addAnotherDocument"),
    LOAD_DOC_ACTIVITY("loadDocActivity")
}
