/*
 * Drives the signature and initials capture screens. loadSignature fetches the user's saved
 * signature on a background thread, works out which of the two images is missing, and posts a
 * navigation or close event. saveSignature stores a new image for the given type, then either
 * moves on to initials or closes. Both share the signature field and the two needed flags, which
 * the worker threads write and later calls read. Results reach the UI only through the LiveData
 * fields, which are posted with postValue because they are set off the main thread.
 */
package signing

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util3.SingleUseHolder
import com.dalvoza.bizobj.Signature
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.SignatureType

class SignatureViewModel : ViewModel() {

    val navigationEvents = MutableLiveData<SingleUseHolder<SignatureType>>()
    /**
     * True while a save runs. It is set on the calling thread and cleared in finally on the worker
     * thread, so it returns to false even when the save fails.
     */
    val savingState = MutableLiveData<Boolean>()
    val selectedTypeLiveData = MutableLiveData<SignatureType>()
    val closeEvents = MutableLiveData<SingleUseHolder<Boolean>>()

    var isSignatureNeeded = false
    var isInitialsNeeded = false
    var imageVersion = 0

    var signature: Signature? = null
    var signatureType:SignatureType? = null
    var imageUri:Uri?=null

    private fun postCloseEvent() {
        closeEvents.postValue(SingleUseHolder(true))
    }

    /**
     * Must be called on the main thread, because savingState and selectedTypeLiveData are set
     * through value directly. The existing signature id, if there is one, is read before the
     * thread starts.
     */
    fun saveSignature(bitmap : Bitmap?,type:SignatureType) {
        val signatureId = signature?.signatureID?.toString()

        savingState.value = true
        selectedTypeLiveData.value = type

        object : Thread() {
            override fun run() {
                try {
                    // Blocks this worker thread until the save completes, then replaces signature
                    // with the stored result.
                    signature = ForkliftResults
                        .load(
                            DataAccessFactory.getFactory()
                                .signatureManager(false)
                                .setUserSignatureImage(
                                    signatureId,
                                    bitmap,
                                    type,
                                    DSApplication.getInstance().currentUser
                                )
                        )
                        .get()

                    // Reset flags
                    if (type == SignatureType.SIGNATURE) {
                        // After a signature is saved, a pending initials image sends the user to
                        // the initials tab; otherwise the screen closes.
                        isSignatureNeeded = false
                        // Continue onto initials if needed
                        if (isInitialsNeeded) {
                            navigationEvents.postValue(SingleUseHolder(SignatureType.INITIALS))
                        } else {
                            // Otherwise, request close
                            postCloseEvent()
                        }
                    } else {
                        // Any type other than SIGNATURE is handled as initials and ends the flow.
                        isInitialsNeeded = false
                        postCloseEvent()
                    }
                } catch (e: ChainLoaderException) {
                    // A failed save still closes the screen, and no error is passed on.
                    postCloseEvent()
                } finally {
                    // Uses postValue because this runs on the worker thread.
                    savingState.postValue(false)
                }
            }
        }.start()
    }

    /**
     * Loads the user signature and decides which tab to show next
     */
    fun loadSignature() {
        // Runs off the main thread because the load blocks until the signature arrives.
        object : Thread() {
            override fun run() {
                try {
                    signature = ForkliftResults
                        .load(
                            DataAccessFactory.getFactory()
                                .signatureManager(false)
                                .getUserSignature(DSApplication.getInstance().currentUser)
                        )
                        .get()

                    // Reset and set flags
                    isSignatureNeeded = false
                    isInitialsNeeded = false

                    // Copied to a local so the null check can smart-cast, since signature is a
                    // mutable property that other threads also write.
                    val target = signature
                    // No saved signature means both images are needed. Otherwise both
                    // signatureImage and initialsImage must be non-null, and only their data is
                    // checked. For example, signature data present with initials data null sets
                    // just isInitialsNeeded, so the initials tab opens next.
                    if (target == null) {
                        // Neither exist
                        isSignatureNeeded = true
                        isInitialsNeeded = true
                    } else if (target.signatureImage!!.imageData != null || target.initialsImage!!.imageData != null) {
                        // At least one exists
                        if (target.signatureImage!!.imageData == null) {
                            // Only one flag is set here, because the outer check guarantees that
                            // at least one image has data.
                            isSignatureNeeded = true
                        } else if (target.initialsImage!!.imageData == null) {
                            isInitialsNeeded = true
                        }
                    } else {
                        // Neither exist
                        isSignatureNeeded = true
                        // Both image objects exist but neither has data, which is handled the same
                        // as having no saved signature.
                        isInitialsNeeded = true
                    }

                    // Navigate depending on whether a signature/initials image exists yet
                    if (isSignatureNeeded) {
                        // Go to signature tab if it doesn't exist
                        navigationEvents.postValue(SingleUseHolder(SignatureType.SIGNATURE))
                    } else if (isInitialsNeeded) {
                        // Go to initials tab if it doesn't exist
                        navigationEvents.postValue(SingleUseHolder(SignatureType.INITIALS))
                    } else {
                        // Just exit if everything is done
                        postCloseEvent()
                    }
                } catch (e: ChainLoaderException) {
                    // Just exit in case of an exception
                    postCloseEvent()
                }
            }
        }.start()
    }
}
