/*
 * Wraps a telemetry event DAO in RxJava Single and Completable streams so callers can cache, read
 * and delete stored telemetry events, and can ask whether the unique telemetry WorkManager job is
 * queued or running. The isAppTelemetry flag set at construction is stamped on every cached row
 * and passed to every other DAO call, so reads and deletes select by the same value that writes
 * set. Reads subscribe to the DAO's own reactive result and relay its value or error to the outer
 * emitter, converting rows through TelemetryEventDto. Exceptions thrown synchronously are logged
 * and surfaced as DSMTelemetryException code "100", while the scheduling check reports a boolean
 * even on failure.
 */
package com.dalvoza.androidsdk.core.telemetry.db.repository

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao
import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.dto.TelemetryEventDto
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.util.DSMLog
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.ExecutionException

class TelemetryRepository (
    private val telemetryEventDao: TelemetryEventDao,
    private var isAppTelemetry: Boolean = false) {
    companion object {
        private val TAG = TelemetryRepository::class.java.simpleName
    }

    fun cacheEventSingle(event: DSMTelemetryEvent): Single<String> {
        return Single.create{ emitter ->
            try {
                // The generated id doubles as the trace token fallback, so an event with a null
                // traceToken is stored with traceToken equal to its own eventId.
                val eventId = UUID.randomUUID().toString()
                val dbTelemetryEvent = DbTelemetryEvent(
                    eventId = eventId,
                    environment = event.clientContext?.environment,
                    site = event.clientContext?.site,
                    application = event.clientContext?.application,
                    eventCategory = event.eventCategory,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    data = event.data,
                    appVersion = event.appVersion,
                    traceToken = event.traceToken ?: eventId,
                    isAppEvent = isAppTelemetry
                )
                // The insert runs on whichever thread subscribes, and the generated id is emitted
                // only after this call returns without throwing.
                telemetryEventDao.cacheEvent(dbTelemetryEvent)
                emitter.onSuccess(dbTelemetryEvent.eventId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun getEventSingle(eventId: String): Single<DSMTelemetryEvent> {
        return Single.create{ emitter ->
            try {
                // The DAO returns a reactive source rather than a row, so its outcome is forwarded
                // from inside the inner subscribe; a null row becomes error code "102" and a DAO
                // error is passed through unchanged.
                val dbTelemetryEvent = telemetryEventDao.getEvent(eventId, isAppTelemetry)
                dbTelemetryEvent
                    .subscribe(
                        { dbTelemetryEvent ->
                            if (dbTelemetryEvent == null) {
                                emitter.onError(DSMTelemetryException("102", "Telemetry Event not found"))
                            } else {
                                emitter.onSuccess(TelemetryEventDto().getEventFromDb(dbTelemetryEvent))
                            }
                        },
                        { err -> emitter.onError(err) }
                    )
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun getAllEventsSingle(): Single<List<DSMTelemetryEvent>> {
        return Single.create{ emitter ->
            try {
                // Only a null list maps to code "103"; an empty list is not null and succeeds as
                // an empty result.
                val dbTelemetryEventList = telemetryEventDao.getAllEvents(isAppTelemetry)
                dbTelemetryEventList
                    .subscribe(
                        { dbTelemetryEventList ->
                            if (dbTelemetryEventList == null) {
                                emitter.onError(DSMTelemetryException("103", "Telemetry Events not found"))
                            } else {
                                emitter.onSuccess(TelemetryEventDto().getEventsFromDb(dbTelemetryEventList))
                            }
                        },
                        { err -> emitter.onError(err) }
                    )
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun getBatchEventsSingle(batchSize: Int): Single<List<DSMTelemetryEvent>> {
        return Single.create{ emitter ->
            try {
                // batchSize goes straight to the DAO with no range check here; a null result maps
                // to code "104" while an empty list succeeds.
                val dbTelemetryEventList = telemetryEventDao.getBatchEvents(batchSize, isAppTelemetry)
                dbTelemetryEventList
                    .subscribe(
                        { dbTelemetryEventList ->
                            if (dbTelemetryEventList == null) {
                                emitter.onError(DSMTelemetryException("104", "Telemetry Events not found"))
                            } else {
                                emitter.onSuccess(TelemetryEventDto().getEventsFromDb(dbTelemetryEventList))
                            }
                        },
                        { err -> emitter.onError(err) }
                    )
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun deleteEventSingle(eventId: String): Single<String> {
        return Single.create{ emitter ->
            try {
                // Success echoes the input id; nothing here checks that a row was actually
                // removed.
                telemetryEventDao.deleteEvent(eventId, isAppTelemetry)
                emitter.onSuccess(eventId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun deleteBatchEventsCompletable(eventCount: Int): Completable {
        return Completable.create{ emitter ->
            try {
                // eventCount is passed unchecked, and completion only means the DAO call did not
                // throw.
                telemetryEventDao.deleteBatchEvents(eventCount, isAppTelemetry)
                emitter.onComplete()
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    fun deleteAllEventsCompletable(): Completable {
        return Completable.create{ emitter ->
            try {
                telemetryEventDao.deleteAllEvents(isAppTelemetry)
                emitter.onComplete()
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(DSMTelemetryException("100", e.message))
            }
        }
    }

    /**
     * Never emits an error: every failure path still reports a boolean, so callers cannot tell a
     * failed lookup from an unscheduled worker.
     */
    fun isSendingTelemetryScheduledSingle(context: Context): Single<Boolean> {
        return Single.create{ emitter ->
            var isWorkerScheduled = false

            try {
                val status = WorkManager.getInstance(context).getWorkInfosForUniqueWork(
                    "TELEMETRY_WORKER_ID")
                // get() blocks the subscribing thread until WorkManager answers, which is why the
                // interrupt and execution exceptions below are caught.
                val workInfoList = status.get()
                if (workInfoList != null) {
                    // The result reflects the state of the last work info in the list
                    for (workInfo in workInfoList) {
                        val state = workInfo.state
                        // Each pass overwrites the flag, so a list of RUNNING then SUCCEEDED
                        // yields false, while SUCCEEDED then ENQUEUED yields true.
                        isWorkerScheduled = state == WorkInfo.State.RUNNING || WorkInfo.State.ENQUEUED == state
                    }
                }
                emitter.onSuccess(isWorkerScheduled)
            } catch (e: ExecutionException) {
                DSMLog.e(TAG, e)
                emitter.onSuccess(isWorkerScheduled)
            } catch (e: InterruptedException) {
                DSMLog.e(TAG, e)
                emitter.onSuccess(isWorkerScheduled)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onSuccess(isWorkerScheduled)
            }
        }
    }
}
