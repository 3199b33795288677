/*
 * Updates the locally stored folders so the envelope sits in the folder that matches its search
 * type and in ALL, and is removed from each other stored folder.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.db.FolderModelDao

internal suspend fun SendingRepositoryImpl.updateEnvelopeInCacheBody(envelope: Envelope): Result<Unit> {
	return runCatching {
		// An envelope with no subject takes the subject-ready name of its first document.
		if (envelope.subject.isNullOrEmpty() && envelope.documents.isNullOrEmpty()
				.not() && envelope.documents.size > 0
		) {
			envelope.subject = envelope.documents[0].subjectCompatibleDocName
		}

		val currentType = envelope.getFolderSearchType(DSApplication.getInstance().currentUser)
		val folderModelDao =
			UserDB.getDBSession(DSApplication.getInstance().currentUser).folderModelDao
		for (searchType in Folder.SearchType.values()) {
			folderModelDao
				.queryBuilder()
				.where(FolderModelDao.Properties.FolderId.eq(searchType.name))
				.unique()?.run {
					if (searchType != Folder.SearchType.ALL && currentType != searchType) {
						folder.removeItems(listOf(envelope))
					} else {
						folder.addOrUpdateItems(listOf(envelope))
					}
				}
		}
	}
}
