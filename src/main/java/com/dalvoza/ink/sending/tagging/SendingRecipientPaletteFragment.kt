/*
 * Shows the recipient palette for the envelope held in the application's envelope cache and relays
 * the user's choice to the host through IRecipientPalette. When the view is created, it reads the
 * reassign flag from the arguments and sorts the envelope's recipients unless the envelope is
 * being corrected. It then builds the adapter and restores the last selected row kept in the view
 * model. Selections from the adapter reach onRecipientSelected, which records the row index in the
 * view model and forwards either a reassign event or a selection. The host can move the selection
 * with setSelectedRecipient or hide the list.
 */
package com.dalvoza.ink.sending.tagging

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.envelope.ViewUtils
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.CenterSmoothScroller
import com.dalvoza.ink.R

/**
 * Fragment showing the taggable recipients of the current envelope as a selectable palette
 */
class SendingRecipientPaletteFragment : DSFragment<SendingRecipientPaletteFragment.IRecipientPalette>(IRecipientPalette::class.java),
    SendingRecipientPaletteAdapter.IRecipientPaletteInterface {
    /**
     * Implemented by the host and reached through getInterface().
     */
    interface IRecipientPalette {
        fun onRecipientSelected(selectedRecipient: Recipient, recipientIndex: Int)
        fun onReassignRecipientSelected(recipient: Recipient)
    }

    private lateinit var mRecyclerView: RecyclerView
    private val mViewModel: SendingRecipientPaletteFragmentVM by viewModels()
    private lateinit var mRecipientListAdapter: SendingRecipientPaletteAdapter
    private var mIsReassignPalette: Boolean = false

    /**
     * Saving the row index in the view model lets onViewCreated restore the same selection after
     * the view is rebuilt. On the non-reassign path the second argument handed to the host is the
     * palette color from the adapter.
     */
    override fun onRecipientSelected(recipient: Recipient, position: Int, color: Int) {
        mViewModel.recipientIndex = position
        if (mIsReassignPalette) {
            getInterface().onReassignRecipientSelected(recipient)
        } else {
            getInterface().onRecipientSelected(recipient,color)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view = inflater.inflate(R.layout.fragment_new_sending_recipient_palette, container, false)

        mRecyclerView = view.findViewById(R.id.recipient_palette_recycler_view)

        // Landscape lays the palette out as a vertical column, and any other orientation as a
        // horizontal strip.
        mRecyclerView.layoutManager =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager(
                context, RecyclerView.VERTICAL, false)
        } else {
            LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no cached envelope nothing below runs and the adapter stays uninitialized, so
        // setSelectedRecipient would then throw on the lateinit field.
        val envelope = DSApplication.getInstance().envelopeCache.currentEnvelope

        // Read before the adapter is built, because the flag is passed into its constructor as a
        // value.
        arguments?.also { bundle ->
            mIsReassignPalette = bundle.getBoolean(PARAM_REASSIGN_PALETTE, false)
        }

        envelope?.let {
            // In correction mode the stored order is kept and correctTaggableRecipients supplies
            // the rows.
            val isCorrectViewMode = it.status == Envelope.Status.CORRECT
            if (!isCorrectViewMode) {
                // The sorted copy is written back into the cached envelope object, so the new
                // order stays in place. Example: (order 2, Ann), (1, Zed), (1, Bob) becomes Bob,
                // Zed, Ann.
                val recipientList = ArrayList<Recipient>(it.recipients)
                //Sort the recipients list, first check for the routing order
                //if routing order of two recipients is equal, then sort by their names
               recipientList.sortWith(Comparator { recipient1, recipient2 ->
                    return@Comparator if (recipient1.routingOrder == recipient2.routingOrder) {
                        recipient1.name.compareTo(recipient2.name)
                    } else {
                        recipient1.routingOrder.compareTo(recipient2.routingOrder)
                    }
                })

                it.recipients = recipientList
            }
            val taggableRecipients = if (isCorrectViewMode) it.correctTaggableRecipients else it.taggableRecipients
            // Colors are indexed by position in this list, so after sorting they follow routing
            // order.
            var allRecipients = it.recipients

            // Must hold at least one color, because the adapter takes indices modulo its size.
            var listDecorator = ViewUtils.getInitialsColors(context,R.array.initials_circle_background_colors_dark)
            mRecipientListAdapter = SendingRecipientPaletteAdapter(this, taggableRecipients,
                allRecipients, listDecorator, mIsReassignPalette)

            mRecyclerView.adapter = mRecipientListAdapter
            // Restores the saved row. Outside reassign mode this also calls back into
            // onRecipientSelected, which notifies the host and stores the same index again. The
            // saved index must still fit the taggable list.
            mRecipientListAdapter.setRecipientIndex(mViewModel.recipientIndex)

            // Scrolls the list toward the restored row so it comes into view.
            val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(mRecyclerView.context)
            smoothScroller.targetPosition = mViewModel.recipientIndex
            mRecyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            // Rebinds the rows so the restored selection is drawn highlighted.
            mRecipientListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Lets the host move the selection; valid only after onViewCreated has created the adapter.
     */
    fun setSelectedRecipient(recipientIndex: Int) {
        mRecipientListAdapter.setRecipientIndex(recipientIndex)
        mRecipientListAdapter.notifyDataSetChanged()
    }

    fun toggleRecipientPaletteItemsVisibility(isHide: Boolean) {
        // Guards against calls that arrive before onCreateView has assigned the list.
        if (this::mRecyclerView.isInitialized) {
            if (isHide) {
                mRecyclerView.visibility = View.GONE
            } else {
                mRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = SendingRecipientPaletteFragment::class.java.simpleName

        const val PARAM_REASSIGN_PALETTE = "ParamReassignPalette"

        /**
         * Creates a new instance of the SendingRecipientPaletteFragment
         * @param - isReassign - true -> the palette is used for reassigning a recipient
         */
        @JvmStatic
        fun newInstance(isReassign: Boolean = false): SendingRecipientPaletteFragment {
            var fragment = SendingRecipientPaletteFragment()

            //Pass isReassign in bundle
            var bundle = Bundle()
            // Kept in the arguments so the flag survives fragment recreation and is read back in
            // onViewCreated.
            bundle.putBoolean(PARAM_REASSIGN_PALETTE, isReassign)
            fragment.arguments = bundle

            return fragment
        }
    }

}
