/*
 * Holds whether DH is allowed and writes shared envelope and highlight state. callDHVerify queries
 * the repository in viewModelScope and posts the outcome to dhAllowed, observed through the
 * read-only dhAllowedLiveData. The other two methods write global singletons, so every reader of
 * EnvelopeObject or HighlightStore sees the change.
 */
package com.dalvoza.ink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.models.EnvelopeObject
import app.highlight.HighlightRepository
import app.highlight2.HighlightStore
import app.result.Result2
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.UUID

class ManageDocFragmentViewModel : ViewModel() {

    private val dhAllowed = MutableLiveData<Boolean>()
    val dhAllowedLiveData: LiveData<Boolean>
        get() = dhAllowed

    fun setCurrentEnvelopeId(currentEnvelopeId: UUID) {
        // Replaces the shared current envelope with one built from the id alone.
        EnvelopeObject.currentEnvelope = Envelope(currentEnvelopeId)
    }

    /**
     * Verifies whether DH is allowed and publishes the result.
     */
    fun callDHVerify(dhRepository: HighlightRepository) {

        viewModelScope.launch {
            val result = dhRepository.isHighlightingAvailable()

            runCatching {
                if (result is Result2.Success<Boolean>) {
                    dhAllowed.postValue(result.data)
                } else {
                    dhAllowed.postValue(false)
                }
            }
        }
    }

    fun resetDHCache() {
        HighlightStore.document = null
        // Assigns a new empty map, so holders of the old map keep their entries.
        HighlightStore.highlights = HashMap()
    }
}
