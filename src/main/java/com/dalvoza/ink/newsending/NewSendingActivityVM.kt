/*
 * Keeps the new-sending flow's flags, position, deleted documents and deleted recipient in a
 * ViewModel so they outlive configuration changes. It also offers two envelope helpers.
 * deleteEnvelopeLock wraps a lock deletion in an rx Observable that completes even when the
 * deletion fails, and it broadcasts an upload notification every time. updateEnvelopeInCache marks
 * an envelope SENT and syncs it across the cached folders.
 */
package com.dalvoza.ink.newsending

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.UserDB
import com.dalvoza.core.data.user.User
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.FolderModel
import com.dalvoza.db.FolderModelDao
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ChainLoaders
import com.dalvoza.ink.utils.Logger
import rx.Observable

class NewSendingActivityVM : ViewModel() {
  private var completingUpload = false
  private var signingInOrder = false
  private var documentsModified = false
  private var position: Int = 0
  @JvmField
  var deletedDocs: ArrayList<Document>? = null
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var deletedRecipient: Recipient

  fun getCompletingUpload(): Boolean {
    return completingUpload
  }

  fun getSigningInOrder(): Boolean {
    return signingInOrder
  }

  fun getDocumentsModified(): Boolean {
    return documentsModified
  }

  fun getPosition(): Int {
    return position
  }

  fun setCompletingUpload(completingUpload: Boolean) {
    this.completingUpload = completingUpload
  }

  fun setSigningInOrder(signingInOrder: Boolean) {
    this.signingInOrder = signingInOrder
  }

  fun setDocumentsModified(documentsModified: Boolean) {
    this.documentsModified = documentsModified
  }

  fun setPosition(position: Int) {
    this.position = position
  }

  /**
   * A rx utility to unlock [envelope]
   * @param user
   * @param envelope
   * @param context
   */
  fun deleteEnvelopeLock(user: User,
      envelope: Envelope,
      context: Context): Observable<Unit>? {
    // Nothing runs until the Observable is subscribed. The work then runs on the subscribing
    // thread unless a scheduler is applied.
    return Observable.create<Unit> { subscriber ->
      try {
        ChainLoaders.of(
            DataAccessFactory.getFactory()
                .envelopeLockManager(false)
                .deleteEnvelopeLock(
                    envelope.getID(), user, envelope.getEnvelopeLock(), false)
        ).load()
        subscriber.onCompleted()
      } catch (e: ChainLoaderException) {
        Logger.log(
            101, NewSendingActivity.TAG, "Unable to delete lock", e, 0)
        // A ChainLoaderException is logged and swallowed, so subscribers see onCompleted and never
        // onError.
        subscriber.onCompleted()
      } finally {
        // Runs in the finally block, so the broadcast is sent after success, after a logged
        // failure, and even when another exception escapes.
        val intent = Intent("UploadTask.uploadNotification")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
      }
    }
  }

  /**
   * Updates the envelope status and moves the envelope to appropriate cached folder in user's
   * Envelope List cache.
   *
   * @param env The envelope to move
   */
  fun updateEnvelopeInCache(env: Envelope) {
    // The status is set before the cache work starts, so the envelope stays SENT even if the
    // folder update fails.
    env.status = Envelope.Status.SENT
    // Move the envelope to the cached folder that matches the desired search type
    try {
      val folderType = env.getFolderSearchType(DSApplication.getInstance().currentUser)
      val daoSession = UserDB.getDBSession(DSApplication.getInstance().currentUser)
      val folderModelDao = daoSession.folderModelDao
      // Looks up a cached folder for every search type by its name. Types with no cached folder
      // are skipped.
      for (type in Folder.SearchType.values()) {
        val folderQueryBuilder = folderModelDao.queryBuilder()
        folderQueryBuilder.where((FolderModelDao.Properties.FolderId.eq(type.name)))
        val folderModel = folderQueryBuilder.unique() as FolderModel?
        folderModel?.let {
          // Example: if getFolderSearchType returns type X, the ALL folder and the X folder get
          // the envelope added or updated, and every other cached folder has it removed.
          if (type == Folder.SearchType.ALL || folderType == type) {
            it.folder.addOrUpdateItems(listOf(env))
          } else {
            it.folder.removeItems(listOf(env))
          }
        }
      }
    } catch (e: DataProviderException) {
      // Only a DataProviderException is caught here. It is logged twice, once with the signing
      // message and once with the envelope id.
      Logger.log(
          101, NewSendingActivity.TAG,
          "Failed to move envelope from folder in envelope cache; signing", e, 0)
      Logger.error(NewSendingActivity.TAG, "Failed to move envelope ${env.id} from folder.", e)
    }
  }

}
