/*
 * Tracks for a signing screen whether highlighting is available, and offers helpers that clear the
 * shared highlight store, set the current envelope and ask whether highlighting was used for an
 * envelope. dhAllowedLiveData holds no value until callDHVerify has finished once.
 */
package com.dalvoza.ink.signing.viewmodel

import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.highlight.HighlightRepository
import app.highlight2.HighlightStore
import app.result.Result2
import com.dalvoza.common.DSApplication
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.models.EnvelopeObject
import highlight.HighlightManager
import kotlinx.coroutines.launch

class SigningViewModel : ViewModel() {

    private val _dhAllowedBoolean = MutableLiveData<Boolean>()
    val dhAllowedLiveData: LiveData<Boolean>
        get() = _dhAllowedBoolean

    fun callDHVerify(dhRepository: HighlightRepository) {
        viewModelScope.launch {
            // The repository call runs in viewModelScope, so it is cancelled when this view model
            // is cleared and the LiveData is never set afterwards.
            val resultDS = dhRepository.isHighlightingAvailable()
            // Any exception while setting the value is swallowed, leaving the previous value in
            // place.
            runCatching {
                if (resultDS is Result2.Success) {
                    _dhAllowedBoolean.value = resultDS.data
                } else {
                    // Every result that is not a Success, including errors, is published as false.
                    _dhAllowedBoolean.value = false
                }
            }
        }
    }

    fun resetDHCache() {
        // Clears the shared static store, so every other reader of HighlightStore also loses the
        // cached document and highlights.
        HighlightStore.document = null
        HighlightStore.highlights = HashMap()
    }

    fun setCurrentCoreEnvelope(currentEnvelopeId: ParcelUuid) {
        val envelope = Envelope(currentEnvelopeId.uuid)
        EnvelopeObject.setCurrentEnvelope(envelope)
    }

    fun shouldDisplayFeedBackDialog(envelopeId: String):Boolean {
        return HighlightManager(DSApplication.getInstance()).wasFeatureUsedFor(envelopeId)
    }
}
