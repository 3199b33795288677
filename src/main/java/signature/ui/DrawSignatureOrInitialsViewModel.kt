/*
 * Backs a screen where the user draws a signature or initials on a SignaturePad, picks an ink
 * colour and saves the drawing. Saving crops the pad bitmap to the drawn bounds and then either
 * hands it back locally or, when the restored state asks for server adoption, uploads it through
 * SignatureRepository. The outcome and UI flags are exposed as LiveData. restoreState should run
 * before saving; otherwise the type stays SIGNATURE, server adoption stays off and there is no id.
 */
package signature.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.drawing.SignaturePad
import app.result.Result2
import app.signature.SignatureRepository
import app.signature.model.SignatureResult
import app.ui2.isBitmapLargeEnough
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.domain.models.SignatureResponse
import kotlinx.coroutines.launch

class DrawSignatureOrInitialsViewModel(
    private val drawPaletteViewState: SignaturePad,
    private val signatureRepository: SignatureRepository,
) : ViewModel() {

    /**
     * These three are filled only by restoreState; until then they mean no id, SIGNATURE and a
     * local save.
     */
    private var signatureId: String? = null
    private var signType: SignType = SignType.SIGNATURE
    private var adoptOnServer: Boolean = false

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _signatureSaved = MutableLiveData<Boolean>()
    val signatureSaved: LiveData<Boolean>
        get() = _signatureSaved

    private val _showRetry = MutableLiveData<Boolean>()
    val showRetry: LiveData<Boolean>
        get() = _showRetry

    /**
     * Black starts selected, so exactly one colour flag is true before any select call.
     */
    private val _blackSelected = MutableLiveData<Boolean>().apply { value = true }
    val blackSelected: LiveData<Boolean>
        get() = _blackSelected

    private val _blueSelected = MutableLiveData<Boolean>()
    val blueSelected: LiveData<Boolean>
        get() = _blueSelected

    private val _redSelected = MutableLiveData<Boolean>()
    val redSelected: LiveData<Boolean>
        get() = _redSelected

    private val _showError = MutableLiveData<Boolean>()
    val showError: LiveData<Boolean>
        get() = _showError

    private val _signatureResult = MutableLiveData<SignatureResult>()
    val signatureResult: LiveData<SignatureResult>
        get() = _signatureResult

    /**
     * A missing or wrongly typed SignatureType falls back to SIGNATURE, a missing AdoptOnServer
     * reads as false and a missing SignatureId as null.
     */
    fun restoreState(bundle: Bundle) {
        signType =
            bundle.getSerializable("SignatureType") as? SignType ?: SignType.SIGNATURE
        adoptOnServer = bundle.getBoolean("AdoptOnServer")
        signatureId = bundle.getString("SignatureId")
    }

    private fun saveSignature() {
        // If cropping fails, this returns without touching any flag, so the screen shows no
        // change.
        val result = getDrawnBitmap() ?: return
        if (adoptOnServer) {
            updateSignature(result)
        } else {
            saveLocally(result)
        }
    }

    /**
     * Crops the pad bitmap to the bounds from getBounds, which destructure into start x, start y
     * and a width and height pair. Example: start (10, 20) with size (300, 120) copies the 300 by
     * 120 region whose top-left corner is at (10, 20). Any exception from getBounds or
     * createBitmap, such as a region reaching outside the bitmap, is caught by runCatching and
     * yields null.
     */
    private fun getDrawnBitmap(): Bitmap? {
        var result: Bitmap? = null
        val bitmap = drawPaletteViewState.bitmap
        if (bitmap != null) {
            runCatching {
                val (bitmapStartX, bitmapStartY, scaledSizes) = drawPaletteViewState.getBounds()
                val (scaledWidth, scaledHeight) = scaledSizes
                result = Bitmap.createBitmap(bitmap, bitmapStartX, bitmapStartY, scaledWidth, scaledHeight)
            }
        }
        return result
    }

    private fun showUploadError() {
        _loading.value = false
        _showRetry.value = true
        _showError.value = true
    }

    /**
     * Success pairs the bitmap with the server response and marks the signature saved. Failure
     * shows the upload error. Idle changes nothing, so loading stays true.
     */
    private fun handleResult(signatureResult: Result2<SignatureResponse>, bitmap: Bitmap?) {
        when (signatureResult) {
            is Result2.Success -> {
                _signatureResult.value = SignatureResult(bitmap, signatureResult.data)
                onSignatureSaved()
            }
            is Result2.Failure -> {
                showUploadError()
            }
            is Result2.Idle -> {
                // ignore
            }
        }
    }

    private fun saveLocally(result: Bitmap) {
        // A local save yields a SignatureResult holding only the bitmap, with no server response.
        _signatureResult.value = SignatureResult(result)
        onSignatureSaved()
    }

    private fun updateSignature(result: Bitmap) {
        viewModelScope.launch {
            // With no signature id the upload is skipped entirely: loading is never set and no
            // flag changes.
            getSignatureId()?.let {
                _loading.value = true
                handleResult(signatureRepository.addOrUpdateSignature(it, getSignType(), result), result)
            }
        }
    }

    /**
     * The size check runs on the uncropped pad bitmap. A too-small drawing sets only the error
     * flag, not retry, and a null pad bitmap does nothing.
     */
    fun onSaveClicked() {
        drawPaletteViewState.bitmap?.let {
            if (isBitmapLargeEnough(it)) {
                saveSignature()
            } else {
                _showError.value = true
            }
        }
    }

    /**
     * Each colour selector sets the pad colour and makes its own flag the only true one of the
     * three.
     */
    fun selectBlack() {
        drawPaletteViewState.color = Color.BLACK
        _blackSelected.value = true
        _blueSelected.value = false
        _redSelected.value = false
    }

    fun selectBlue() {
        drawPaletteViewState.color = Color.BLUE
        _blueSelected.value = true
        _blackSelected.value = false
        _redSelected.value = false
    }

    fun showRetry() {
        _showRetry.value = true
    }

    fun getSignatureId(): String? = signatureId

    fun getSignType(): SignType = signType

    /**
     * This is the shared end of both save paths and clears loading and retry before marking the
     * signature saved.
     */
    fun onSignatureSaved() {
        _loading.value = false
        _showRetry.value = false
        _signatureSaved.value = true
    }

    fun selectRed() {
        drawPaletteViewState.color = Color.RED
        _redSelected.value = true
        _blackSelected.value = false
        _blueSelected.value = false
    }
}
