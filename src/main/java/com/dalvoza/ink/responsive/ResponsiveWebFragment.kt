/*
 * Hosts a web page in the shared web-view base fragment and reports page-load progress to its host
 * through ResponsiveWebCallbacks. The host's bottom buttons are disabled when a load starts and
 * enabled when it finishes. The two factory functions differ only in the argument bundle they
 * build. One sets up a base64 HTML preview with JavaScript on and state saving off. The other
 * loads a given start URL, with JavaScript set by the caller.
 */
package com.dalvoza.ink.responsive

import android.os.Bundle
import com.dalvoza.ink.R
import com.dalvoza.ink.WebViewFragment

class ResponsiveWebFragment : WebViewFragment<ResponsiveWebFragment.ResponsiveWebCallbacks>(ResponsiveWebFragment.ResponsiveWebCallbacks::class.java) {

    override fun onPageLoaded() {
        getInterface().enableBottomButtons()
    }

    override fun onPageLoadStarted() {
        getInterface().disableBottomButtons()
    }

    interface ResponsiveWebCallbacks : WebHostCallbacks {
        fun enableBottomButtons()

        fun disableBottomButtons()
    }

    companion object Factory {
        /**
         * This tag is how ViewDocumentActivity finds an already shown instance in its fragment
         * manager before deciding to create a new one.
         */
        val TAG = ResponsiveWebFragment::class.java.simpleName
        fun newInstance(): ResponsiveWebFragment{
            val args = Bundle().apply {
                // The JavaScript flag goes in as a Serializable, not a boolean entry, in both
                // factories.
                putSerializable("com.dalvoza.ink.DSWebActivity.javascript", true)
                putInt("com.dalvoza.ink.DSActivity.title", R.string.Library_document_preview)
                putBoolean("com.dalvoza.ink.DSWebActivity.loadBase64Html", true)
                putBoolean("com.dalvoza.ink.DSWebActivity.SaveInstanceState", false)
            }
            return ResponsiveWebFragment().apply {
                arguments = args
            }
        }

        fun newUrlInstance(url:String,enableJavaScript:Boolean):ResponsiveWebFragment{
            val args = Bundle().apply {
                putString("com.dalvoza.ink.DSWebActivity.StartURL",url)
                putSerializable("com.dalvoza.ink.DSWebActivity.javascript",enableJavaScript)
                putInt("com.dalvoza.ink.DSActivity.title",R.string.NewSending_Recipient_preview)

            }
            return ResponsiveWebFragment().apply {
                arguments=args
            }
        }
    }
}
