/*
 * Server reply to an abuse report, holding only its trace token.
 */
package com.dalvoza.network.serviceProtection.data

data class ServiceProtectionReportAbuseResponse(
    val traceToken: String
)
