/*
 * Callbacks for drawing outcomes: a signature or initials image path, a cancellation, or an error
 * whose annotation and message may be null.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

internal interface RenderListener {
    fun onSignatureDrawn(annotation: Annotation, imagePath: String)
    fun onInitialsDrawn(annotation: Annotation, imagePath: String)
    fun onDrawCancelled(annotation: Annotation)
    fun onError(annotation: Annotation?, message: String?)
}
