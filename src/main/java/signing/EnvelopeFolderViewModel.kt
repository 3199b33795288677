/*
 * Holds, in an Android ViewModel, the state of an envelope folder: the folder, its envelopes, a
 * multi-selection and busy and sync flags. partitionEnvelopes filters a fetched list in place. Any
 * stale envelopes it finds are removed from tempFolder at once, and deleteFromFolder,
 * deleteEnvelopesFromDb and DeleteSubscriber delete them from the database on an IO thread, with
 * the outcome only logged. getSelectedEnvelopes and areAllWithStatus read the selection, and
 * adding items to the folder also clears pendingEnvelopes.
 */
package signing

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Signature
import com.dalvoza.bizobj.TempFolder
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.Tuple
import com.dalvoza.db.DaoSession
import com.dalvoza.db.FolderModel
import com.dalvoza.ink.HomeFragment
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList

class EnvelopeFolderViewModel : ViewModel() {
    @JvmField var tempFolder: TempFolder? = null
    @JvmField var signature: Signature? = null
    @JvmField var bitmap: Bitmap? = null
    @JvmField var envelopes: ArrayList<Envelope>? = null
    @JvmField var isBusy: Boolean = false
    @JvmField var isSyncing: Boolean = false
    @JvmField var pendingEnvelopes: MutableList<Envelope>? = null

    @JvmField var isSelectionActive: Boolean = false
    /**
     * Selected envelopes keyed by an int; getSelectedEnvelopes reads the values in ascending key
     * order.
     */
    @JvmField var selectedEnvelopes = SparseArray<Envelope>()
    /**
     * Builds a new list on each call, so changing the result does not change the selection; with
     * nothing selected it is empty.
     */
    fun getSelectedEnvelopes(): List<Envelope> {
        val size: Int = selectedEnvelopes.size()
        val envs = mutableListOf<Envelope>()

        for (i in 0 until size) {
            val key = selectedEnvelopes.keyAt(i)
            val env = selectedEnvelopes.get(key)
            envs.add(env)
        }

        return envs
    }

    /**
     * pendingEnvelopes is cleared even when tempFolder is null and nothing was added.
     */
    fun addToFolder(envs: List<Envelope>) {
        tempFolder?.addOrUpdateItems(envs)
        pendingEnvelopes?.clear()
    }

    fun removeFromFolder(envs: List<Envelope>) {
        tempFolder?.removeItems(envs)
    }

    /**
     * Removes entries from the passed list itself, so the list must be mutable at runtime.
     * Example: for [A pending download, B with sync status 3, C with null status], the list
     * becomes [C] and the result is ([C], true).
     */
    fun partitionEnvelopes(envs: List<Envelope>): Tuple<List<Envelope>, Boolean> {
        val staleEnvs = mutableListOf<Envelope>()

        // Get the stale envelopes to remove
        val iterator = envs.iterator() as MutableIterator<Envelope>
        while (iterator.hasNext()) {
            val env = iterator.next()

            // Pending-download envelopes leave the list but are neither deleted nor counted as
            // stale.
            if (EnvelopeUtils2.isPendingDownload(env)) {
                iterator.remove()
                continue
            }

            val syncStatus = EnvelopeUtils2.syncStatusOf(env)
            if (syncStatus != null) {
                // Only status 3 marks an envelope stale; a null or any other status keeps it in
                // the list.
                if (syncStatus == 3) {
                    staleEnvs.add(env)
                    iterator.remove()
                }
            }
        }

        // Delete the stale envelopes from the stored folder and remove them from the folder
        if (staleEnvs.size > 0) {
            // deleteFromFolder only schedules the database delete, so removeFromFolder finishes
            // before that work has run.
            deleteFromFolder(staleEnvs)
            removeFromFolder(staleEnvs)
        }

        // Returns the same list instance it was given, now filtered, plus whether any stale
        // envelope was found.
        return Tuple.make(envs, staleEnvs.size > 0)
    }

    private fun deleteFromFolder(envs: List<Envelope>) {
        // Read once into a local; a null folder means nothing is deleted from the database.
        val folder = tempFolder

        folder?.let {
            // No work starts until subscribe; the delete runs on the IO scheduler and its result
            // arrives on the main thread.
            Single.create<Any?> { singleSubscriber ->
                deleteEnvelopesFromDb(
                    it,
                    envs,
                    singleSubscriber
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(DeleteSubscriber())
        }
    }

    private fun deleteEnvelopesFromDb(
        folder: TempFolder, envs: List<Envelope>,
        singleSubscriber: SingleSubscriber<in Any?>
    ) {
        try {
            val db: DaoSession = UserDB.getDBSession(DSApplication.getInstance().currentUser)
            // Removes the folder's item links first, then deletes each envelope record in the same
            // session.
            FolderModel.deleteItems(folder, envs, db)

            for (env in envs) {
                EnvelopeUtils2.deleteEnvelope(db, env)
            }

            // The Single carries no value, so success is signalled with null.
            singleSubscriber.onSuccess(null)
        } catch (e: Exception) {
            // A failure is logged here and logged again by DeleteSubscriber.onError after being
            // passed on.
            AppLog.logErrorThrowable(HomeFragment.LOG_TAG, "error deleting stale envelopes", e)
            singleSubscriber.onError(e)
        }
    }

    /**
     * Only logs the result; no state in the view model changes on success or failure.
     */
    class DeleteSubscriber : SingleSubscriber<Any?>() {
        override fun onSuccess(value: Any?) {
            AppLog.logDebug(HomeFragment.LOG_TAG, "successfully deleted envs")
        }

        override fun onError(error: Throwable) {
            AppLog.logErrorThrowable(HomeFragment.LOG_TAG, "error deleting envelopes", error)
        }
    }

    /**
     * Returns true when nothing is selected, because the loop has no envelope to reject.
     */
    fun areAllWithStatus(status: Envelope.Status): Boolean {
        for (env in getSelectedEnvelopes()) {
            if (env.getStatus() != status) {
                return false
            }
        }

        return true
    }

    fun clearPendingEnvelopes() {
        pendingEnvelopes?.clear()
    }

    /**
     * The count arrives already as a string and is tracked with the source screen under the Manage
     * feature area.
     */
    fun trackShareStart(context: Context, sourceScreen: String, envelopeCount: String) {
        val properties = mutableMapOf<AnalyticsProperty, String>()
        properties[AnalyticsProperty.Source] = sourceScreen
        properties[AnalyticsProperty.Envelopes_Count] = envelopeCount
        val analytics = DSAnalyticsUtil.getTrackerInstance(context)
        analytics.track(AnalyticsEvent.Tap_Share_Envelope_Start, FeatureArea.Manage, properties)
    }
}
