package com.dalvoza.androidsdk.offline.ui.activities

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.android.camera.CropImage
import com.dalvoza.androidsdk.ui.R

/**
 * The SDK's crop screen for sign-with-photo: the cropper with its button labels and title taken
 * from the intent (a missing label keeps the cropper's own), and a cancel button that asks for a
 * new photo by ending with [RESULT_RETAKE].
 */
internal class DSCropImageActivity : CropImage() {

    companion object {
        private val DISCRIMINATOR = DSCropImageActivity::class.java.simpleName
        val CANCEL_BUTTON_LABEL = "$DISCRIMINATOR.cancelButtonLabel"
        val ACTION_BUTTON_LABEL = "$DISCRIMINATOR.actionButtonLabel"
        val WINDOW_TITLE = "$DISCRIMINATOR.windowTitle"

        /** The result of the cancel button: the caller takes the photo again. */
        const val RESULT_RETAKE = 2
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        intent.getStringExtra(CANCEL_BUTTON_LABEL)?.takeIf { it.isNotEmpty() }?.let { label ->
            findViewById<Button>(R.id.discard)?.text = label
        }
        findViewById<Button>(R.id.discard)?.setOnClickListener {
            setResult(RESULT_RETAKE)
            finish()
        }
        intent.getStringExtra(ACTION_BUTTON_LABEL)?.takeIf { it.isNotEmpty() }?.let { label ->
            findViewById<Button>(R.id.save)?.text = label
        }
        intent.getStringExtra(WINDOW_TITLE)?.takeIf { it.isNotEmpty() }?.let { title ->
            findViewById<Toolbar>(R.id.toolbar)?.title = title
            setTitle(title)
        }
    }
}
