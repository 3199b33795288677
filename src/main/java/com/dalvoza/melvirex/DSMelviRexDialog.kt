package com.dalvoza.melvirex

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.dalvoza.ink.R

/**
 * The auto-tagging prompt of the new sending flow: a dialog that offers to add the fields found
 * in the documents (opt in) or to go on without them (opt out). The listener hears which of the
 * two the user chose; the privacy text opens the support article about auto tagging.
 */
class DSMelviRexDialog(private val activity: Activity) : AppCompatDialog(activity) {

    interface MelviRexDialogListener {
        fun onAddButtonClick()

        fun onCancelClick()
    }

    private var listener: MelviRexDialogListener? = null

    fun setListener(listener: MelviRexDialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_melvirex_optin)
        findViewById<View>(R.id.opt_in_button)?.setOnClickListener { listener?.onAddButtonClick() }
        findViewById<View>(R.id.opt_out_button)?.setOnClickListener { listener?.onCancelClick() }
        findViewById<View>(R.id.opt_in_privacy_policy_text_view)?.setOnClickListener { openPrivacyArticle() }
    }

    private fun openPrivacyArticle() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_ARTICLE_URL))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No browser to show the article; the prompt stays open.
        }
    }

    private companion object {
        const val PRIVACY_ARTICLE_URL =
            "https://help.example/s/document-item?language=en_US&bundleId=fzd1707173174972&topicId=usy1712258503642.html&_LANG=enus"
    }
}
