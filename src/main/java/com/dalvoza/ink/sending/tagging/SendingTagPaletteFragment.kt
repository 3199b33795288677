/*
 * Shows the tag palette as a RecyclerView of tag items, built from a palette type passed in the
 * fragment arguments. The list is vertical in landscape and horizontal otherwise. Taps and drops
 * reported by the adapter and the drag listener go to the host through ITaggingPalette, with fixed
 * flags and a null custom text filled in here. The recipient color lives in a view model, so the
 * adapter gets it back whenever the view is rebuilt. Use newInstance so that onCreate can read the
 * palette type.
 */
package com.dalvoza.ink.sending.tagging

import android.content.res.Configuration
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.tagging.SendingTagPaletteAdapter.TagPaletteType

class SendingTagPaletteFragment : DSFragment<SendingTagPaletteFragment.ITaggingPalette>(ITaggingPalette::class.java),
    SendingTagPaletteAdapter.ITagPaletteInterface,
    SendingTagsDragListener.ITaggingTabInterface
{

    // Callbacks the host implements; this fragment only relays palette events and scale queries to
    // them.
    interface ITaggingPalette {
        fun onReassignTag(newTabType: Tab.Type)
        fun placeTagAtCenter(tabType: Tab.Type, pageNumber: Int, customTextContent: String?)
        fun setTabToDocument(event: DragEvent, scrollToTaggedPage: Boolean, showTabOnTop: Boolean, customTextContent: Int?)
        fun getDocumentScale(): Float?
    }

    private val mViewModel by viewModels<SendingTagPaletteFragmentVM>()
    private lateinit var mPaletteView: View
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: SendingTagPaletteAdapter? = null
    // Set in onCreate from the arguments, and it must be set before onCreateView builds the
    // adapter.
    private var mTagPalleteType: TagPaletteType = TagPaletteType.DEFAULT

    override fun getDocumentScale(): Float? {
        return getInterface().getDocumentScale()
    }

    companion object {
        @JvmField
        val TAG: String = SendingTagPaletteFragment::class.java.simpleName
        const val TAG_PALLETE_TYPE = "TagPalleteType"
        /**
         * Zero means no color has been chosen; setTagColor ignores it.
         */
        const val DEFAULT_RECIPIENT_COLOR = 0

        @JvmStatic
        fun newInstance(tagPaletteType: TagPaletteType = TagPaletteType.DEFAULT): SendingTagPaletteFragment {
            val fragment = SendingTagPaletteFragment()
            val args = Bundle()
            // Stored as the enum ordinal, which onCreate maps back through values(), so changing
            // the order of TagPaletteType changes which type an ordinal selects.
            args.putInt(TAG_PALLETE_TYPE, tagPaletteType.ordinal)
            fragment.arguments = args;
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing key falls back to DEFAULT's ordinal.
            val ordinal = it.getInt(TAG_PALLETE_TYPE, TagPaletteType.DEFAULT.ordinal)
            mTagPalleteType = TagPaletteType.values()[ordinal]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPaletteView =
            inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)
        // The drag listener gets this fragment as its callback for drops on the palette view.
        mPaletteView.setOnDragListener(SendingTagsDragListener(this))
        mRecyclerView =
            mPaletteView.findViewById(R.id.tagging_palette_recycler_view)

        // landscape -> vertical list, otherwise horizontal
        val layoutManager: LinearLayoutManager =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            } else {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }

        mRecyclerView.layoutManager = layoutManager

        mAdapter = SendingTagPaletteAdapter(mTagPalleteType, this)
        mRecyclerView.adapter = mAdapter
        // Reapplies the color kept in the view model, so a rebuilt view keeps the recipient color;
        // until one is set it is the default zero.
        mAdapter?.setTagColor(mViewModel.recipientColor)

        return mPaletteView
    }

    override fun onReassignTag(newTabType: Tab.Type) {
        getInterface()?.onReassignTag(newTabType)
    }

    override fun placeTagAtCenter(tabType: Tab.Type, pageNumber: Int) {
        // The palette has no custom text, so null is passed.
        getInterface().placeTagAtCenter(tabType, pageNumber, null)
    }

    override fun setTabDropEvent(event: DragEvent) {
        // A drop from the palette scrolls to the tagged page and does not show the tab on top.
        getInterface()?.setTabToDocument(event, true, false, null)
    }

    fun setTagColor(recipientColor: Int) {
        // Zero is skipped, so passing the default never overwrites a color that was already
        // chosen.
        if (recipientColor != DEFAULT_RECIPIENT_COLOR) {
            mViewModel.recipientColor = recipientColor
            mAdapter?.setTagColor(recipientColor)
        }
    }

    fun toggleTagPaletteItemsVisibility(isHidden: Boolean) {
        // This may be called before onCreateView has run, and reading the lateinit field then
        // would throw.
        if (::mRecyclerView.isInitialized) {
            if (isHidden)mRecyclerView.visibility = View.GONE
            else mRecyclerView.visibility = View.VISIBLE
        }
    }
}
