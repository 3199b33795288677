/*
 * Lets the sending screen add and remove documents in the current envelope and reports progress
 * and errors to the UI through two state flows. Each public action starts a coroutine in
 * viewModelScope, calls a repository or use case, and maps the Result2 outcome onto those flows.
 * addDoc checks the application's envelope cache and then either creates an envelope, locks the
 * existing one, or uploads the document. The mutable fields keep screen state in the ViewModel,
 * and onDocRenamed reuses the stored document.
 */
package com.dalvoza.ink.sending.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.envelope.AppLog
import app.model.provider.UserProvider
import app.result.Result2
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.sending.repository.SendingRepository
import com.dalvoza.ink.sending.repository.TAG
import com.dalvoza.ink.sending.usecase.AddDocumentsUseCase
import envelope.remote.DocumentService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SendingDocListFragmentVM (
    val userInfo: UserProvider,
    val sendingRepository: SendingRepository,
    val documentRepository: DocumentService,
    val addDocumentsUseCase: AddDocumentsUseCase
) : ViewModel() {
    /**
     * Set to true when a request starts and back to false when it succeeds or fails; an Idle
     * result leaves it as it is.
     */
    private val _showProgress = MutableStateFlow(false)
    /**
     * Starts empty. A failure whose error or message is null also posts an empty string.
     */
    private val _showError = MutableStateFlow("")
    /**
     * Read-only view, so only this class can post errors.
     */
    val showError: StateFlow<String> get() = _showError
    val showProgress: StateFlow<Boolean> get() = _showProgress
    /**
     * Document that onDocRenamed sends back through addDoc; when it is null, that call does
     * nothing.
     */
    var document: Document? = null
    var extension: String? = null
    var renameText: String? = null
    /**
     * Stays -1 until the screen stores a position.
     */
    var adapterPosition: Int = -1
    var isGrabDocShown = false
    var isEditBottomSheetShown = false
    var isRenameInProgress = false
    var isDocClickProcessed = false

    /**
     * Runs the add-documents use case when no envelope id exists yet. Only a Failure sets an error
     * message.
     */
    private fun createEnvelopeAndAddDoc(isSignAndReturn: Boolean) {
        AppLog.logDebug(TAG, "Creating envelope and adding doc")
        viewModelScope.launch {
            _showProgress.value = true
            when (val result = addDocumentsUseCase.execute(isSignAndReturn)) {
                Result2.Idle -> Unit
                is Result2.Success -> {
                    _showProgress.value = true
                    _showProgress.value = false
                }
                is Result2.Failure -> {
                    _showProgress.value = true
                    _showProgress.value = false
                    _showError.value = result.error?.message.orEmpty()
                }
            }
        }
    }

    private fun lockEnvelope(envelope: Envelope) {
        // When the app-wide lock is still valid, no request is made and the progress flag is not
        // touched.
        if (DSApplication.getInstance().isGlobalEnvelopeLockValid) {
            AppLog.logDebug(TAG, "Current Envelope Lock is valid")
        } else {
            viewModelScope.launch {
                // The second argument is true only for envelopes in the CORRECT status.
                when (val result = sendingRepository.lockEnvelope(
                    envelope.id.toString(),
                    (envelope.status == Envelope.Status.CORRECT)
                )) {

                    Result2.Idle -> Unit

                    is Result2.Success -> {
                        _showProgress.value = false
                        AppLog.logDebug(TAG, "Envelope locked")
                    }
                    is Result2.Failure -> {
                        _showProgress.value = false
                        _showError.value = result.error?.message.orEmpty()
                        AppLog.logError(TAG, "Envelope not locked: ${result.error?.message}")
                    }
                }
            }
        }
    }

    private fun putDocument(document: Document?) {
        viewModelScope.launch {
            _showProgress.value = true
            // A null document ends the coroutine before any request is made.
            val doc = document ?: return@launch
            when (val result = sendingRepository.putDocument(doc)) {
                Result2.Idle -> Unit
                is Result2.Success -> {
                    _showProgress.value = false
                }
                is Result2.Failure -> {
                    _showProgress.value = false
                    _showError.value = result.error?.message.orEmpty()
                }
            }
        }
    }

    /**
     * Example: with no current envelope id, an envelope is created. If the document is already on
     * the server envelope, or on the temp envelope and not renamed, the envelope is only locked.
     * Any other case, including a renamed document already in the temp envelope, uploads it with
     * putDocument.
     */
    fun addDoc(document: Document, isRenamed: Boolean = false, isSignAndReturn: Boolean = false) {
        val currentEnvelope = DSApplication.getInstance().envelopeCache.getCurrentEnvelope()
        if (currentEnvelope?.id == null) {
            AppLog.logDebug(TAG, "Envelope not created yet")
            createEnvelopeAndAddDoc(isSignAndReturn)
        } else {
            AppLog.logDebug(TAG, "Envelope already created")
            val documents =
                DSApplication.getInstance().envelopeCache.getServerEnvelope()?.documents ?: listOf()
            // Membership uses Document equality, so the match depends on how Document defines
            // equals.
            if (documents.contains(document)) {
                AppLog.logDebug(TAG, "Document already added in server")
                lockEnvelope(currentEnvelope)
                return
            }
            val tempDocuments = DSApplication.getInstance().envelopeCache.getTempEnvelope()?.documents ?: listOf()
            // isRenamed makes a document that is already in the temp envelope be sent again, so
            // the new name reaches the repository.
            if (tempDocuments.contains(document) && !isRenamed) {
                AppLog.logDebug(TAG, "Document already added in server")
                lockEnvelope(currentEnvelope)
                return
            }
            putDocument(document)
        }
    }

    fun deleteDoc(document: Document?) {
        viewModelScope.launch {
            _showProgress.value = true
            // The envelope is read from the cache when the coroutine runs, not when deleteDoc is
            // called.
            val currentEnvelope = DSApplication.getInstance().envelopeCache.getCurrentEnvelope()
            val doc = document ?: return@launch
            AppLog.logError(TAG, "Deleting doc: ${doc.id}")
            when (val result = documentRepository.fetchEnvelope(
                currentEnvelope?.id.toString(),
                doc.id.toString()
            )) {
                Result2.Idle -> Unit
                is Result2.Success -> {
                    AppLog.logError(TAG, "Document deleted")
                    _showProgress.value = false
                    // On success, the cached current envelope is wrapped in a TempEnvelope and
                    // stored as the temp envelope. Nothing is stored when there is no current
                    // envelope.
                    DSApplication.getInstance().envelopeCache.getCurrentEnvelope()?.run {
                        DSApplication.getInstance().envelopeCache.setTempEnvelope(
                            TempEnvelope(
                                this,
                                true
                            )
                        )
                    }
                }

                is Result2.Failure -> {
                    AppLog.logError(TAG, "Error deleting doc" + result.error?.message)
                    _showProgress.value = false
                    _showError.value = result.error?.message.orEmpty()
                }
            }
        }
    }

    fun isUserEligibleForAISummary(): Boolean {
        // Delegates the eligibility check to the sending repository with no extra logic.
        return sendingRepository.isUserEligibleForAISummary()
    }

    fun onDocRenamed(isRenamed: Boolean) {
        // Passes the rename flag through to addDoc, so a renamed document skips the temp-envelope
        // duplicate check.
        document?.let { addDoc(it, isRenamed) }
    }

    fun updateDocuments() {
        viewModelScope.launch {
            // Sends the repository's documents with no arguments from this class. The progress
            // flag ends at false on both success and failure.
            when (val result = sendingRepository.putDocuments()) {
                Result2.Idle -> Unit
                is Result2.Success -> {
                    _showProgress.value = true
                    _showProgress.value = false
                }
                is Result2.Failure -> {
                    _showProgress.value = true
                    _showProgress.value = false
                    _showError.value = result.error?.message.orEmpty()
                }
            }
        }
    }
}
