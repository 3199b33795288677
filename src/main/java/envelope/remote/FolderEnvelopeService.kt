/*
 * Declares one suspend call that lists the envelopes in a given folder as a Result2.
 */
package envelope.remote

import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.EnvelopeList
import com.dalvoza.envelope.domain.bizobj.Folder

interface FolderEnvelopeService {
    suspend fun getEnvelopesInFolder(folder: Folder): Result2<EnvelopeList>
}
