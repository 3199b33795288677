package com.dalvoza.androidsdk.core.telemetry.models

/** How a signer adopted a signature, as telemetry reports it. */
enum class SignAdoptionMethod(val method: String) {
    DRAW("draw")
}
