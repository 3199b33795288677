/*
 * Abstract Room database base that exposes a DAO for stored telemetry events.
 */
package com.dalvoza.androidsdk.core.db

import androidx.room.RoomDatabase
import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao

abstract class DocuSignBaseDb : RoomDatabase() {
    abstract fun telemetryEventDao(): TelemetryEventDao
}
