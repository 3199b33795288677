/*
 * Shows a recipient's signing group: the group name, a prompt chosen by recipient type, and a list
 * of the group's users. The recipient comes from a host found in onAttach, checking the parent
 * fragment before the activity. If there is no such host or it has no recipient, the dialog closes
 * itself once its view is created. On foldable or large screens the window loses its title and
 * gets a rounded background. The binding is created in onCreateView and must exist before
 * onViewCreated and the visibility callback use it.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SigningGroupInfoBinding
import app.ui3.DeviceCapabilities
import com.dalvoza.bizobj.Recipient
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility

internal class RecipientInfoDialogFragment : AdaptiveDialogFragment() {
    private lateinit var binding: SigningGroupInfoBinding
    /**
     * Stays null when neither the parent fragment nor the activity implements RecipientProvider.
     */
    private var parentListener: RecipientProvider? = null

    override val viewProperties: BottomSheetOrPopUpDialogProperties
        get() = BottomSheetOrPopUpDialogProperties(
            R.dimen.docusign_profile_edit_dialog_width
        )

    /**
     * Interface that allows the host to grab any data needed by this recipient info fragment.
     */
    interface RecipientProvider {
        val recipient: Recipient?
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When both implement the interface, the parent fragment is used.
        parentListener = when {
            parentFragment is RecipientProvider -> parentFragment as? RecipientProvider
            activity is RecipientProvider -> activity as? RecipientProvider
            else -> null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before the window's content is added, so this
        // happens while the dialog is being created.
        if (DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_rectangle_white_color)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SigningGroupInfoBinding.inflate(inflater, container, false)
        // Lets LiveData bound in the layout update the views while this fragment is alive.
        binding.lifecycleOwner = this
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three controls simply dismiss the dialog.
        binding.iconView.setOnClickListener { close() }
        binding.expandIcon.setOnClickListener { close() }
        binding.bottomActionView.setOnClickListener { close() }

        // A missing provider or recipient closes the dialog instead of showing empty fields.
        parentListener?.recipient?.apply {
            binding.subtitleView.text = signingGroupName
            // In-person signers get their own title; every other type gets the general one.
            binding.titleView.text = if (type == Recipient.Type.InPersonSigner) {
                getString(R.string.Recipients_needs_to_sign_inperson)
            } else {
                getString(R.string.Recipients_needs_to_sign)
            }
            val users = signingGroupUsers
            val adapter = SigningGroupAdapter(users, binding.recyclerView.context)
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        } ?: run { close() }
    }

    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        // Touches the lateinit binding, so this must not run before onCreateView.
        binding.setViewModel(componentsVisibility)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RecipientInfoDialogFragment = RecipientInfoDialogFragment()

        @JvmField
        val TAG: String = RecipientInfoDialogFragment::class.java.simpleName
    }
}
