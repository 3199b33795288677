/*
 * Screen that hosts the signature drawing fragment, applies the shared appearance settings to its
 * toolbar, and closes when the fragment reports that drawing finished, was cancelled or failed.
 * The bitmap and signature type passed to onFinishedDrawing are neither stored nor returned; the
 * activity just finishes.
 */
package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.ui.fragments.DrawSignatureFragment
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.R

class DrawSignatureActivity : DSIActivity(),
    DrawSignatureFragment.IDrawSignatureFragment {

    private lateinit var toolbarTitleTv: TextView

    // region Activity lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_draw_signature_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Kept in a lateinit field because setTitle writes to it later. A setTitle call before
        // onCreate reaches this line would throw.
        toolbarTitleTv = findViewById(R.id.toolbar_title)

        val dsAppearance = DSMCore.getInstance().appearance
        val logo = findViewById<ImageView>(R.id.toolbar_logo)
        val subTitle = findViewById<TextView>(R.id.toolbar_sub_title)
        BrandingUtils.applyCustomAppearance(
            dsAppearance, window, toolbar, logo, toolbarTitleTv, subTitle)
    }
    // endregion

    // region IDrawSignatureFragment methods
    override fun onFinishedDrawing(signature: Bitmap, ds_signature_type: DSSignatureType) {
        finish()
    }

    override fun setTitle(titleText: String) {
        toolbarTitleTv.text = titleText
    }

    override fun setSubTitle(subTitleText: String) {
        // Subtitle is not shown on this screen.
    }

    override fun onDrawCanceled() {
        finish()
    }

    override fun onError(message: String?) {
        // The message is ignored, so an error closes the screen the same way as a cancel or a
        // finish.
        finish()
    }
    // endregion
}
