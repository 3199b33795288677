/*
 * Displays one message string passed through the fragment arguments: newInstance stores it,
 * onCreateView reads it back, and onViewCreated puts it in the text view once the binding exists.
 * Each time the menu is built, the host activity's action bar is restyled with a back arrow and a
 * black title.
 */
package app.signing.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.signing.ui.DrawableResourceIds
import com.dalvoza.signing.ui.StringResources
import com.dalvoza.signing.ui.view.fragment.HiltEmailMessageFragment
import signing.databinding.EmailMessageBinding

/**
 * Shows the sender's email message to the signer, opened from the consumer disclosure.
 */
class EmailMessageDialog : HiltEmailMessageFragment() {
    /**
     * Set in onCreateView; as a lateinit property, reading it before then throws.
     */
    private lateinit var binding: EmailMessageBinding
    private var emailMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu runs, which is where the action bar is styled.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmailMessageBinding.inflate(inflater, container, false)
        // A missing argument leaves the message null, so the view shows empty text.
        emailMessage = arguments?.getString(EMAIL_MESSAGE)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.emailMessage.text = emailMessage
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so none of the host's items show while the
        // message is open.
        menu.clear()
        emailMessageActionBar()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The host (the consumer disclosure) handles up by popping this child.
            android.R.id.home -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun emailMessageActionBar() {
        // With a host that is not a BaseActivity, or with no host at all, nothing is restyled.
        val mainActionBar = (activity as? BaseActivity)?.getSupportActionBar() ?: return
        mainActionBar.setDisplayShowHomeEnabled(true)
        mainActionBar.setDisplayHomeAsUpEnabled(true)
        mainActionBar.setElevation(0f)
        mainActionBar.setTitle(StringResources.ConsumerDisclosure_email_message)
        mainActionBar.setHomeAsUpIndicator(DrawableResourceIds.ic_arrow_back_dark)
        mainActionBar.setHomeActionContentDescription("")

        // Render the title in black
        val spannableString = SpannableString(mainActionBar.title)
        // This wraps the title just set from the string resource, so that setTitle must stay above
        // it; the span runs from 0 to the title's length, for example 0 to 13 for a 13-character
        // title.
        spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mainActionBar.setTitle(spannableString)
    }

    companion object {
        private val TAG: String = EmailMessageDialog::class.java.simpleName
        private const val EMAIL_MESSAGE = "EmailMessage"

        fun getTag(): String = TAG

        /**
         * A null message still goes into the bundle and is read back as null.
         */
        fun newInstance(emailMessage: String?): EmailMessageDialog {
            return EmailMessageDialog().apply {
                arguments = Bundle().apply { putString(EMAIL_MESSAGE, emailMessage) }
            }
        }
    }
}
