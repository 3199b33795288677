/*
 * Shows a horizontal strip of page thumbnails sampled from a document, with one enlarged overlay
 * image marking the selected page, and turns taps and drags into page-selection callbacks.
 * setDocument, a size change or the first layout calls createThumbnailsAfterLayout. It uses
 * selectThumbnailPages to pick up to 25 pages that fit the width, adds one ImageView per page plus
 * the overlay as the last child, and starts an asynchronous render for each. Renders run through
 * PageRenderer into pooled bitmaps, get a border on a computation thread and are set on the main
 * thread, and their subscriptions are kept so re-layout or detach can cancel them. onLayout
 * centers the thumbnails, updateCurrentlySelectedPageView slides the overlay to the spot
 * getThumbnailPosition estimates, and the GestureListener maps a touch x over the strip to any
 * document page.
 */
package com.pspdfkit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.BaseThumbnailBarView;
import com.pspdfkit.framework.BitmapPool;
import com.pspdfkit.framework.CrossFadeDrawable;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.PageRenderer;
import com.pspdfkit.framework.PlaceholderDrawable;
import com.pspdfkit.framework.PSPDFLog;
import com.pspdfkit.framework.RenderRequest;
import com.pspdfkit.framework.SimpleObserver;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.special_mode.manager.PSPDFAnnotationManager;
import com.pspdfkit.utils.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A view that displays thumbnails of a {@link PSPDFDocument}.
 *
 * <p>Tapping a thumbnail selects it and fires a {@link OnPageChangedListener#onPageChanged(PSPDFThumbnailBar, int)} callback.</p>
 */
public class PSPDFThumbnailBar extends BaseThumbnailBarView implements PSPDFViews.PSPDFView, PSPDFAnnotationManager.OnAnnotationUpdatedListener {

    /** An interface that can be used to get notified of page changes on the {@link PSPDFThumbnailBar}. */
    public interface OnPageChangedListener {
        /**
         * Receives the page the user touched or dragged to; the bar's own overlay does not move
         * until onPageChanged is called with that page.
         */
        void onPageChanged(@NonNull PSPDFThumbnailBar thumbnailBar, @IntRange(from = 0) int page);
    }

    private static final String LOG_TAG = "PSPDFKit.ThumbnailBar";

    private static final int VIEW_PADDING_DP = 8;
    private static final int THUMBNAIL_PADDING_DP = 4;
    /**
     * Upper bound on thumbnail views, however many would fit the width.
     */
    private static final int MAX_THUMBNAIL_COUNT = 25;
    /**
     * Sentinel for no page, used for lastTargetedPage and to reset a released view's page index
     * tag.
     */
    private static final int NO_PAGE = -1;

    private @Nullable PSPDFDocument document;
    private @Nullable OnPageChangedListener onPageChangedListener;
    private ThumbnailBarThemeConfiguration themeConfig;
    private GestureDetector detector;
    /**
     * Pixel size of each thumbnail slot, copied from the theme in applyTheme; measuring, layout,
     * hit testing and render height all depend on it.
     */
    private int thumbnailWidth, thumbnailHeight;
    private int thumbnailPaddingPx, viewPaddingPx;
    /**
     * Page the overlay shows; only onPageChanged and setDocument (which resets it to 0) change it,
     * not touches.
     */
    private int currentlySelectedPage = 0;
    /**
     * Last page reported to the listener during a gesture, so dragging within one page fires a
     * single callback; cleared when the selection really changes.
     */
    private int lastTargetedPage = NO_PAGE;
    private Paint thumbnailStrokePaint;

    /**
     * Render of the overlay image, held apart from thumbnailSubscriptions so it can be cancelled
     * alone each time the selection moves.
     */
    private @Nullable Subscription currentlySelectedImageSubscription;
    /**
     * Renders of the strip thumbnails; an unsubscribed CompositeSubscription cannot be reused, so
     * each place that cancels it also replaces it.
     */
    private @NonNull CompositeSubscription thumbnailSubscriptions = new CompositeSubscription();
    /**
     * Overlay for the selected page; createThumbnailsAfterLayout adds it as the last child, which
     * onLayout and scrollToPage rely on when they count getChildCount() - 1 thumbnails.
     */
    @VisibleForTesting ImageView currentlySelectedImage;
    /**
     * Ascending page indices of the thumbnails; entry i is shown by child i, which
     * getThumbnailPosition relies on for its binary search.
     */
    private List<Integer> shownThumbnailPages;

    // Page color used for thumbnail rendering.
    private int pageColor;
    /**
     * Rendering flags from PSPDFConfiguration, passed into every RenderRequest; invertColors also
     * inverts the placeholder color.
     */
    private boolean invertColors;
    private boolean toGrayscale;

    public PSPDFThumbnailBar(@NonNull Context context) {
        super(context, null, R.attr.pspdf__thumbnailBarStyle);
        init(context);
    }

    public PSPDFThumbnailBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.pspdf__thumbnailBarStyle);
        init(context);
    }

    public PSPDFThumbnailBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PSPDFThumbnailBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Long press is disabled so holding a finger still does not stop the drag events that
        // scrub through pages.
        detector = new GestureDetector(context, new GestureListener());
        detector.setIsLongpressEnabled(false);

        final float displayDensity = context.getResources().getDisplayMetrics().density;
        thumbnailStrokePaint = new Paint();
        thumbnailStrokePaint.setStyle(Paint.Style.STROKE);
        // A stroke width equal to the density is one dp, for example 3 px at density 3.
        thumbnailStrokePaint.setStrokeWidth(displayDensity);

        // dp values are truncated to whole pixels: 4 dp at density 2.625 gives 10 px, not 11.
        thumbnailPaddingPx = (int) (THUMBNAIL_PADDING_DP * displayDensity);
        viewPaddingPx = (int) (VIEW_PADDING_DP * displayDensity);

        // Lets children draw into the view's padding area instead of being clipped at it.
        setClipToPadding(false);

        applyTheme();
    }

    private void applyTheme() {
        if (themeConfig == null) {
            // Without an explicit theme a default one is built from the context.
            themeConfig = new ThumbnailBarThemeConfiguration.Builder(getContext()).build();
        }

        // Cancel rendering of the currently selected page.
        if (currentlySelectedImageSubscription != null) {
            // The running overlay render was sized for the previous theme, so it is cancelled;
            // thumbnails are not recreated here.
            currentlySelectedImageSubscription.unsubscribe();
            currentlySelectedImageSubscription = null;
        }

        setBackgroundColor(themeConfig.getBackgroundColor());

        thumbnailStrokePaint.setColor(themeConfig.getThumbnailBorderColor());

        // These sizes feed onMeasure, layout, hit testing and the bitmap height of each render.
        thumbnailWidth = themeConfig.getThumbnailWidth();
        thumbnailHeight = themeConfig.getThumbnailHeight();
    }

    /**
     * Sets a listener that will listen for page selection changes.
     */
    public final void setOnPageChangedListener(@Nullable OnPageChangedListener listener) {
        onPageChangedListener = listener;
    }

    @VisibleForTesting
    @Nullable OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    /**
     * Change the theme configuration for this thumbnail bar view.
     *
     * @param configuration Configuration describing theme to be used for thumbnail bar.
     */
    public void setThemeConfiguration(@NonNull ThumbnailBarThemeConfiguration configuration) {
        themeConfig = configuration;
        applyTheme();
    }

    // Passes a copy of the insets on older platforms and never consumes them.
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new Rect(insets) : insets);
        return false;
    }

    // PSPDFView Methods
    //

    @Override
    public void setDocument(@NonNull PSPDFDocument document, @NonNull final PSPDFConfiguration configuration, @NonNull EventBus eventBus) {
        // A gone bar keeps no document reference and renders nothing.
        if (getVisibility() == View.GONE) {
            return;
        }

        this.document = document;
        pageColor = configuration.getBackgroundColor();
        invertColors = configuration.isInvertColors();
        toGrayscale = configuration.isToGrayscale();
        // A new document starts with page 0 selected until onPageChanged reports otherwise.
        currentlySelectedPage = 0;
        removeAllViews();

        // The thumbnail count and their positions depend on the measured width, so without a size
        // the work waits for the first global layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Wait for the first layout before creating thumbnails.
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs once and not on every later
                    // layout pass.
                    ViewUtils.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
                    createThumbnailsAfterLayout();
                    updateCurrentlySelectedPageView(true);
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(listener);
        } else {
            createThumbnailsAfterLayout();
            updateCurrentlySelectedPageView(true);
        }
    }

    @Override
    public void clearDocument() {
        document = null;
        // Without a document, onLayout, onSizeChanged and the touch handler do nothing until
        // setDocument is called again.
        removeAllViews();
        // Stop showing the current thumbnail.
        if (currentlySelectedImageSubscription != null) {
            currentlySelectedImageSubscription.unsubscribe();
            currentlySelectedImageSubscription = null;
        }
    }

    @Override
    public void show() {
        // stub method
    }

    @Override
    public void hide() {
        // stub method
    }

    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public PSPDFViews.Type getPSPDFViewType() {
        return PSPDFViews.Type.VIEW_THUMBNAIL_BAR;
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Re-renders every view that shows the annotation's page, the overlay included, since both
        // kinds of view carry the page index tag.
        onPageUpdated(annotation.getPageIndex());
    }

    @Override
    public void onPageChanged(@NonNull PSPDFDocument document, int pageIndex) {
        // A repeated notification for the page already shown is ignored, so the overlay is not
        // re-rendered needlessly.
        if (pageIndex != currentlySelectedPage) {
            currentlySelectedPage = pageIndex;
            // Clearing the target lets a later touch on the page just left report it again.
            lastTargetedPage = NO_PAGE;
            updateCurrentlySelectedPageView(true);
        }
    }

    @Override
    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        // stub method
    }

    @Override
    public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        // stub method
    }

    // View layout handling and touch events.
    //

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to a thumbnail plus viewPaddingPx above and below plus the bottom
        // padding, for example 120 + 24 + 24 + 0 = 168 px; the incoming width spec value is used
        // as the width.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(thumbnailHeight + viewPaddingPx + viewPaddingPx + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Create new thumbnails when needed.
        if (document != null && w > 0 && h > 0 && (oldw != w || oldh != h)) {
            createThumbnailsAfterLayout();
            updateCurrentlySelectedPageView(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (document == null) {
            return;
        }

        // The last child is the overlay, so there is one fewer thumbnail than there are children.
        int visibleChildCount = getChildCount() - 1;
        // We need to center the view horizontally.
        int availableWidth = (r - l) - viewPaddingPx * 2;
        // Example: 9 thumbnails 96 px wide with 12 px gaps take 9 * 96 + 8 * 12 = 960 px, and in
        // 1032 px available paddingL = (1032 - 960) / 2 = 36.
        int childTotalWidth = visibleChildCount * thumbnailWidth + Math.max(visibleChildCount - 1, 0) * thumbnailPaddingPx;
        int paddingL = (availableWidth - childTotalWidth) / 2;

        int visibleThumbnail = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Layout everything except the currently selected view.
            if (child != currentlySelectedImage) {
                // Children are placed by a slot counter, not by child index, so skipping the
                // overlay leaves no gap.
                int childL = paddingL + viewPaddingPx + visibleThumbnail * thumbnailWidth + visibleThumbnail * thumbnailPaddingPx;
                int childR = childL + thumbnailWidth;
                child.layout(childL, viewPaddingPx, childR, viewPaddingPx + thumbnailHeight);
                visibleThumbnail++;
            }
        }

        // Ensure the currentlySelectedImage Image exists.
        if (currentlySelectedImage != null) {
            // Update the layout.
            int totalPadding = thumbnailPaddingPx * 2;
            // The overlay is laid out at x 0 and moved only through translationX, so moving the
            // selection needs no new layout pass; its frame is thumbnailPaddingPx larger on every
            // side than a thumbnail.
            int selectedL = 0;
            int selectedT = viewPaddingPx - thumbnailPaddingPx;
            currentlySelectedImage.layout(selectedL, selectedT,
                    selectedL + thumbnailWidth + totalPadding,
                    selectedT + thumbnailHeight + totalPadding);
            // Update the layout parameters and ensure the currentlySelectedImage Image will have the correct size.
            currentlySelectedImage.getLayoutParams().height = (thumbnailHeight + totalPadding);
            currentlySelectedImage.getLayoutParams().width = (thumbnailWidth + totalPadding);
            // Before the first layout every child left is 0, so getThumbnailPosition returned a
            // negative value and the overlay stayed invisible; this repeats the placement once
            // real positions exist.
            if (currentlySelectedImage.getVisibility() != View.VISIBLE) {
                updateCurrentlySelectedPageView(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops an enclosing scrolling parent from taking over the drag, so every move keeps
        // reaching the detector.
        getParent().requestDisallowInterceptTouchEvent(true);
        // onDown returns true when a document and children exist, which intercepts the whole
        // gesture so the thumbnail views never receive touches.
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return detector.onTouchEvent(event);
    }

    // Page rendering.
    //

    private void onPageUpdated(@IntRange(from = 0) int page) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Each child is cast to ImageView and must carry a page index tag;
            // renderThumbnailIntoImageView sets it on thumbnails and overlay alike.
            final ImageView child = (ImageView) getChildAt(i);
            final int pageIndex = (int) child.getTag(R.id.pspdf__tag_key_page_index);
            if (pageIndex == page) {
                // Re-rendered without a cross-fade, and the new bitmap simply replaces the shown
                // drawable.
                renderThumbnailIntoImageView(child, page, false);
            }
        }
    }

    /**
     * Prepare thumbnails, currently selected page and thumbnail bar.
     */
    private void createThumbnailsAfterLayout() {
        if (document == null) {
            return;
        }

        final Context context = getContext();

        // Release any old thumbnails.
        removeChildViews();

        // Example: width 1080 with 24 px viewPaddingPx and 96 px thumbnails plus 12 px gaps fits
        // (1080 - 48) / 108 = 9; a width narrower than one slot gives 0, and selectThumbnailPages
        // then returns no pages.
        final int maxByWidth = (getWidth() - viewPaddingPx - viewPaddingPx) / (thumbnailWidth + thumbnailPaddingPx);

        // Create views for the thumbnails.
        shownThumbnailPages = selectThumbnailPages(document.getPageCount(), maxByWidth);
        // Children are added in list order, so child i shows shownThumbnailPages.get(i).
        for (Integer page : shownThumbnailPages) {
            final ImageView image = new ImageView(context);
            ViewUtils.prepareImageView(image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Render a placeholder rectangle - will be replaced once thumbnails are rendered.
            final Size pageSize = document.getInternal().getPageSize(page);
            // The XOR flips the red, green and blue bits of the page color and leaves alpha
            // untouched, matching inverted rendering.
            final PlaceholderDrawable placeholder = new PlaceholderDrawable(
                    invertColors ? pageColor ^ 0xffffff : pageColor,
                    (int) pageSize.width,
                    (int) pageSize.height,
                    thumbnailStrokePaint);
            // The placeholder has the page's own size, so FIT_CENTER already shows the page's
            // aspect ratio before the render arrives.
            placeholder.setBounds(0, 0, (int) pageSize.width, (int) pageSize.height);
            image.setImageDrawable(placeholder);

            image.setContentDescription(getResources().getString(R.string.pspdf__page_with_number, page + 1));
            // Adding in layout skips a layout request per thumbnail; a single requestLayout
            // follows at the end.
            addViewInLayout(image, getChildCount(), new LayoutParams(thumbnailWidth, thumbnailHeight), true);
            // The render cross-fades from the placeholder set just above.
            thumbnailSubscriptions.add(renderThumbnailIntoImageView(image, page, true));
        }

        // Create the image we use to display the currently selected page.
        currentlySelectedImage = new ImageView(context);
        // Starts hidden; updateCurrentlySelectedPageView decides when it may show.
        currentlySelectedImage.setVisibility(View.INVISIBLE);
        ViewUtils.prepareImageView(currentlySelectedImage);
        currentlySelectedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        currentlySelectedImage.setImageDrawable(new ColorDrawable(pageColor));
        currentlySelectedImage.setFocusable(false);
        currentlySelectedImage.setFocusableInTouchMode(false);
        addViewInLayout(currentlySelectedImage, getChildCount(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        requestLayout();
    }

    // Clean up our thumbnails and remove them from screen.
    private void removeChildViews() {
        // Stop showing old thumbnails as soon as possible.
        thumbnailSubscriptions.unsubscribe();
        // Anything added to an unsubscribed CompositeSubscription is unsubscribed at once, hence
        // the fresh instance.
        thumbnailSubscriptions = new CompositeSubscription();

        // Release the bitmaps of currently used thumbnails.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageView) {
                final ImageView imageChild = ((ImageView) child);

                // Clear the shown drawable.
                imageChild.setImageDrawable(null);

                // Recycle existing bitmaps, if any.
                final Bitmap childBitmap = (Bitmap) child.getTag(R.id.pspdf__tag_key_bitmap);
                if (childBitmap != null) {
                    BitmapPool.getInstance().recycle(childBitmap);
                }

                // Reset the tags to their default values.
                child.setTag(R.id.pspdf__tag_key_page_index, NO_PAGE);
            }
        }
        // Children are removed without requesting layout; createThumbnailsAfterLayout ends with
        // its own requestLayout.
        removeAllViewsInLayout();
    }

    // Quick and dirty helper function that guesses a place where thumbnails without view might be drawn.
    @VisibleForTesting int getThumbnailPosition(@IntRange(from = 0) int page) {
        // Returns the overlay's x translation for any page: the left edge of the page's own
        // thumbnail if shown, otherwise a linear estimate between the shown thumbnails around it,
        // shifted left by thumbnailPaddingPx to fit the larger overlay frame.
        if (shownThumbnailPages == null || getChildCount() == 0) {
            return 0;
        }

        // The binary search needs the ascending order selectThumbnailPages produces, and a hit
        // index is also the child index.
        final int position = Collections.binarySearch(shownThumbnailPages, Integer.valueOf(page));
        if (position >= 0) {
            return getChildAt(position).getLeft() - thumbnailPaddingPx;
        }

        // A miss returns -(insertion point) - 1, so this is the index of the last shown page
        // before the requested one; -1 means the page lies before the first shown page.
        final int previousPosition = (-position) - 2;
        if (previousPosition < 0) {
            return 0;
        }

        if (previousPosition + 1 < shownThumbnailPages.size()) {
            final int previousImagePos = getChildAt(previousPosition).getLeft();
            final int nextImagePos = getChildAt(previousPosition + 1).getLeft();

            final int nextPage = shownThumbnailPages.get(previousPosition + 1);
            final int previousPage = shownThumbnailPages.get(previousPosition);

            // Example: shown pages [0, 4, 8] with lefts 100 and 160 for pages 4 and 8; page 5
            // misses with -3, previousPosition is 1, and 60 px over 4 pages gives 15 px per page,
            // so 100 + 15 - thumbnailPaddingPx.
            final int pageDistance = nextPage - previousPage;
            final int positionDistance = nextImagePos - previousImagePos;
            // Integer division truncates, so 50 px over 3 pages moves 16 px per page.
            final int perPageDistance = positionDistance / pageDistance;

            return previousImagePos + ((page - previousPage) * perPageDistance) - thumbnailPaddingPx;
        }

        // Pages after the last shown one take that thumbnail's position.
        return getChildAt(previousPosition).getLeft() - thumbnailPaddingPx;
    }

    /** Start rendering and update image view. */
    @NonNull
    private Subscription renderThumbnailIntoImageView(final @NonNull ImageView image, final @IntRange(from = 0) int page, final boolean fade) {
        if (document == null) {
            // Without a document an empty, already completed subscription is returned, so callers
            // always get something they can store or cancel.
            return Observable.<Drawable>empty().subscribe();
        }

        final Size pageSize = document.getInternal().getPageSize(page);
        final double aspectRatio = (double) pageSize.width / pageSize.height;

        // Fit thumbnail into our given size.
        final int height = thumbnailHeight;
        // Example: a 612 x 792 page at a 120 px height gives (int) (0.7727 * 120) = 92 px; the max
        // stops an extremely tall page from asking for a zero-width bitmap.
        final int width = Math.max((int) (aspectRatio * height), 1);

        final long renderStartTime = SystemClock.uptimeMillis();
        // The drawable shown now becomes the start image of the cross-fade.
        final Drawable placeholder = image.getDrawable();

        // Reuse previous bitmap, if there was one.
        BitmapPool.getInstance().recycle((Bitmap) image.getTag(R.id.pspdf__tag_key_bitmap));

        // Render a thumbnail.
        final Bitmap targetBitmap = BitmapPool.getInstance().obtain(width, height);
        // The tags tie the bitmap and page to the view itself; the next render, removeChildViews
        // and onPageUpdated read them back.
        image.setTag(R.id.pspdf__tag_key_bitmap, targetBitmap);

        // Set page index for thumbnail.
        image.setTag(R.id.pspdf__tag_key_page_index, page);

        // Renders straight into the pooled bitmap at its exact size, with the configuration's
        // background color, inversion and grayscale flags.
        final RenderRequest request = new RenderRequest.Builder(document.getInternal(), page)
                .setPriority(10)
                .setTargetBitmap(targetBitmap)
                .setWidth(targetBitmap.getWidth())
                .setHeight(targetBitmap.getHeight())
                .setBackgroundColor(pageColor)
                .setInvertColors(invertColors)
                .setToGrayscale(toGrayscale)
                .build();

        // Create a weak reference to avoid leaking the image in case the layout was changed before the render job finishes.
        final WeakReference<ImageView> weakImageView = new WeakReference<>(image);

        final Observable<Bitmap> renderedBitmap = PageRenderer.render(request);

        BitmapPool.warmUp();

        // Border and drawable are built on a computation thread, and only the final
        // setImageDrawable runs on the main thread, as views require.
        return renderedBitmap
                .observeOn(Schedulers.computation())
                .map(new AddBorderToBitmap(thumbnailStrokePaint))
                .map(new ConvertToDrawable(image.getResources(), fade, renderStartTime, placeholder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Drawable>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed render is only logged, so the view keeps showing its
                        // placeholder.
                        PSPDFLog.log(7, LOG_TAG, "Failed to render thumbnail image!", e);
                    }

                    @Override
                    public void onNext(Drawable drawable) {
                        // A view that was released in the meantime is skipped.
                        ImageView image = weakImageView.get();
                        if (image != null) {
                            image.setImageDrawable(drawable);
                        }
                    }
                });
    }

    /**
     * Turns a rendered bitmap into the drawable to show: a CrossFadeDrawable from the previous
     * drawable when fading is requested, else a plain BitmapDrawable.
     */
    static final class ConvertToDrawable implements Func1<Bitmap, Drawable> {

        private final Resources resources;
        private final boolean crossFade;
        private final long renderStartTime;
        private final Drawable placeholder;

        ConvertToDrawable(@NonNull Resources res, boolean crossFade, long renderStartTime, @Nullable Drawable placeholder) {
            this.resources = res;
            this.crossFade = crossFade;
            this.renderStartTime = renderStartTime;
            this.placeholder = placeholder;
        }

        @Override
        public final Drawable call(Bitmap bitmap) {
            if (crossFade) {
                // Skip the fade animation if rendering took longer than 150 ms.
                final boolean startAtEnd = (SystemClock.uptimeMillis() - renderStartTime) > 150L;
                return new CrossFadeDrawable(resources, bitmap, placeholder, startAtEnd);
            }
            else {
                return new BitmapDrawable(resources, bitmap);
            }
        }
    }

    /**
     * Draws the theme border straight onto the rendered bitmap and returns that same bitmap, so no
     * second bitmap is allocated.
     */
    static final class AddBorderToBitmap implements Func1<Bitmap, Bitmap> {

        private final Paint strokePaint;

        AddBorderToBitmap(Paint strokePaint) {
            this.strokePaint = strokePaint;
        }

        @Override
        public final Bitmap call(Bitmap bitmap) {
            final Canvas canvas = new Canvas(bitmap);
            // The stroke is centered on the bitmap's edges, so half its width falls outside and
            // only the inner half shows.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), strokePaint);
            return bitmap;
        }
    }

    private void updateCurrentlySelectedPageView(boolean wipeCurrentImmediately) {
        // Abort if dependencies are not met.
        if (document == null || currentlySelectedImage == null || getChildCount() == 0) {
            return;
        }

        if (currentlySelectedImageSubscription != null) {
            // Cancels a render still running for the previous selection, so an older page cannot
            // land after the new one.
            currentlySelectedImageSubscription.unsubscribe();
        }

        final Size pageSize = document.getInternal().getPageSize(currentlySelectedPage);
        if (pageSize == null) {
            return;
        }

        // Immediately switch to a placeholder if requested.
        if (wipeCurrentImmediately) {
            currentlySelectedImage.setImageDrawable(new PlaceholderDrawable(
                    invertColors ? pageColor ^ 0xffffff : pageColor,
                    (int) pageSize.width,
                    (int) pageSize.height,
                    thumbnailStrokePaint));
        }

        // Start rendering.
        currentlySelectedImageSubscription = renderThumbnailIntoImageView(currentlySelectedImage, currentlySelectedPage, !wipeCurrentImmediately);

        // Move the selection to the position of the current page.
        final int position = getThumbnailPosition(currentlySelectedPage);
        currentlySelectedImage.setContentDescription(getResources().getString(R.string.pspdf__page_with_number, currentlySelectedPage + 1));
        // The overlay is laid out at x 0, so this translation alone places it.
        currentlySelectedImage.setTranslationX(position);
        // A negative position, as before the first layout, keeps the overlay hidden; onLayout then
        // calls this method again.
        currentlySelectedImage.setVisibility(currentlySelectedPage < 0 || position < 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Renders stop once the view leaves the window, and the fresh composite lets later renders
        // be added.
        thumbnailSubscriptions.unsubscribe();
        thumbnailSubscriptions = new CompositeSubscription();

        if (currentlySelectedImageSubscription != null) {
            currentlySelectedImageSubscription.unsubscribe();
        }
    }

    // Results in a list of thumbnails that are visible.
    @NonNull static List<Integer> selectThumbnailPages(int documentPageCount, int thumbnailCount) {
        // Zero slots occur when the view has no width yet or is narrower than one thumbnail.
        if (thumbnailCount == 0 || documentPageCount == 0) {
            PSPDFLog.log(LOG_TAG, "Tried to render thumbnails before layout!");
            return Collections.emptyList();
        }
        // Limit thumbnail count to MAX_THUMBNAIL_COUNT.
        thumbnailCount = Math.min(thumbnailCount, MAX_THUMBNAIL_COUNT);
        final List<Integer> thumbnailPages = new ArrayList<>(thumbnailCount);
        // When every page fits, each page gets its own thumbnail.
        if (documentPageCount <= thumbnailCount) {
            for (int i = 0; i < documentPageCount; i++) {
                thumbnailPages.add(i);
            }
        } else if (thumbnailCount == 1) {
            thumbnailPages.add(0);
        } else {
            // Example: 10 pages in 4 slots gives a spacing of 9 / 3 = 3.0, the loop yields 0, 3
            // and 6, and the last page 9 is appended, giving [0, 3, 6, 9].
            final float spaceBetweenThumbnails = ((float) (documentPageCount - 1)) / (thumbnailCount - 1);
            for (int i = 0; i < thumbnailCount - 1; i++) {
                // ceil can push a value like 2.9999 past the intended page, so the clamp keeps it
                // inside the document.
                thumbnailPages.add(MathUtils.clamp((int) Math.ceil(spaceBetweenThumbnails * i), 0, documentPageCount - 1));
            }
            // In case of float rounding, make sure the last page is part of the thumbnails.
            if (!thumbnailPages.contains(documentPageCount - 1)) {
                thumbnailPages.add(documentPageCount - 1);
            }
        }
        return thumbnailPages;
    }

    // Gesture Detector Handling
    //

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        /**
         * Maps a touch x across the whole strip onto a page of the full document, so dragging
         * reaches pages without a thumbnail; it notifies the listener but does not move the
         * overlay.
         */
        private boolean scrollToPage(int x) {
            // Nothing to select without a document or thumbnails.
            if (document == null || getChildCount() == 0) {
                return false;
            }

            final int generatedImageCount = getChildCount() - 1;
            final int spaceCount = Math.max(generatedImageCount - 1, 0);
            final int childTotalWidth = generatedImageCount * thumbnailWidth + spaceCount * thumbnailPaddingPx;
            // Same centering as onLayout: (getWidth() - total) / 2 equals its paddingL plus
            // viewPaddingPx.
            final int paddingL = (getWidth() - childTotalWidth) / 2;
            final int totalPages = document.getPageCount();

            x = x - paddingL;
            // We are touching a non-thumbnail area on the left side.
            x = Math.max(x, 0);

            // Calculate the page we touched.
            final int page = (int) Math.min((x / ((childTotalWidth / (float) totalPages))), totalPages - 1);

            // Returning true still claims the gesture, so later moves keep arriving.
            if (page == currentlySelectedPage || page == lastTargetedPage) {
                // We clicked on the current page, so don't scroll.
                return true;
            }

            lastTargetedPage = page;

            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(PSPDFThumbnailBar.this, page);
            }
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent start, @NonNull final MotionEvent current, final float distanceX, final float distanceY) {
            // Each drag step selects again, so dragging scrubs through pages.
            return scrollToPage((int) current.getX());
        }

        @Override
        public boolean onDown(final MotionEvent event) {
            // Selecting on touch down makes a tap act without waiting for the finger to lift.
            return scrollToPage((int) event.getX());
        }
    }

    // SavedState to restore previous UI state.
    //

    @Override
    @NonNull
    protected Parcelable onSaveInstanceState() {
        // Only the theme configuration is saved; the document and selected page are not part of
        // the saved state.
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.themeConfig = themeConfig;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // The configuration is restored together with the superclass state and applied.
            themeConfig = savedState.themeConfig;
            // Re-applied at once so colors and sizes match the saved theme.
            applyTheme();
        }
    }

    /**
     * Parcels the superclass state followed by the theme configuration; the read order in the
     * Parcel constructor must match writeToParcel.
     */
    static class SavedState extends BaseSavedState {

        ThumbnailBarThemeConfiguration themeConfig;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(@NonNull Parcel in) {
            super(in);
            // The configuration class's own class loader is passed so the parcelable can be
            // instantiated.
            themeConfig = in.readParcelable(ThumbnailBarThemeConfiguration.class.getClassLoader());
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(themeConfig, 0);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override @NonNull
                    public final SavedState createFromParcel(@NonNull Parcel in) {
                        return new SavedState(in);
                    }

                    @NonNull
                    @Override
                    public final SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
