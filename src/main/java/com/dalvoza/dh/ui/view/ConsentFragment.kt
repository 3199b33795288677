/*
 * Shows the consent screen: the host activity's source extra goes to the view model, a summary
 * sentence is built with one term made into a link, and the add button triggers the opt-in. The
 * view model's consent state is observed for the view's lifetime. When it turns true, the topics
 * fragment is closed, and the host is told to reset and reload only if the stored preference reads
 * OPT_IN. The host activity is captured in onCreateView and must be a DHActivity.
 */
package com.dalvoza.dh.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.resources5.ColorRes
import app.resources5.LayoutRes
import app.resources5.StringIds
import app.resources5.ViewIds
import app.ui2.setOnTapListener
import app.viewmodel2.DHConsentViewModel

class ConsentFragment : HiltConsentFragment() {
    /**
     * Set in onCreateView. Used to close the topics screen and to reload after opt-in.
     */
    private var activity: DHActivity? = null

    /**
     * Does nothing if no activity was captured.
     */
    private fun notifyActivityDone() {
        activity?.resetAndLoad()
    }

    override fun onResume() {
        super.onResume()
        hasPendingNav = false
        hasPendingRefresh = false
    }

    private var hasPendingNav = false
    private var hasPendingRefresh = false

    private val viewModel: DHConsentViewModel by viewModels()

    companion object {
        private val LOG_TAG: String = ConsentFragment::class.java.simpleName

        fun getLogTag(): String {
            return LOG_TAG
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the host is not a DHActivity. The optional source extra is passed on
        // before any opt-in can be tapped.
        activity = getActivity() as DHActivity
        activity?.intent?.getStringExtra("DH_Source")?.let { viewModel.setSource(source = it) }
        val view = inflater.inflate(LayoutRes.dh_consent_refactor, container, false)
        val summaryInfoTv = view.findViewById<TextView>(ViewIds.consentSubText)
        val term = getString(StringIds.ai_at_docusign)
        // The term is formatted into the summary string. Without a context the text falls back to
        // empty.
        val summaryInfoText = context?.getString(StringIds.ai_summary_info, term) ?: ""
        // Tapping the term opens a help page through any app that handles a view intent, or shows
        // a short toast when none can.
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val uri =
                    Uri.parse("https://help.example/s/document-item?language=en_US&bundleId=fzd1707173174972&topicId=usy1712258503642.html&_LANG=enus")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        StringIds.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws the link in the primary button color with no underline.
                ds.color = ContextCompat.getColor(requireContext(), ColorRes.button_color_primary)
                ds.isUnderlineText = false
            }
        }

        // On true, the topics fragment is closed first. The reload follows only when the stored
        // consent preference reads OPT_IN, so another stored value leaves the screen in place.
        viewModel.consentStateLive.observe(viewLifecycleOwner) { onOptIn ->
            if (onOptIn) {
                activity?.dismissTopicsFragment()
                val state = viewModel.prefs.getUserHasOptInConsent()
                if (state == "OPT_IN") {
                    notifyActivityDone()
                }
            }
        }

        val reviewButton = view.findViewById<Button>(ViewIds.dh_consent_add_button)
        reviewButton.apply {
            setOnTapListener {
                viewModel.optIn()
            }
        }

        val ss = SpannableString(summaryInfoText)
        // The span covers the first occurrence of the term, with an exclusive end. For example, a
        // term of length 12 found at index 30 spans 30 to 42. The formatted text must contain the
        // term.
        ss.setSpan(
            span,
            summaryInfoText.indexOf(term),
            summaryInfoText.indexOf(term) + term.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        summaryInfoTv?.text = ss.trim()
//         what allows a textview to handle clicking links
        summaryInfoTv?.movementMethod = LinkMovementMethod.getInstance()
        return view
    }
}
