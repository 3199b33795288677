/*
 * Callbacks for drawing outcomes; onError may receive a null annotation or message.
 */
package com.dalvoza.androidsdk.offline.ui

interface RenderListener {
    fun onDrawCancelled(annotation: Annotation)
    fun onSignatureDrawn(annotation: Annotation)
    fun onInitialsDrawn(annotation: Annotation)
    fun onError(annotation: Annotation?, errorMessage: String?)
}
