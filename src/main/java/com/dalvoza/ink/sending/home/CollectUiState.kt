/*
 * On every UI state value, adds mRecipient to the view model again while in edit mode, but only
 * when the fragment was not restored from saved state.
 */
package com.dalvoza.ink.sending.home

import android.os.Bundle
import kotlinx.coroutines.flow.collectLatest

suspend fun SendingAddRecipientsFragment.collectUiState(savedInstanceState: Bundle?) {
    mViewModel.uiStateFlow.collectLatest {
        if (mIsInEditMode && savedInstanceState == null) {
            mViewModel.addRecipient(mRecipient)
        }
    }
}
