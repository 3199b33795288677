/*
 * Shows every page of an envelope's paged documents as thumbnails in a grid with one sticky header
 * per document, and passes a tapped page to the host through pageSelected. The envelope comes from
 * the arguments at creation, is replaced by the saved copy after recreation, and is written back
 * in onSaveInstanceState. onResume runs update, which re-posts itself until the grid has a width,
 * then builds a PageAdapter whose headers span that width minus padding and selects the current
 * page. The current page lives in the adapter, so setCurrentPage from outside does nothing until
 * update has built one.
 */
package com.dalvoza.ink;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.BindableAdapter;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.utils.DSUiUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for viewing all pages in the document
 */
public class TaggingOverviewFragment extends DSFragment<TaggingOverviewFragment.IOverviewTagging>
{
    public static final String TAG = TaggingOverviewFragment.class.getSimpleName();
    private static final String PARAM_ENVELOPE = TAG + ".paramEnvelope";
    private static final String PARAM_CURRENT_PAGE = TAG + ".paramCurrentPage";
    private static final String STATE_ENVELOPE = TAG + ".stateEnvelope";

    private Envelope mEnvelope;
    private StickyGridHeadersGridView mPagesGrid;
    private PageAdapter mAdapter;

    /**
     * Both values go into the arguments so they survive recreation; the page argument is read only
     * when update builds the first adapter.
     */
    public static TaggingOverviewFragment newInstance(Envelope env, Page currentPage)
    {
        TaggingOverviewFragment tnf = new TaggingOverviewFragment();

        Bundle b = new Bundle();
        b.putParcelable(TaggingOverviewFragment.PARAM_ENVELOPE, env);
        b.putParcelable(TaggingOverviewFragment.PARAM_CURRENT_PAGE, currentPage);

        tnf.setArguments(b);

        return tnf;
    }

