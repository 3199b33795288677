/*
 * Displays a private message passed in the fragment arguments and styles the host's action bar
 * while the message is shown. The text is read from the arguments in onCreateView and written to
 * the binding in onViewCreated, after inflation. onCreate turns on the options menu, so
 * onCreateOptionsMenu runs. That method clears any menu items and sets up the action bar with a
 * back arrow and a title drawn in black.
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
import com.dalvoza.signing.ui.view.fragment.HiltPrivateMessageFragment
import signing.databinding.PrivateMessageFragmentBinding

class PrivateMessageFragment: HiltPrivateMessageFragment() {
    private lateinit var binding: PrivateMessageFragmentBinding
    /**
     * This is null when there are no arguments or when newInstance was given null; the TextView
     * then shows empty text.
     */
    private var privateMessage: String? = null


    /**
     * Private methods and fields
     */
    private fun updatePrivateMessageView() {
        binding.messageView.text = privateMessage
    }


    /**
     * Fragment Lifecycle methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PrivateMessageFragmentBinding.inflateFragment(inflater, container, false)
        arguments?.let {
            privateMessage = it.getString("PrivateMessage")
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updatePrivateMessageView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        privacyPolicyMessageBindingActionBar()
        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // A home press is consumed here and only logged, so this method performs no
                // navigation.
                System.out.println("onOptionsItemSelected Private - home")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun privacyPolicyMessageBindingActionBar() {
        // If the host is not a BaseActivity or has no support action bar, mainActionBar is null
        // and every call below is skipped.
        val mainActionBarActivity = (activity as? BaseActivity)
        val mainActionBar = mainActionBarActivity?.getSupportActionBar()
        mainActionBar?.setDisplayShowHomeEnabled(true)
        mainActionBar?.setDisplayHomeAsUpEnabled(true)
        mainActionBar?.setTitle("")
        mainActionBar?.setElevation(0f)
        mainActionBar?.setTitle(StringResources.ConsumerDisclosure_private_message)
        mainActionBar?.setHomeAsUpIndicator(DrawableResourceIds.ic_arrow_back_dark)
        mainActionBar?.setHomeActionContentDescription("")

        // Render the title in black
        val spannableString = SpannableString(mainActionBar?.title ?: "")
        // The span covers the whole title, which is read back after the resource string was
        // applied, so it colours the resolved text. SPAN_INCLUSIVE_INCLUSIVE extends the span to
        // text inserted at either end.
        spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE )
        mainActionBar?.setTitle(spannableString)
    }


    /**
     * Companion class
     */
    companion object {
        val logTag: String = PrivateMessageFragment::class.java.simpleName

        /**
         * "PrivateMessage" must match the key read in onCreateView.
         */
        fun newInstance(privateMessage: String?): PrivateMessageFragment {
            val args = Bundle().apply {
                putString("PrivateMessage", privateMessage)
            }

            return PrivateMessageFragment().apply {
                arguments = args
            }
        }
    }
}
