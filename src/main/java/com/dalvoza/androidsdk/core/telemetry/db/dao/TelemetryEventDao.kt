/*
 * Declares storage operations on cached telemetry events. Every method but cacheEvent takes an
 * isAppEvent flag that defaults to false, and reads return RxJava Single values.
 */
package com.dalvoza.androidsdk.core.telemetry.db.dao

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent
import io.reactivex.Single

/**
 * Defines the actions on cached telemetry events.
 */
interface TelemetryEventDao {
    /**
     * Caches the event.
     */
    fun cacheEvent(event: DbTelemetryEvent)

    /**
     * Callers that omit isAppEvent get false, the same default the delete methods use.
     */
    fun getBatchEvents(batchSize: Int, isAppEvent: Boolean = false): Single<List<DbTelemetryEvent>>

    fun deleteBatchEvents(batchSize: Int, isAppEvent: Boolean = false)

    fun deleteAllEvents(isAppEvent: Boolean = false)

    fun getEvent(eventId: String, isAppEvent: Boolean = false): Single<DbTelemetryEvent>

    fun deleteEvent(eventId: String, isAppEvent: Boolean = false)

    fun getAllEvents(isAppEvent: Boolean = false): Single<List<DbTelemetryEvent>>
}
