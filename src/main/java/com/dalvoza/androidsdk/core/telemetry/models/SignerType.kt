package com.dalvoza.androidsdk.core.telemetry.models

/** How a recipient signs, as telemetry's "signing_type" reports it. */
enum class SignerType(val type: String) {
    REMOTE_SIGNER("remote_signer"),
    IN_PERSON_SIGNER("in_person_signer"),
    CARBON_COPY("carbon_copy"),
    NONE("none")
}
