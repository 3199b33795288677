/*
 * Keeps Intents queued in arrival order and a list of Documents inside a ViewModel.
 */
package signing

import android.content.Intent
import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Document
import java.util.LinkedList
import java.util.Queue

class IntentDocumentViewModel : ViewModel() {
    @JvmField val pendingIntents: Queue<Intent> = LinkedList()
    @JvmField val documents = ArrayList<Document>()
}
