/*
 * Rebuilds telemetry events from cached database rows, field by field, so the worker can send what
 * was cached. The list form passes each row, in order, through the single-row form.
 */
package com.dalvoza.androidsdk.core.telemetry.dto

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

/** Turns cached telemetry rows back into events. */
class TelemetryEventDto {

    fun getEventFromDb(dbTelemetryEvent: DbTelemetryEvent): DSMTelemetryEvent {
        // The stored timestamp is passed explicitly, so each event keeps the time it was recorded
        // instead of the constructor's default of now.
        return DSMTelemetryEvent(
            DSMClientContext(dbTelemetryEvent.environment, dbTelemetryEvent.site, dbTelemetryEvent.application),
            dbTelemetryEvent.eventCategory,
            dbTelemetryEvent.eventName,
            dbTelemetryEvent.eventType,
            dbTelemetryEvent.data,
            dbTelemetryEvent.appVersion,
            dbTelemetryEvent.traceToken,
            dbTelemetryEvent.timeStamp
        )
    }

    fun getEventsFromDb(dbTelemetryEventList: List<DbTelemetryEvent>): List<DSMTelemetryEvent> {
        return dbTelemetryEventList.map { getEventFromDb(it) }
    }
}