    public TaggingOverviewFragment()
    {
        super(TaggingOverviewFragment.IOverviewTagging.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state, when present, overrides the argument envelope, so the copy written in
        // onSaveInstanceState wins after recreation.
        mEnvelope = (Envelope) getArguments().get(PARAM_ENVELOPE);

        if (savedInstanceState != null)
        {
            mEnvelope = (Envelope) savedInstanceState.get(STATE_ENVELOPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_ENVELOPE, mEnvelope);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_thumbnail, container, false);

        mPagesGrid = view.findViewById(R.id.thumbnail_image_document_list);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first update may only post a retry, so mAdapter can still be null here; the grid has
        // no items to click until an adapter is set.
        update();

        // Handle the page item click, set the page selected in the grid view,
        // and let the overview fragment's parent know that there was a selection.
        mPagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions index the flat page list of all documents; the highlight is moved
                // before the host is told of the selection.
                Page currentPage = mAdapter.getItem(position);
                mAdapter.setCurrentPage(currentPage);

                getInterface().pageSelected(TaggingOverviewFragment.this, currentPage);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clear the Picasso cache
        DSApplication.clearPicassoCache();
    }

    /** Loads the grid view with thumbnail images for pages of the documents */
    private void update()
    {
        // Before layout the width is 0, so update posts itself to run after the layout pass,
        // repeating until the width is positive. With no paged documents nothing is set and no
        // retry is posted.
        if (mPagesGrid.getWidth() > 0)
        {
            if (!mEnvelope.getPagedDocuments().isEmpty())
            {
                // The padding counts once per side, so a 1080 px grid with 24 px padding gives
                // headers 1080 - 48 = 1032 px wide.
                int gridViewPadding = getResources().getDimensionPixelOffset(R.dimen.thumbnail_grid_padding) * 2;
                // A rebuilt adapter keeps the previous adapter's current page, so a resume does
                // not fall back to the page given at creation.
                mAdapter = new PageAdapter(getActivity(), mEnvelope,
                        mPagesGrid.getWidth() - gridViewPadding,
                        mAdapter != null ? mAdapter.mCurrentPage : (Page)getArguments().getParcelable(PARAM_CURRENT_PAGE));
                mPagesGrid.setAdapter(mAdapter);

                // Set selection in grid view to the current page
                mPagesGrid.setSelection(mAdapter.getPositionForCurrentPage());
            }
        }
        else
        {
            // Retry once the grid has been laid out
            mPagesGrid.post(new Runnable()
            {
                @Override
                public void run()
                {
                    update();
                }
            });
        }
    }

    /**
     * Sets the current page for the overview adapter
     * @param currentPage
     *            page to set as the current page in the adapter
     */
    public void setCurrentPage(Page currentPage)
    {
        // Either field is still null if this runs before update has found a laid-out grid, and the
        // call is then dropped.
        if (mAdapter != null && mPagesGrid != null)
        {
            mAdapter.setCurrentPage(currentPage);
            // When the page is not in the list the position is -1.
            mPagesGrid.smoothScrollToPosition(mAdapter.getPositionForCurrentPage());
        }
    }

    /**
     * Adapter for the document/pages overview
     */
    private static class PageAdapter extends BindableAdapter<Page>
            implements StickyGridHeadersBaseAdapter
    {
        private Context mContext;
        private Envelope mEnvelope;
        private Page mCurrentPage;
        /**
         * Set on the first bind so the delayed second bind happens only once for this adapter.
         */
        private boolean mRebindView;
        /**
         * Width in pixels that each document header is stretched to.
         */
        private float mHeaderWidth;

        public PageAdapter(Context context, Envelope envelope, float headerWidth)
        {
            super(context);
            mContext = context;
            mEnvelope = envelope;
            // Defaults to the first page, so the envelope needs at least one page; get(0) on an
            // empty list throws.
            mCurrentPage = getPages().get(0);
            mHeaderWidth = headerWidth;
        }

        public PageAdapter(Context context, Envelope envelope, float headerWidth, Page currentPage)
        {
            this(context, envelope, headerWidth);
            // The given page may be null, in which case getPositionForCurrentPage returns -1 and
            // no thumbnail is highlighted.
            mCurrentPage = currentPage;
        }

        /**
         * Rebuilt on every call by concatenating the documents' pages in order; documents of 3 and
         * 2 pages give positions 0–2 and 3–4. Each Document is cast to PagedDocument.
         */
        private ArrayList<Page> getPages()
        {
            ArrayList<Page> pages = new ArrayList<Page>();

            for (Document document : mEnvelope.getPagedDocuments())
            {
                PagedDocument pagedDocument = (PagedDocument) document;
                pages.addAll(pagedDocument.getPages());
            }

            return pages;
        }

        @Override
        public int getCount()
        {
            return getPages().size();
        }

        @Override
        public Page getItem(int position)
        {
            return getPages().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Relies on Page.equals; returns -1 when the page is absent.
         */
        public int getItemPosition(Page page)
        {
            return getPages().indexOf(page);
        }

        @Override
        public View newView(LayoutInflater inflater, final int position, ViewGroup container)
        {
            return inflater.inflate(R.layout.thumbnail_image_document_page, container, false);
        }

        @Override
        public void bindView(final Page item, final int position, final View view)
        {
            // Set thumbnail image height and width
            ImageView image = view.findViewById(R.id.thumbnail_page_image);
            int width = getContext().getResources().getDimensionPixelOffset(R.dimen.thumbnail_page_image_width);
            // Keeps the page's aspect ratio at a fixed width, multiplying before dividing; a 612
            // wide, 792 high page at width 120 gets 792 * 120 / 612 = 155 (integer division
            // truncates).
            int height = item.getHeight() * width / item.getWidth();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
            params.height = height;
            params.width = width;
            image.setLayoutParams(params);

            // Set image of the Page item to be displayed
            DSApplication.getPicasso().load(item.getUri()).resize(width, height).into(image);

            // Highlight the border of the current page
            view.findViewById(R.id.thumbnail_page_border).setBackgroundResource(item.equals(mCurrentPage) ?
                    R.drawable.bg_blue_shadow : 0);

            // Display the number of tags for the current page
            TextView tabs = view.findViewById(R.id.thumbnail_page_num_tags);
            // The same list is fetched again for the count below, so both reads must agree.
            List<Tab> itemTabs = mEnvelope.getTabsForPage(item);

            // If there are no tags on the page, then don't display the label
            if (itemTabs.isEmpty())
            {
                // INVISIBLE, unlike GONE, keeps the label's space in the cell.
                tabs.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Exactly one tab picks the singular string; any other count picks the plural, and
                // the count fills the format.
                int i = itemTabs.size() == 1 ? R.string.Thumbnail_XField : R.string.Thumbnail_XFields;
                tabs.setText(String.format(
                        getContext().getString(i),
                        mEnvelope.getTabsForPage(item).size()));
                tabs.setVisibility(View.VISIBLE);
            }

            // Set the text for the page number
            ((TextView) view.findViewById(R.id.thumbnail_page_page_number)).setText(String.valueOf(item.getNumber()));

            // Bind the first view once more on the next loop pass
            if (!mRebindView)
            {
                // The flag is set before posting so the re-run bindView does not post again; only
                // the first view bound gets a second bind, on a later pass of the current thread's
                // message loop.
                mRebindView = true;
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bindView(item, position, view);
                    }
                });
            }
        }

