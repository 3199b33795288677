/*
 * Fragment that hosts the recipient palette list. onCreateView picks the list direction from the
 * orientation. onViewCreated reads the cached envelope, builds the adapter, restores the selected
 * index from the view model and scrolls to it. As the adapter's listener, the fragment saves each
 * selection in the view model. It then forwards the selection to the host's IRecipientPalette: in
 * reassign mode as a reassign pick, otherwise together with its color. The reassign mode is read
 * from the PARAM_REASSIGN_PALETTE argument that newInstance sets.
 */
package com.dalvoza.ink.newsending

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSFragment
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.dalvoza.ink.CenterSmoothScroller
import com.dalvoza.ink.utils.DSUiUtils

/**
 * This fragment is used to show the recipient palette.
 */
class NewSendingRecipientPaletteFragment :
    DSFragment<NewSendingRecipientPaletteFragment.IRecipientPalette>(
        IRecipientPalette::class.java
    ),
    NewSendingRecipientPaletteAdapter.IRecipientPaletteInterface {

    /**
     * The view model is scoped to this fragment and survives configuration changes, so the
     * selection is kept across rotation.
     */
    private lateinit var mViewModel: NewSendingRecipientPaletteFragmentVM
    private var mIsReassignPalette = false
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecipientListAdapter: NewSendingRecipientPaletteAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(
                R.layout.fragment_new_sending_recipient_palette,
                container,
                false
            )

        mViewModel =
            ViewModelProvider(this).get(NewSendingRecipientPaletteFragmentVM::class.java)

        // Initialize the recipient list.
        mRecyclerView = view.findViewById(R.id.recipient_palette_recycler_view)
        // Any orientation other than landscape lays the palette out horizontally; landscape stacks
        // it vertically.
        mRecyclerView.layoutManager =
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                // Landscape orientation.
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        return view
    }

    override fun onRecipientSelected(recipient: Recipient, position: Int, color: Int) {
        // The position is saved before forwarding so the selection survives the view being
        // recreated.
        mViewModel.setRecipientIndex(position)
        if (mIsReassignPalette) {
            getInterface().onReassignRecipientSelected(recipient)
        } else {
            getInterface().onRecipientSelected(recipient, color)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up list from envelope data.
        val app: DSApplication = DSApplication.getInstance()
        val envelope = app.envelopeCache.envelope
        mIsReassignPalette =
            arguments?.getBoolean(PARAM_REASSIGN_PALETTE, false) ?: false
        // With no cached envelope, no adapter is created, and setSelectedRecipient would then fail
        // on the uninitialized adapter.
        envelope?.let {
            // Envelopes in CORRECT status show the correction-specific taggable recipients.
            val recipients =
                if (it.status == Envelope.Status.CORRECT) it.correctTaggableRecipients else it.taggableRecipients

            // The full recipient list is passed only so that colors follow each recipient's place
            // in it.
            val allRecipients = it.recipients
            val colors = DSUiUtils.loadInitialsColors(
                context,
                R.array.initials_circle_background_colors_dark
            )

            mRecipientListAdapter =
                NewSendingRecipientPaletteAdapter(
                    this,
                    recipients,
                    allRecipients,
                    colors,
                    mIsReassignPalette
                )
            mRecyclerView.adapter = mRecipientListAdapter
            // Outside reassign mode, this restore also reports the saved recipient to the host
            // each time the view is created.
            mRecipientListAdapter.setRecipientIndex(mViewModel.getRecipientIndex())
            val scroller =
                CenterSmoothScroller(mRecyclerView.context).also { smoothScroller ->
                    smoothScroller.targetPosition = mViewModel.getRecipientIndex()
                }
            mRecyclerView.layoutManager?.startSmoothScroll(scroller)
            mRecipientListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Requires onViewCreated to have built the adapter. Outside reassign mode, this also sends the
     * selection back to the host through onRecipientSelected.
     */
    fun setSelectedRecipient(index: Int) {
        mRecipientListAdapter.setRecipientIndex(index)
        mRecipientListAdapter.notifyDataSetChanged()
    }

    fun toggleRecipientPaletteItemsVisibility(show: Boolean) {
        // Does nothing until onCreateView has set the list.
        if (this::mRecyclerView.isInitialized) {
            mRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    interface IRecipientPalette {
        /**
         * recipientShadingColorPos receives the palette color value that the adapter picked.
         */
        fun onRecipientSelected(recipient: Recipient, recipientShadingColorPos: Int)
        fun onReassignRecipientSelected(recipient: Recipient)
    }

    companion object {
        @JvmField
        val TAG: String = NewSendingRecipientPaletteFragment::class.java.simpleName

        const val PARAM_REASSIGN_PALETTE = "ParamReassignPalette"

        /**
         * Defaults to the normal, non-reassign palette.
         */
        @JvmStatic
        fun newInstance(
            isReassignFlow: Boolean = false
        ): NewSendingRecipientPaletteFragment {
            val fragment =
                NewSendingRecipientPaletteFragment()
            val args = Bundle()
            args.putBoolean(PARAM_REASSIGN_PALETTE, isReassignFlow)
            fragment.arguments = args
            return fragment
        }
    }
}
