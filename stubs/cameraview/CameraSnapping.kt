// Stand-in for the scanning SDK's snapping result, which the SDK's code imports as
// cameraview.CameraSnapping.SnappingResult (a document scanner SDK that no registry serves).
package cameraview

import io.gallero.sdk.persistence.Page

class CameraSnapping {
    class SnappingResult(val pages: List<Page>)
}
