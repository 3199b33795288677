package signing

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel

/**
 * [ViewModel] containing data about the state of a thumbnail.
 */
class ThumbnailState : ViewModel() {
    /**
     * The thumbnail.
     */
    @JvmField
    var thumbnail: Bitmap? = null
}
