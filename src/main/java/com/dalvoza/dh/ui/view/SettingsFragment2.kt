/*
 * Builds a settings screen with a switch for an opt-in choice and a privacy note whose link phrase
 * opens a support page. The host activity's intent may carry a source string, which is passed to
 * the view model first. The switch starts from the view model's stored opt-in state, and every
 * toggle is written back through the view model. The close icon returns the host activity to its
 * previous screen.
 */
package com.dalvoza.dh.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.dalvoza.ink.R
import app.viewmodel2.DHSettingViewModel

class SettingsFragment2 : HiltSettingFragment() {

    /**
     * This is set in onCreateView and used later by the close handler.
     */
    private var activity: DHActivity? = null
    private val viewModel : DHSettingViewModel by viewModels()

    companion object {
        val TAG: String = SettingsFragment2::class.java.simpleName
    }

    private fun onCloseClick(view: View) {
        activity?.restoreLastScreen()
    }

    private fun onKeyTermToggled(compoundButton: CompoundButton, isChecked: Boolean) {
        // Stores the choice, records a tracking event, then updates consent, in that order, on
        // every user toggle.
        viewModel.setOptIn(isChecked)
        viewModel.trackSettingsEvent()
        viewModel.updateConsentInSettings(isChecked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must be a DHActivity, because the cast throws ClassCastException otherwise.
        activity = getActivity() as DHActivity
        val source = activity?.intent?.getStringExtra("DH_Source")
        source?.let{it -> viewModel.setSource(it)}
        val keyTermOn: Boolean
        val contentView = inflater.inflate(R.layout.dh_setting_layout, container, false)

        activity.let {
            val closeSetting = contentView.findViewById<ImageView>(R.id.close_setting)
            closeSetting.setOnClickListener { view: View -> onCloseClick(view) }
            val keyTermSwitch = contentView.findViewById<SwitchCompat>(R.id.key_term_switch)
            keyTermOn = viewModel.isOptedIn()
            // The checked state is set before the listener is attached, so restoring the saved
            // value does not count as a toggle.
            keyTermSwitch.isChecked = keyTermOn
            keyTermSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked -> onKeyTermToggled(compoundButton, isChecked) }
            val privacySubTextTv = contentView.findViewById<TextView>(R.id.privacySubText)

            val documentChat = getString(R.string.ai_at_docusign)
            // Falls back to an empty string when the fragment has no context.
            val settingDes = context?.getString(R.string.ai_summary_info, documentChat) ?: ""
            val spannableString = SpannableString(settingDes)
            val clickListener = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/s/document-item?language=en_US&bundleId=fzd1707173174972&topicId=usy1712258503642.html&_LANG=enus"))
                    if (intent.resolveActivity(requireContext().packageManager) != null) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(requireContext(), R.string.Signing_activity_Browser_not_installed, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.button_color_primary)
                    ds.isUnderlineText = false
                }
            }
            // The span covers the first occurrence of the link phrase in the formatted text.
            spannableString.setSpan(clickListener, settingDes.indexOf(documentChat), settingDes.indexOf(documentChat) + documentChat.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // trim drops surrounding whitespace, and the result is a subsequence of the
            // SpannableString, which keeps the clickable span.
            privacySubTextTv?.text = spannableString.trim()
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            privacySubTextTv?.movementMethod = LinkMovementMethod.getInstance()
        }

        return contentView
    }
}
