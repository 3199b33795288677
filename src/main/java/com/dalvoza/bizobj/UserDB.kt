/*
 * Keeps one DocuSignDB per User in a process-wide map and remembers the last chosen database name
 * in dBName. Setup methods pick, generate or restore a name and then call initializeDB(user),
 * which opens that database, registers it and undoes any deletion. getDBSession serves sessions
 * and reports each failure to telemetry before it throws.
 */
package com.dalvoza.bizobj

import app.envelope.AppLog
import android.util.Base64
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.DaoSession
import com.dalvoza.db.DocuSignDB
import telemetry.event.TrackedEvent
import java.security.SecureRandom
import java.util.HashMap

object UserDB {

    var dBName: String? = null
    private val userDBMap = HashMap<User, DocuSignDB>()


    /**
     * Adds feature and account fields to the caller's map and sends it as one API event; a null
     * user gives the account string "null".
     */
    private fun logErrorTelemetry(paramsToSend: HashMap<String, String>, user: User?) {
        paramsToSend["Feature"] = "Database"
        paramsToSend["AccountID"] = user?.accountID.toString()

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            paramsToSend
        )
    }

    /**
     * With a user, only the map is read, so initializeDB must already have run for that user.
     * Without a user, the database is fetched by the current user's mdbName. A missing database or
     * a null session throws after a telemetry event.
     */
    @Throws(DataProviderException::class)
    fun getDBSession(user: User? = null): DaoSession {

        if (user != null) {
            val docuSignDB = userDBMap[user]
            if (docuSignDB != null) {
                docuSignDB.session?.let {
                    return it
                }
            }

            logErrorTelemetry(
                hashMapOf("reason" to "Database not found in UserDB session"),
                user
            )
            throw DataProviderException("Database not found.")
        }

        if (DSApplication.getInstance().currentUser == null) {
            logErrorTelemetry(
                hashMapOf("reason" to "Database not found"),
                user
            )
            throw DataProviderException("Database not found.")
        }

        val docuSignDB =
            DocuSignDB.get(DSApplication.getInstance().currentUser.mdbName)
        if (docuSignDB != null) {
            docuSignDB.session?.let {
                return it
            }
        }

        logErrorTelemetry(
            hashMapOf("reason" to "Database not found in current User"),
            user
        )
        throw DataProviderException("Database not found.")
    }

    /**
     * A null name changes nothing.
     */
    fun initializeDB(user: User, dBName: String?) {
        if (dBName != null) {
            this.dBName = dBName
            initializeDB(user)
        }
    }

    fun initializeNewDB(user: User, telemetryReason: String) {
        // Fifteen random bytes encode to exactly twenty URL-safe Base64 characters, with no
        // padding or line breaks.
        val random = ByteArray(15)
        SecureRandom().nextBytes(random)
        this.dBName = "com.dalvoza.db.${Base64.encodeToString(random, Base64.NO_WRAP or Base64.URL_SAFE)}"

        // dBName has already been replaced, even if this returns early.
        val currentUser = DSApplication.getInstance().currentUser
        // The current user already has a database registered, so nothing else is needed.
        if (currentUser != null && currentUser == user && !currentUser.mdbName.isNullOrEmpty() && userDBMap.containsKey(
                user
            )
        ) {
            return
        }

        var reason = "Originated Flow $telemetryReason "
        reason += "currentUser is null = ${currentUser == null}" + "  "
        if (currentUser != null) {
            reason += "currentUser is equal to user = ${currentUser == user}" + " "
            reason += "currentUser has null DB name = ${currentUser.mdbName.isNullOrEmpty()}" + " "
        }
        reason += "user is present in userDBMap = ${userDBMap.containsKey(user)}" + " "
        AppLog.logDebug("UserDB", reason)
        logErrorTelemetry(
            hashMapOf("reason" to reason),
            user
        )


        user.mdbName = this.dBName
        initializeDB(user)
    }

    fun invalidate(user: User) {
        val docuSignDB = userDBMap[user]
        docuSignDB?.delete()
    }

    // Switches back to the database of the prior login when a different one is active.
    fun restoreDBFromPriorLogin(user: User, previousDBName: String) {
        // This does nothing when no name has been set or the prior name is already active.
        if (dBName != null && dBName != previousDBName) {
            this.invalidate(user)
            this.dBName = previousDBName
            user.mdbName = previousDBName
            this.initializeDB(user)
        }
    }

    fun initializeDB(user: User) {
        // This throws if dBName is null. It replaces any entry for this user and calls undoDelete,
        // which pairs with the delete call in invalidate.
        val docuSignDB = DocuSignDB.get(dBName!!)
        this.userDBMap[user] = docuSignDB
        val docuSignDBFromMap = userDBMap[user]
        docuSignDBFromMap?.undoDelete()
    }
}
