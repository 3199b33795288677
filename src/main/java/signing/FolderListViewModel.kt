/*
 * Keeps lists of folders, archived folders, pending envelopes and envelopes as nullable fields,
 * each null until a caller assigns it.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import java.util.ArrayList

class FolderListViewModel : ViewModel() {
    var folders: ArrayList<Folder?>? = null
    var archivedFolders: ArrayList<Folder?>? = null
    var pendingEnvelopes: ArrayList<Envelope?>? = null
    var envelopes: ArrayList<Envelope?>? = null
}
