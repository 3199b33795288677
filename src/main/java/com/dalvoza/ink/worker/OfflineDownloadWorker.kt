/*
 * Base class for WorkManager workers that download envelopes for offline use. The companion holds
 * the list of download status codes and static checks and clean-up steps that run on an envelope
 * before storing it. Subclasses supply the actual status write in saveEnvelopeStatus and the
 * notification in broadcastDownloadStatus. The protected wrappers call these two in that order and
 * log any exception instead of passing it on.
 */
package com.dalvoza.ink.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.envelope.AppLog
import app.envelope.ListUtils
import com.dalvoza.bizobj.Envelope
import com.dalvoza.core.data.user.User
import java.util.UUID

abstract class OfflineDownloadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams){
    companion object {
        /**
         * Builds a new list on each call, in this order: 100 to 106, then 0, 109, 112 and 113.
         * getAllButInitDownloadStatus filters this list, so a code added here also shows up there.
         */
        @JvmStatic
        fun statusCodesAll(): List<Int> {
            val codes = mutableListOf<Int>()
            codes.add(100)
            codes.add(101)
            codes.add(102)
            codes.add(103)
            codes.add(104)
            codes.add(105)
            codes.add(106)
            codes.add(0)
            codes.add(109)
            codes.add(112)
            codes.add(113)
            return codes
        }

        /**
         * Every status code but the initial 0 (not downloaded): what the Downloads folder lists.
         */
        @JvmStatic
        fun getAllButInitDownloadStatus(): List<Int> = statusCodesAll().filter { it != 0 }

        /**
         * Returns the same 100 to 106 codes that open statusCodesAll, without 0, 109, 112 or 113.
         */
        @JvmStatic
        @JvmName("getDownloadedStatuses")
        fun statusCodesRetryable(): List<Int> {
            val codes = mutableListOf<Int>()
            codes.add(100)
            codes.add(101)
            codes.add(102)
            codes.add(103)
            codes.add(104)
            codes.add(105)
            codes.add(106)
            return codes
        }

        /**
         * TemplateDownloadWorker saves this same value, 100, once a template download completes.
         */
        @JvmStatic
        @JvmName("getPermanentDownloadStatus")
        fun defaultStatus(): Int {
            return 100
        }

        /**
         * Both checks return false for null or empty recipients before asking the envelope itself.
         */
        @JvmStatic
        fun hasFreeFormSigning(envelope: Envelope): Boolean {
            return !ListUtils.isNullOrEmpty(envelope.recipients) && envelope.doesAnyRecipientHaveFreeFormSigning()
        }

        @JvmStatic
        fun hasUnsupportedTabs(envelope: Envelope): Boolean {
            return !ListUtils.isNullOrEmpty(envelope.recipients) && envelope.hasOfflineSigningUnsupportedTabs()
        }

        // Strips the documents of an envelope that cannot be used offline: their files are
        // deleted and the envelope keeps no documents.
        @JvmStatic
        fun removeDocuments(envelope: Envelope) {
            // Deletes the files first, then replaces the list with a new empty one instead of
            // leaving it null.
            envelope.deleteDocuments()
            envelope.setDocuments(ArrayList())
        }

        // Gives every tab without a usable id a random one
        @JvmStatic
        fun resetTabIds(envelope: Envelope?) {
            // Skips a null envelope, null recipients or a null recipient. A tabId counts as
            // unusable when it is null or when trimming characters up to space leaves nothing, so
            // "  " gets a new UUID and an existing id is kept.
            if( envelope?.recipients != null) {
                for (r in envelope.recipients) {
                    if( r != null ) {
                        for (t in r.tabs) {
                            if( t.tabId == null || t.tabId.trim { it <= ' ' } == "" ) {
                                t.tabId = UUID.randomUUID().toString()
                            }
                        }
                    }
                }
            }
        }
    }

    @Throws(Exception::class)
    protected abstract fun saveEnvelopeStatus(user: User?, envelope: Envelope?, status: Int)

    /**
     * Logs any failure instead of rethrowing it, so a failed write never aborts the caller's
     * download flow.
     */
    protected fun saveStatus(user: User, env: Envelope, status: Int) {
        try {
            saveEnvelopeStatus(user, env, status)
        } catch (e: Exception) {
            AppLog.logDebugThrowable("OfflineDownloadWorker", "failed to update db", e)
        }
    }

    /**
     * The save runs first. If it throws, the broadcast is skipped, so listeners are never told of
     * a status whose save failed.
     */
    protected fun saveStatusAndBroadcast(user: User, env: Envelope, status: Int, errMessage: String?, showSnackbar: Boolean) {
        try {
            saveEnvelopeStatus(user, env, status)
            broadcastDownloadStatus(env, status, errMessage, showSnackbar)
        } catch (e: java.lang.Exception) {
            AppLog.logDebugThrowable("OfflineDownloadWorker", "failed to update db/send broadcast", e)
        }
    }


    protected abstract fun broadcastDownloadStatus(env: Envelope?, status: Int, errMsg: String?, showSnackbar: Boolean)
}
