/*
 * Classifies templates by their numeric download status and compares a freshly fetched template
 * envelope with the stored TemplateDefinition. The status checks read the code through
 * EnvelopeUtils2.downloadStatusOf. The download and validity checks catch and log exceptions, then
 * report false. The remaining helpers decide whether the folder or modification date differ, and
 * syncOwner fills in missing owner data on both objects.
 */
package app.envelope

import android.content.Context
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TemplateDefinition
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.db.TemplateModel
import com.dalvoza.ink.ManageTemplatesFragment
import com.dalvoza.ink.R
import java.util.UUID

object TemplateStatusUtils {

    private val TAG = TemplateStatusUtils::class.java.simpleName


    @JvmStatic
    fun isStatus112(env: Envelope): Boolean {
        val status = EnvelopeUtils2.downloadStatusOf(env)
        return status != null && status == 112
    }

    /**
     * Builds a new list on every call, so callers may modify it freely.
     */
    @JvmStatic
    fun getStatusCodes(): MutableList<Int> {
        val statusCodes = ArrayList<Int>()
        statusCodes.add(100)
        statusCodes.add(101)
        statusCodes.add(102)
        statusCodes.add(105)
        statusCodes.add(109)
        return statusCodes
    }

    /**
     * A missing new definition counts as changed. If the new definition's folderIds contain the
     * old folder ID, the result is false. Otherwise it is true only when both IDs are present and
     * differ.
     */
    @JvmStatic
    fun hasFolderChanged(env: Envelope, prevTmplDef: TemplateDefinition): Boolean {
        val tmplDef = env.getEnvelopeTemplateDefinition()
        return if (tmplDef != null) {
            val newFolderId = tmplDef.getFolderId()
            val oldFolderId = prevTmplDef.getFolderId()
            if(containsFolderId(tmplDef, oldFolderId)){
                return false
            }
            newFolderId != null && oldFolderId != null && newFolderId != oldFolderId
        } else {
            true
        }
    }

    /**
     * UUID.fromString throws on any entry that is not a valid UUID, and a null old ID matches no
     * entry.
     */
    private fun containsFolderId(tmplDef: TemplateDefinition, oldFolderId: UUID?): Boolean {
        return tmplDef.folderIds != null && tmplDef.folderIds.isNotEmpty() && tmplDef.folderIds.any { folderId -> UUID.fromString(folderId) == oldFolderId }
    }

    /**
     * Works on a copy, so the result here is 100, 101, 102 and 105.
     */
    @JvmStatic
    fun getFilteredStatusCodes(): MutableList<Int> {
        val statusCodes = getStatusCodes().toMutableList()
        val index = statusCodes.indexOf(109)
        return if (index != -1) {
            statusCodes.removeAt(index)
            statusCodes
        } else {
            statusCodes
        }
    }

    @JvmStatic
    fun isStatus100(envelope: Envelope): Boolean {
        val status = EnvelopeUtils2.downloadStatusOf(envelope)
        return status != null && status == 100
    }

    /**
     * Looks up the template by envelope ID in the user's database session. A missing record, a
     * null status or a lookup exception all give false.
     */
    @JvmStatic
    fun isTemplateDownloaded(user: User, env: Envelope): Boolean {
        var downloaded = false
        if (env.getID() != null) {
            try {
                val tModel: TemplateModel? = TemplateModel.lookup(env.getID(), UserDB.getDBSession(user))
                downloaded = tModel?.downloadStatus != null && (tModel.downloadStatus == 100)
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, "failed to check if template was downloaded", e)
            }
        }
        return downloaded
    }

    @JvmStatic
    fun isStatus109Or112(env: Envelope): Boolean {
        return isStatus112(env) || EnvelopeUtils2.downloadStatusOf(env) == 109
    }

    /**
     * Valid only when getUnsupportedReason returns nothing and the envelope has no offline-signing
     * unsupported tabs. The inner expression turns that second case into non-empty error text, so
     * the outer emptiness check fails.
     */
    @JvmStatic
    fun isTemplateValid(context: Context, env: Envelope): Boolean {
        var valid = false
        if (env.getID() != null) {
            try {
                val unsupportedReason: String? = ManageTemplatesFragment.getUnsupportedReason( context, env)
                if (DSUtil.isNullOrEmpty(
                        if (DSUtil.isNullOrEmpty(unsupportedReason) && env.hasOfflineSigningUnsupportedTabs())
                            context.getString(R.string.Templates_ErrorTemplateWithUnsupportedTabs)
                        else unsupportedReason)
                )
                    valid = true
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, "failed to validate template", e)
            }
        }
        return valid
    }

    /**
     * Fills in only missing values and never overwrites. The previous owner is read before
     * setOwner runs, so the new envelope receives the earlier owner's user name, not the owner
     * just copied in.
     */
    @JvmStatic
    fun syncOwner(newEnv: Envelope, prevTmplDef: TemplateDefinition) {
        val owner: TemplateDefinition.Owner? = prevTmplDef.getOwner()
        val newOwner = if (newEnv.getEnvelopeTemplateDefinition() != null && newEnv.getEnvelopeTemplateDefinition().getOwner() != null)
            newEnv.getEnvelopeTemplateDefinition().getOwner()
        else
            null
        if (owner == null) {
            prevTmplDef.setOwner(newOwner)
        }
        if (newEnv.getOwner() == null) {
            newEnv.setOwner(if (owner != null) owner.getUserName() else null)
        }
    }

    /**
     * True only when both dates exist and the server date is strictly later; equal dates count as
     * unmodified.
     */
    @JvmStatic
    fun isTemplateModified(newTmpl: Envelope, prevTmplDef: TemplateDefinition): Boolean {
        var modified = false
        val newTmplDef = newTmpl.getEnvelopeTemplateDefinition()
        if (newTmplDef != null) {
            try {
                val createdFromServer = newTmplDef.getLastModified()
                val createdFromDB = prevTmplDef.getLastModified()
                if (createdFromServer != null && createdFromDB != null && createdFromServer.after(createdFromDB)) {
                    modified = true
                }
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, "failed to check template modified date", e)
            }
        }
        return modified
    }
}
