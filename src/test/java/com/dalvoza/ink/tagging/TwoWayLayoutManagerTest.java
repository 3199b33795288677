/*
 * Lays out a RecyclerView of ten fixed 300 x 200 px pages with TwoWayLayoutManager inside a 200 x
 * 500 px view under Robolectric, and checks what the manager places and reports. Each test builds
 * its list with laidOutList, which attaches the manager and the adapter, hooks the listener that
 * fills laidOut, then measures and lays out by hand. The tests check the first layout pass,
 * scrolling clamped to the content on both axes, and a jump to a later page.
 */
package com.dalvoza.ink.tagging;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoWayLayoutManagerTest {
    /** Ten pages of 300 x 200 px in a 200 x 500 px view. */
    private static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            // Fixed params make every page 100 px wider than the view, and 2.5 pages tall in it
            // (500 / 200), so the expected rects and clamps follow from these two numbers.
            page.setLayoutParams(new RecyclerView.LayoutParams(300, 200));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Ten pages of 200 px give 2000 px of content, so the furthest vertical scroll is 2000
            // - 500 = 1500 px.
            return 10;
        }
    }

    /**
     * Receives every VisibleChild the manager reports, in report order; JUnit builds a new test
     * instance per test, so each test starts empty.
     */
    private final List<TwoWayLayoutManager.VisibleChild> laidOut = new ArrayList<>();

    private RecyclerView laidOutList(TwoWayLayoutManager manager) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(new Pages());
        // The listener goes in before measure and layout so the first layout pass is already
        // recorded.
        manager.setVisibleChildListener(laidOut::add);
        // Measuring with EXACTLY specs and laying out by hand fixes the view at 200 x 500 and runs
        // the layout pass that creates the children.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 500);
        return list;
    }

    @Test
    public void laysOutThePagesThatFillTheViewAndReportsTheirVisibleParts() {
        TwoWayLayoutManager manager = new TwoWayLayoutManager();
        RecyclerView list = laidOutList(manager);
        // Pages start at tops 0, 200 and 400; a fourth would start at 600, past the 500 px bottom,
        // so three children.
        assertEquals(3, list.getChildCount());
        TwoWayLayoutManager.VisibleChild third = laidOut.get(2);
        assertEquals(2, third.dataPosition);
        // totalRect is the whole page in its own coordinates; visibleRect is clipped to the 200 px
        // view width and to 500 - 400 = 100 px of height.
        assertEquals(new Rect(0, 0, 300, 200), third.totalRect);
        assertEquals(new Rect(0, 0, 200, 100), third.visibleRect);
    }

    @Test
    public void scrollsDownAndSidewaysWithinTheContent() {
        TwoWayLayoutManager manager = new TwoWayLayoutManager();
        RecyclerView list = laidOutList(manager);
        // After 450 px page 1 spans -250 to -50 and is gone, while page 2 spans -50 to 150, so it
        // is first with top -50.
        list.scrollBy(0, 450);
        assertEquals(2, manager.getFirstVisiblePosition());
        assertEquals(-50, list.getChildAt(0).getTop());
        // Asks for 500 px; the clamp stops at 300 - 200 = 100 px.
        list.scrollBy(500, 0);
        // The pages are 100 px wider than the view: no further than that.
        assertEquals(-100, list.getChildAt(0).getLeft());
        // Far past the start: the clamp brings page 0 back to top 0.
        list.scrollBy(0, -5000);
        assertEquals(0, manager.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
        // Far past the end: the clamp stops at 1500 px, where page 9's bottom meets the view's 500
        // px bottom.
        list.scrollBy(0, 5000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(9, list.getChildAdapterPosition(last));
        assertEquals(500, last.getBottom());
    }

    @Test
    public void scrollsToALaterPageWithoutEstimates() {
        TwoWayLayoutManager manager = new TwoWayLayoutManager();
        RecyclerView list = laidOutList(manager);
        // scrollToPosition only records the target and asks for a layout; nothing moves until the
        // next layout pass.
        list.scrollToPosition(5);
        // Measuring and laying out again runs that pending pass, which puts page 5 at the top;
        // pages 5 to 9 hold 1000 px, more than the view, so no end clamp pulls it back.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 500);
        assertEquals(5, manager.getFirstVisiblePosition());
        assertEquals(5, list.getChildAdapterPosition(list.getChildAt(0)));
    }
}
