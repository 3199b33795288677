package signing

import android.util.SparseArray
import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Document

/**
 * [ViewModel] containing data about the state of a list of documents.
 */
class DocumentsState : ViewModel() {
    /**
     * Whether the list is currently loading.
     */
    @JvmField
    var isLoading = false

    /**
     * Documents that have successfully loaded.
     */
    @JvmField
    val documents: ArrayList<Document> = ArrayList()

    /**
     * Documents that have successfully loaded, indexed by their IDs.
     */
    @JvmField
    val documentsById: SparseArray<Document> = SparseArray<Document>()
}
