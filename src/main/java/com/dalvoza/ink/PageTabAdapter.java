package com.dalvoza.ink;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Tab;

/**
 *    This is an adapter that holds two points to help maps between
 *       points in the view ( points on the page as the view is displayed)
 *       to points in the model (the actual page size as we get it from REST)
 *
 *       All points in the UI are maintained in the View coordinate space
 *       All points that are sent to the REST servers are in the model space
 *       Since the view is just a scaled version of the model, these need
 *       to be routinely converted.
 *
 */
public class PageTabAdapter {

    /**
     * The point is stored only in model space. View points are derived on demand, so a changed
     * page or rect applies to the next read.
     */
    private PointF mRESTPointInPage; // The point in REST model coordinates
    private Rect mPageViewRect; // This is the room that the page takes up on the page
    private Page mPage; // The page object from REST, used for its Height and Width
    private View mPageView; // The actual view that we can manipulate

    // call this with a REST page and a point in REST model coordinates.
    public static PointF getViewPointFromModelPoint(Page page, android.graphics.Rect pageViewRect, PointF modelPointInPage) {
        PointF tabZeroOffset = new PointF(0,0);
        return getViewPointFromModelPoint(page, pageViewRect, modelPointInPage, tabZeroOffset);
    }

    // call this with a REST page and a point in REST model coordinates.
    // It converts to view coordinates, subtracting the tab offset first
    private static PointF getViewPointFromModelPoint(Page page, android.graphics.Rect pageViewRect, PointF modelPointInPage, PointF tabOffset) {
        // Offset is subtracted in model units before scaling. For example, a model x of 100 on a
        // 612-wide page in a 306-wide rect gives 100 / 612 * 306 = 50.
        float proportionX = (modelPointInPage.x - tabOffset.x) / page.getWidth();
        float proportionY = (modelPointInPage.y - tabOffset.y) / page.getHeight();

        float displayX = proportionX * pageViewRect.width();
        float displayY = proportionY * pageViewRect.height();

        return new PointF(displayX, displayY);
    }

    // call this with a REST page and the viewable pixel coodinates that user clicks on.
    // It converts to REST coordinates in the PDF
    public static PointF getModelPointFromViewPoint(Page page, android.graphics.Rect pageViewRect, PointF viewPointInPage) {

        // Inverse of the mapping above: view x 50 in a 306-wide rect on a 612-wide page gives 100.
        // A zero-width rect yields infinity or NaN.
        float proportionX = viewPointInPage.x / pageViewRect.width();
        float proportionY = viewPointInPage.y / pageViewRect.height();

        float restX = proportionX * page.getWidth();
        float restY = proportionY * page.getHeight();

        return new PointF(restX, restY);
    }

    /**
     * The view point is converted once, using this page and rect. The rect is held by reference,
     * not copied.
     */
    public PageTabAdapter(Page page, android.graphics.Rect pageViewRect, PointF viewPoint, View pageView) {
        this.mPageViewRect = pageViewRect;
        this.mPage = page;

        // calculate REST coordinates from pixel view coords
        this.mRESTPointInPage = getModelPointFromViewPoint(page, mPageViewRect, viewPoint);
        this.mPageView = pageView;
    }

    public View getPageView() {
        return mPageView;
    }

    public void setPageView(View view) {
        this.mPageView = view;
    }

    public android.graphics.Rect getPageViewRect() {
        return mPageViewRect;
    }

    public Page getPage() {
        return mPage;
    }

    // set new Page
    public void setPage(Page page) {
        // The stored model point is kept, so its view position rescales to the new page's size.
        this.mPage = page;
    }

    public PointF getViewPointInPage(){
        return getViewPointInPage(new PointF(0,0));
    }

    public PointF getViewPointInPage(PointF tabOffset){
        return getViewPointFromModelPoint(mPage, mPageViewRect, mRESTPointInPage, tabOffset);
    }

    /**
     * Shifts by a fraction of the tab's size before mapping to view space.
     */
    public PointF getViewPointInPageWithPercentOffset(Tab tab, PointF percentOffset) {
        PointF restOffsetPoint = getOffsetRestPointByPercentage(tab, percentOffset);
        return getViewPointInPage(restOffsetPoint);
    }

    // set method taking view point in page
    public void setViewPointInPage(PointF viewPoint){
        // Uses the current page and rect, so call setPage first when both change.
        this.mRESTPointInPage = getModelPointFromViewPoint(mPage, mPageViewRect, viewPoint);
    }

    public PointF getModelPointInPage() {
        return mRESTPointInPage;
    }

    public PointF getModelPointInPage(PointF tabOffset) {
        // The offset is in model units and is not scaled.
        float x = mRESTPointInPage.x - tabOffset.x;
        float y = mRESTPointInPage.y - tabOffset.y;
        return new PointF(x, y);
    }

    public PointF getModelPointInPageWithPercentOffset(Tab tab, PointF percentOffset) {
        PointF restOffsetPoint = getOffsetRestPointByPercentage(tab, percentOffset);
        return getModelPointInPage(restOffsetPoint);
    }

    // set method taking model point in page
    public void setModelPointInPage(PointF restPoint){
        this.mRESTPointInPage = restPoint;
    }
    /**
     * The fraction becomes model units: a 100x20 tab with (0.5, 0.5) gives (50, 10).
     */
    private PointF getOffsetRestPointByPercentage(Tab tab, PointF percentOffset) {
        return new PointF(
                (float)tab.getWidth()*percentOffset.x,
                (float)tab.getHeight()*percentOffset.y
        );
    }
}
