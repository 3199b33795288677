/*
 * Shows a list of tag types in a RecyclerView and passes the user's tag actions up to the host
 * through the ITaggingPalette returned by getInterface(). newInstance stores the palette type in
 * the arguments. onCreate reads that type back and gets the ViewModel. onCreateView builds the
 * adapter and gives it the stored recipient color. Drops from NewSendingTagsDragListener and calls
 * from the adapter arrive through the overridden interface methods, which forward them to the
 * host.
 */
package com.dalvoza.ink.newsending

import com.dalvoza.ink.newsending.NewSendingTagPaletteAdapter.TagPalleteType
import android.content.res.Configuration
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R

/**
 * This class handles the tagging palette view
 */
class NewSendingTagPaletteFragment :
    DSFragment<NewSendingTagPaletteFragment.ITaggingPalette>(ITaggingPalette::class.java),
    NewSendingTagPaletteAdapter.ITagPaletteInterface,
    NewSendingTagsDragListener.ITaggingTabInterface {

    private lateinit var mPaletteView: View
    lateinit var mRecyclerView: RecyclerView

    private var mAdapter: NewSendingTagPaletteAdapter? = null
    private var mViewModel: NewSendingTagPaletteFragmentVM? = null
    private var mTagPalleteType = TagPalleteType.DEFAULT

    companion object {
        @JvmField
        val TAG = NewSendingTagPaletteFragment::class.java.simpleName
        const val TAG_PALLETE_TYPE = "TagPalleteType"
        const val DEFAULT_RECIPIENT_COLOR = 0

        /**
         * Get an instance of a NewSendingTagPaletteFragment.
         */
        @JvmStatic
        internal fun newInstance(tagPalleteType: TagPalleteType = TagPalleteType.DEFAULT): NewSendingTagPaletteFragment {
            val fragment = NewSendingTagPaletteFragment()
            val args = Bundle()
            // Only the enum ordinal is stored, and onCreate turns it back into a type with
            // values()[ordinal], so the order of TagPalleteType must not change between the write
            // and the read.
            args.putInt(TAG_PALLETE_TYPE, tagPalleteType.ordinal)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments the field keeps DEFAULT; with arguments but no key, getInt returns
            // DEFAULT.ordinal, which gives the same result.
            mTagPalleteType =
                    TagPalleteType.values()[it.getInt(
                        TAG_PALLETE_TYPE,
                        TagPalleteType.DEFAULT.ordinal)]
        }
        // The ViewModel is scoped to this fragment, so recipientColor survives the recreation
        // caused by rotation, which also switches the list direction below.
        mViewModel = ViewModelProvider(this).get(
                NewSendingTagPaletteFragmentVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mPaletteView =
                inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)

        // set the drag listener to handle drag actions on the palette
        mPaletteView.setOnDragListener(NewSendingTagsDragListener(this))

        mRecyclerView =
            mPaletteView.findViewById<RecyclerView>(R.id.tagging_palette_recycler_view)

        val linearLayoutManager = if (resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the palette items are listed vertically.
            LinearLayoutManager(this.context)
        } else {
            // In portrait the palette items are listed horizontally.
            LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        }

        mRecyclerView.layoutManager = linearLayoutManager

        mAdapter = NewSendingTagPaletteAdapter(mTagPalleteType, this)
        mRecyclerView.adapter = mAdapter
        // Applies the color kept in the ViewModel. If setTagColor has not yet been called with a
        // non-zero color, this is DEFAULT_RECIPIENT_COLOR (0).
        mAdapter?.setTagColor(mViewModel?.recipientColor ?: DEFAULT_RECIPIENT_COLOR)
        return mPaletteView
    }

    interface ITaggingPalette {
        fun getDocumentScale(): Float?
        fun onReassignTag(newTabType: Tab.Type)
        fun placeTagAtCenter(tabType: Tab.Type, color: Int)
        @Suppress("LongParameterList")
        fun setTabToDocument(
            event: DragEvent,
            isAddingTag: Boolean,
            isReplacing: Boolean,
            selectedCheckboxGroupSize: Int?
        )
    }

    override val documentScale: Float?
        get() = getInterface().getDocumentScale()

    override fun onReassignTag(newTabType: Tab.Type) {
        getInterface()?.onReassignTag(newTabType)
    }

    override fun placeTagAtCenter(tabType: Tab.Type, color: Int) {
        getInterface().placeTagAtCenter(tabType, color)
    }

    override fun setTabDropEvent(event: DragEvent) {
        // A tab dropped on the palette goes to the host as an add (true) and not a replace
        // (false), with no checkbox group size.
        getInterface()?.setTabToDocument(event, true, false, null)
    }

    /**
     * Set the tag color of recipient
     * @param tagColor Color of recipient
     */
    fun setTagColor(tagColor: Int) {
        // A value of 0, equal to DEFAULT_RECIPIENT_COLOR, is ignored, so the color stored before
        // stays in the ViewModel and the adapter.
        if (tagColor != DEFAULT_RECIPIENT_COLOR) {
            mViewModel?.recipientColor = tagColor
            // Before onCreateView the adapter is null and this call does nothing; onCreateView
            // later picks up the color from the ViewModel.
            mAdapter?.setTagColor(tagColor)
        }
    }

    /**
     * A function to toggle the visibility of Palette items
     * @param hide - true if needs to hide the palette
     */
    fun toggleTagPaletteItemsVisibility(hide: Boolean) {
        // This may be called before onCreateView has run, and reading an uninitialized lateinit
        // property throws. Only the list is hidden; mPaletteView still receives drag events.
        if (this::mRecyclerView.isInitialized) {
            mRecyclerView.visibility = if (hide) View.GONE else View.VISIBLE
        }
    }
}
