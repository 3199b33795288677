// Stand-in for the scanning SDK's document image size setting, which the SDK's code imports as
// imagesizing.DocumentImageSpec (a document scanner SDK that no registry serves).
package imagesizing

import java.io.Serializable

class DocumentImageSpec {
    sealed class DocumentImageSizing : Serializable {
        data class SizeLimit(val widthPx: Int, val heightPx: Int) : DocumentImageSizing()
    }
}