        public int getPositionForCurrentPage()
        {
            // -1 when no current page is set.
            return mCurrentPage == null ? -1 : getItemPosition(mCurrentPage);
        }

        public void setCurrentPage(Page currentPage)
        {
            mCurrentPage = currentPage;
            // Rebinding the visible cells clears the old page's border and draws the new one.
            notifyDataSetChanged();
        }

        @Override
        public int getCountForHeader(int header)
        {
            // Header index equals document index; these counts add up to getCount because both
            // read the same documents in the same order.
            return mEnvelope.getPagedDocuments().get(header).getPages().size();
        }

        @Override
        public int getNumHeaders()
        {
            return mEnvelope.getPagedDocuments().size();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflating against the parent gives the header layout params, which are needed
                // further down.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.thumbnail_section_header, parent, false);
            }
            else
            {
                // A recycled view is the wrapper returned below; take the header back out of it
                FrameLayout oldWrapper = (FrameLayout) convertView;
                // A recycled view is the FrameLayout wrapper built below; the header is detached
                // from it because a view with a parent cannot be added to the new wrapper.
                convertView = oldWrapper.getChildAt(0);
                oldWrapper.removeView(convertView);
            }

            // Document name and page count fill the header; the page count picks the plural form
            // as well as filling the number.
            PagedDocument pagedDocument = mEnvelope.getPagedDocuments().get(position);
            TextView title = convertView.findViewById(R.id.thumbnail_header_title);

            title.setText(pagedDocument.getName());
            DSUiUtils.setRobotoMediumTypeface(getContext(), title);
            ((TextView) convertView.findViewById(R.id.thumbnail_header_page_number)).setText(
                    getContext().getResources().getQuantityString(R.plurals.Tagging_Pages,
                            pagedDocument.getPageCount(), pagedDocument.getPageCount()));

            // Make the header span the full grid width
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            // The float width is truncated to whole pixels.
            lp.width = (int)mHeaderWidth;
            convertView.setLayoutParams(lp);

            // Wrap the header view in a FrameLayout
            FrameLayout fl = new FrameLayout(getContext());
            // The wrapper gets AbsListView params because it is what the grid itself holds.
            AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
                    );
            fl.setLayoutParams(lp1);
            fl.addView(convertView, convertView.getLayoutParams());
            convertView = fl;

            return convertView;
        }
    };

    /**
     * Interface for page selection event in the Overview
     */
    public interface IOverviewTagging
    {
        /**
         * Called from the grid's click handler after the adapter has moved its highlight to the
         * page.
         */
        public void pageSelected(TaggingOverviewFragment overviewFragment, Page page);
    }
}
