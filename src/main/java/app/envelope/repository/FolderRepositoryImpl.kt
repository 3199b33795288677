/*
 * Fetches a folder's envelopes from the folder API for the current account and returns them
 * wrapped in a Result2. The folder's search type is first mapped to one or more API search types
 * and a sort order. The request then runs on the injected dispatcher inside runCatching. On
 * success each envelope is converted by the model converter; on a thrown exception the result
 * becomes a Failure and the message is logged under the folder tag.
 */
package app.envelope.repository

import app.model.provider.AccountProvider
import app.result.Result2
import app.util.logging.DsLogger
import com.dalvoza.envelope.data.api.FolderApi
import com.dalvoza.envelope.domain.bizobj.EnvelopeList
import com.dalvoza.envelope.domain.bizobj.Folder
import envelope.EnvelopeModelConverter
import envelope.remote.FolderEnvelopeService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class FolderRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val folderApi: FolderApi,
    private val dsLogger: DsLogger,
    private val accountInfo: AccountProvider,
    private val envelopeConverter: EnvelopeModelConverter
) : FolderEnvelopeService {

    override suspend fun getEnvelopesInFolder(searchItem: Folder): Result2<EnvelopeList> {
        // Stays Idle when there is no account or account ID, because the let below then yields
        // null and neither branch assigns a new result.
        var result: Result2<EnvelopeList> = Result2.Idle
        // Search types sent to the API for the folder's search type
        val searchFolderItems = when (searchItem.searchType) {
            Folder.SearchType.ALL,
            Folder.SearchType.RECENTS,
            Folder.SearchType.CANCELED -> listOf(Folder.SearchType.ALL)
            // Hosted signing asks the API for two search types at once; they are joined below into
            // a single folderIds value using joinToString's default ", " separator.
            Folder.SearchType.HOSTED_SIGNING -> listOf(
                Folder.SearchType.AWAITING_MY_SIGNATURE,
                Folder.SearchType.OUT_FOR_SIGNATURE
            )
            Folder.SearchType.ACTION_REQUIRED -> listOf(Folder.SearchType.AWAITING_MY_SIGNATURE)
            else -> listOf(searchItem.searchType)
        }

        // Drafts sort by creation time and completed folders by completion time; every other
        // folder sorts by last modification.
        val searchOrderBy = when (searchItem.searchType) {
            Folder.SearchType.DRAFTS -> Folder.SearchOrderBy.CREATED
            Folder.SearchType.COMPLETED -> Folder.SearchOrderBy.COMPLETED
            else -> Folder.SearchOrderBy.LAST_MODIFIED
        }

        val asString = searchFolderItems.map { it.toString() }
        val startDate = "2000-01-01" // earliest start date to search from
        withContext(dispatcher) {
            val folderItemsResult = kotlin.runCatching {
                // Without an account ID no request is made and runCatching succeeds with null.
                accountInfo.account?.accountId?.let { accountId ->
                    folderApi.getFolderItems(
                        accountId = accountId.toString(),
                        folderIds = asString.joinToString(),
                        fromDate = startDate,
                        startPosition = 0,
                        orderBy = searchOrderBy.toString().lowercase()
                    )
                }
            }
            if (folderItemsResult.isSuccess) {
                folderItemsResult.getOrNull()?.let {
                    result =
                        Result2.Success(EnvelopeList(it.envelopes.map(envelopeConverter::toFolderEnvelope)))
                }
            }
            // Only the message is kept in the new Exception; a null message becomes the text
            // "null" through toString.
            folderItemsResult.exceptionOrNull()?.let {
                result = Result2.Failure(Exception(it.message.toString()))
                dsLogger.i(FolderRepositoryTag.TAG, it.message.toString())
            }
            // The outcome leaves the method through result, which is assigned inside this block.
            folderItemsResult
        }
        return result
    }
}
