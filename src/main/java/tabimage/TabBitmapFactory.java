/*
 * Draws labelled tab images onto an offscreen bitmap and hands them out as drawables or trimmed
 * bitmaps. Each image is a filled box, sometimes with a stroked border, plus an icon from
 * resources and a centred text label. create() builds a factory holding one bitmap, a canvas over
 * it and the target bounds. Each drawing method maps a fixed design-unit rectangle (47x45, 45x51
 * or 68x45) onto those bounds with fitInto, then draws using that style's static scratch objects.
 * The *Bitmap methods first look in a shared LRU cache keyed by text and two flags; on a miss they
 * draw, and trimTransparent crops the empty edges and stores the result. Every drawing method
 * paints onto the same canvas of its factory, so a second call draws over what the first left.
 */
package tabimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;

import app.envelope.AppLog;
import app.envelope.ViewUtils;

import java.util.Arrays;

public class TabBitmapFactory {
    public static final String TAG = "a";

    /**
     * Holds at most six bitmaps, since LruCache counts each entry as one unless sizeOf is
     * overridden, and it is not here. The cache is static, so all factories share it, and an entry
     * is found only by the string that cacheKey builds from the text and flags.
     */
    private static final LruCache<String,Bitmap> CACHE = new LruCache<>(6);

    /**
     * Puts into result the rectangle that src takes when scaled by mode and centred on dst. For
     * example, with src 68x45 and dst 136x60, the width factor is 2 and the height factor is
     * 1.333. AspectFit takes 1.333, so w=90.67 and h=60, giving (22.67, 0, 113.33, 60). AspectFill
     * takes 2, so w=136 and h=90, giving (0, -15, 136, 75), which overflows dst vertically.
     */
    private static void fitInto(ScaleMode mode, RectF src, RectF dst, RectF result) {
        // A null dst still reaches the copy of src, because src.equals(null) is false and the
        // right-hand check then applies.
        if (src.equals(dst) || dst == null) {
            result.set(src);
            return;
        } else if (mode == ScaleMode.Stretch) {
            result.set(dst);
            return;
        }

        float scaleFactor;
        float widthFactor = Math.abs(dst.width() / src.width());
        float heightFactor = Math.abs(dst.height() / src.height());
        switch (mode) {
        case AspectFit:
            scaleFactor = Math.min(widthFactor, heightFactor);
            break;
        case AspectFill:
            scaleFactor = Math.max(widthFactor, heightFactor);
            break;
        case Center:
            scaleFactor = 1f;
            // no changes required
            break;
        // None of the four current modes reach this branch. A factor of 0 would collapse result to
        // a point at dst's centre.
        default:
            scaleFactor = 0f;
            break;
        }

        // abs keeps w and h non-negative even when src or dst has its edges reversed, so the
        // result is always ordered left<right and top<bottom around the centre.
        float w = Math.abs(src.width() * scaleFactor);
        float h = Math.abs(src.height() * scaleFactor);
        result.set(dst.centerX() - w /2, dst.centerY() - h / 2, dst.centerX() + w / 2, dst.centerY() + h / 2);
    }

    /**
     * Keeps the first bitmap stored for a key. A later call with the same text and flags leaves
     * the existing entry in place and drops bmp.
     */
    private static void cacheBitmap(String text, Bitmap bmp, boolean optional, boolean focused) {
        if (getCached(text, optional, focused) == null) {
            CACHE.put(cacheKey(text, optional, focused), bmp);
        }
    }

    /**
     * Only empties the cache. Bitmaps already returned to callers or held by factories stay as
     * they are.
     */
    public static void clearCache() {
        CACHE.evictAll();
    }

    /**
     * Renders the vector at its intrinsic size in pixels. A vector with no positive intrinsic
     * width or height makes createBitmap throw, and callers catch that as a drawing failure.
     */
    private static Bitmap vectorToBitmap(VectorDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap getCached(String text, boolean optional, boolean focused) {
        String key = cacheKey(text, optional, focused);
        return CACHE.get(key);
    }

    /**
     * text must be non-null here, because new StringBuilder(null) throws. The key holds only the
     * text and the two flags, not the shape drawn. For example, "JD" with both flags set gives
     * "JDOptionalFocused" whichever style produced the bitmap.
     */
    private static String cacheKey(String text, boolean optional, boolean focused) {
        StringBuilder cacheKeyBuilder = new StringBuilder(text);
        if(optional) {
            cacheKeyBuilder.append("Optional");
        }
        if(focused) {
            cacheKeyBuilder.append("Focused");
        }

        return cacheKeyBuilder.toString();
    }

    private Context context;
    /**
     * The target of every drawing method on this instance. It is either made fresh in create or is
     * the cached bitmap (or its mutable copy), so drawing here can change a bitmap the cache also
     * holds.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Pixel rectangle (0, 0, width, height) from create. It keeps the requested size even when
     * bitmap came from the cache with a different, trimmed size.
     */
    private RectF bounds;
    private ScaleMode scaleMode;
    private String text;
    /**
     * Set once in create from the text length; see textSizeFor.
     */
    private float textSize;

    /**
     * These two flags only form the cache key. Which shape gets drawn depends on the method
     * called, not on them.
     */
    private boolean optional;
    private boolean focused;

    /**
     * Draws the Initials or Signature box onto the factory's canvas in design units and returns a
     * drawable over the factory's bitmap. Initials use a 47x45 unit box and Signature uses a 68x45
     * unit box. Both share this code and differ only in width, scale mode and icon position.
     */
    private Drawable createDrawable(boolean multiSelected, int bgColor, Tab.Type type) {
        try {
            Resources resources = context.getResources();
            Paint paint = InitialsScratch.getPaint();

            int hintTextColor = Color.argb(0xff, 0x1e, 0x1e, 0x1e);
            int textColor = Color.argb(0xff, 0x64, 0x64, 0x33);

            // A bgColor of 0 means no colour was given. A multi-selected tab then takes the
            // resource colour, and any other tab takes the fixed opaque light colour. A non-zero
            // colour is used as passed, whatever the selection.
            if (multiSelected && bgColor == 0) {
                bgColor = context.getResources().getColor(R.color.tag_multiselected);
            } else if (bgColor == 0) {
                bgColor = Color.argb(0xff, 0xcc, 0xf4, 0xfc);
            }

            // Matched by the restore just before the return, so the translate and scale below do
            // not stay on this factory's canvas for its next drawing call.
            canvas.save();

            RectF sourceRect;
            float width;
            // Initials always fill the bounds (AspectFill) and ignore scaleMode, so they may
            // overflow and be clipped by the bitmap edges. Signatures follow scaleMode, which
            // create sets to AspectFit.
            if (type == Tab.Type.Initials) {
                width = 47f;
                sourceRect = new RectF(0f, 0f,width, 45f);
                fitInto(ScaleMode.AspectFill, sourceRect, bounds, InitialsScratch.getBodyRectPlaceholder());
            } else {
                width = 68f;
                sourceRect = new RectF(0f, 0f, width, 45f);
                fitInto(scaleMode, sourceRect, bounds, InitialsScratch.getBodyRectPlaceholder());
            }

            // Maps design units onto the fitted pixel rectangle. For example, Initials in 94x90
            // bounds fit to (0, 0, 94, 90), so the scale is 94/47=2 by 90/45=2. A Signature in
            // 136x60 bounds fits to (22.67, 0, 113.33, 60) and scales by 1.333 both ways.
            canvas.translate(InitialsScratch.getBodyRectPlaceholder().left, InitialsScratch.getBodyRectPlaceholder().top);
            canvas.scale(InitialsScratch.getBodyRectPlaceholder().width() / width, InitialsScratch.getBodyRectPlaceholder().height() / 45f);

            RectF fillRect = InitialsScratch.getFillRect();
            fillRect.set(sourceRect);
            Path path = InitialsScratch.getPath();
            path.reset();
            // The corner radius of 2 is in design units, so it grows with the scale above.
            path.addRoundRect(fillRect, 2f, 2f, Path.Direction.CW);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);

            canvas.drawPath(path, paint);

            // START draw sign here icon
            RectF iconRect = InitialsScratch.getIconRect();

            // The icon sits lower in the box, below the label strip, and is shifted right in the
            // wider Signature box.
            if(type == Tab.Type.Initials) {
                iconRect.set(12.69f, 20.4f, 32.69f, 40.06f);
            } else {
                iconRect.set(22.69f, 20.4f, 43.69f, 40.06f);
            }

            // A drawable that is neither a bitmap nor a vector gives null, and the box is then
            // drawn without an icon.
            Bitmap iconBitmap = loadSignHereIcon();
            if (null != iconBitmap) {
                canvas.drawBitmap(iconBitmap, null, iconRect, null);
            }
            // END draw sign here icon

            RectF labelRect = InitialsScratch.getLabelRect();
            // The label strip is the top 14 units, from 2 to 16. Its width, the layout width
            // below, is 45 units for Initials and 66 for Signature.
            labelRect.set(2f, 2f, width, 16f);

            TextPaint textPaint = InitialsScratch.getTextPaint();
            textPaint.reset();
            textPaint.setFlags(textPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(hintTextColor);
            textPaint.setTypeface(ViewUtils.loadMediumTypeface(context));
            textPaint.setTextSize(textSize);

            Layout layout = InitialsScratch.getLayoutCache().getLayout((int) labelRect.width(), Layout.Alignment.ALIGN_CENTER, text, textPaint);

            canvas.save();
            // The clip keeps text that wraps to more lines than fit from spilling over the icon.
            canvas.clipRect(labelRect);
            // Centres the layout vertically in the strip. For example, a 12-unit-high layout in
            // the 14-unit strip is moved to y = 2 + (14-12)/2 = 3. A layout taller than the strip
            // moves up, and the clip cuts it.
            canvas.translate(labelRect.left, labelRect.top + (labelRect.height() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();

            canvas.restore();

            // Wraps the factory's own bitmap, not a copy, so a later drawing call on this factory
            // changes what this drawable shows.
            return new BitmapDrawable(resources, bitmap).mutate();

        } catch (Exception e) {
            AppLog.logError(TAG, "error creating " + type.name() + " drawable: " + e.getMessage());
            return null;
        }
    }

    /**
     * Picks the label size from the character count. Lengths 0 to 8 and null give 10, lengths 9 to
     * 11 give 7, and 12 or more give 6. For example, "JD" gives 10 and a 10-character label gives
     * 7.
     */
    private static float textSizeFor(String text) {
        int count = text == null ? 0 : text.length();

        if (count > 8 && count < 12) {
            return 7f;
        } else if (count < 12) {
            return 10f;
        } else {
            return 6f;
        }
    }

    /**
     * Loads the icon through the application context, not the factory's context, and does so again
     * on every drawing call. A BitmapDrawable's own bitmap is used directly, while a vector is
     * rendered into a new bitmap.
     */
    private Bitmap loadSignHereIcon() {
        Drawable icon = ContextCompat.getDrawable(DSApplication.getInstance().getApplicationContext(), R.drawable.ic_new_sign_here_icon);
        Bitmap iconBitmap = null;
        if (icon instanceof BitmapDrawable) {
            iconBitmap = ((BitmapDrawable) icon).getBitmap();
        } else if (icon instanceof VectorDrawable){
            iconBitmap = vectorToBitmap((VectorDrawable)icon);
        }

        return iconBitmap;
    }

    /**
     * If a bitmap is already cached for this text and flags, the canvas draws onto that cached
     * bitmap (or onto a mutable copy of it when it is immutable) and width/height only set the
     * bounds used for fitting. Otherwise a fresh ARGB_8888
     * bitmap of width x height is made. Scale mode starts as AspectFit.
     */
    public static TabBitmapFactory create(Context context, int width, int height, String text, boolean optional, boolean focused) {
        TabBitmapFactory factory = new TabBitmapFactory();

        factory.context = context;

        factory.optional = optional;
        factory.focused = focused;

        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            // A Canvas can only be built over a mutable bitmap, so an immutable cached bitmap is
            // copied first. The copy is not put back into the cache.
            factory.bitmap = cachedBitmap.isMutable() ? cachedBitmap : cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            // width and height must both be positive, or createBitmap throws.
            factory.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        factory.canvas = new Canvas(factory.bitmap);
        factory.bounds = new RectF(0f, 0f, width, height);
        factory.scaleMode = ScaleMode.AspectFit;
        factory.text = text;
        // The text size is fixed here, so every drawing method of this factory uses the same label
        // size.
        factory.textSize = TabBitmapFactory.textSizeFor(text);

        return factory;
    }

    /**
     * Crops rows and columns whose pixels are all zero from the four edges, caches the crop under
     * this factory's key and returns it. For example, in a 10x8 bitmap with drawing only in rows 2
     * to 5 and columns 3 to 6, the crop is (x=3, y=2, 4x4).
     */
    private Bitmap trimTransparent(Bitmap bmp) {
        try {
            int bitmapHeight = bmp.getHeight();
            int bitmapWidth = bmp.getWidth();

            // A pixel counts as empty only when its whole ARGB int is 0. The row buffer is
            // compared against this all-zero row.
            int[] transparentRow = new int[bitmapWidth];
            int[] nonTransparentRow = new int[bitmapWidth];
            Arrays.fill(transparentRow, 0);

            int y = 0;
            // Moves y down to the first row with any non-zero pixel.
            while (y < bitmapHeight) {
                bmp.getPixels(nonTransparentRow, 0, bitmapWidth, 0, y, bitmapWidth, 1);
                if (!Arrays.equals(transparentRow, nonTransparentRow)) {
                    break;
                }
                y++;
            }
            // no visible row found: start from the top
            if (y >= bitmapHeight) {
                y = 0;
            }

            // If no drawn row is found below y, bottombound stays at the full height. A fully
            // empty bitmap therefore keeps all its rows.
            int bottombound = bitmapHeight;
            // Scans upward from the last row and stops before reaching y; bottombound becomes one
            // past the first drawn row found.
            for (int i = bitmapHeight - 1; i > y; i--) {
                bmp.getPixels(nonTransparentRow, 0, bitmapWidth, 0, i, bitmapWidth, 1);
                if (!Arrays.equals(transparentRow, nonTransparentRow)) {
                    bottombound = i + 1;
                    break;
                }
            }

            // Column probes cover rows y up to but not including bottombound, so a column's
            // emptiness is judged only within the vertical band already found.
            int[] transparentVertical = new int[bottombound - y];
            int[] nonTransparentVertical = new int[bottombound - y];
            Arrays.fill(transparentVertical, 0);

            int x = 0;
            // Moves x right to the first column with a non-zero pixel inside the band from y up to
            // bottombound.
            while (x < bitmapWidth) {
                bmp.getPixels(nonTransparentVertical, 0, 1, x, y, 1, bottombound - y);
                if (!Arrays.equals(transparentVertical, nonTransparentVertical)) {
                    break;
                }
                x++;
            }
            // no visible column found: start from the left
            if (x >= bitmapWidth) {
                x = 0;
            }

            int rightBound = bitmapWidth;
            // Mirrors the bottom scan. It walks left from the last column and stops before x, and
            // rightBound becomes one past the last drawn column found. If none is found,
            // rightBound stays at the full width.
            for (int i = rightBound - 1; i > x; i -= 1) {
                bmp.getPixels(nonTransparentVertical, 0, 1, i, y, 1, bottombound - y);
                if (!Arrays.equals(transparentVertical, nonTransparentVertical)) {
                    rightBound = i + 1;
                    break;
                }
            }

            // With the example above, rightBound - x = 7 - 3 = 4 and bottombound - y = 6 - 2 = 4.
            // cacheBitmap keeps any entry already stored for this key, so the crop is stored only
            // if none exists.
            Bitmap trimmed = Bitmap.createBitmap(bmp, x, y, rightBound - x, bottombound - y);
            cacheBitmap(text, trimmed, optional, focused);
            return trimmed;
        } catch (Exception e) {
            // On failure the uncropped input is returned and nothing is cached.
            AppLog.logErrorThrowable(TAG, "error removing transparency from bitmap", e);
        }

        return bmp;
    }

    /**
     * Passing 0 makes createDrawable choose the default colour.
     */
    public Drawable initialsDrawable(boolean multiSelected) { return initialsDrawableColored(multiSelected, 0); }

    public Drawable initialsDrawableColored(boolean multiSelected, int bgColor) {
        return createDrawable(multiSelected, bgColor, Tab.Type.Initials);
    }

    /**
     * The cache lookup uses only the text and flags, so a bitmap cached by any other style for the
     * same key is returned here instead of drawing Initials.
     */
    public Bitmap initialsBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        // Draws with no multi-selection and the default colour, then crops; the crop is cached
        // inside trimTransparent.
        return trimTransparent(((BitmapDrawable) initialsDrawable(false)).getBitmap());
    }

    public Drawable optionalInitialsDrawable(boolean multiSelected) { return optionalInitialsDrawableColored(multiSelected, 0); }

    /**
     * Draws a 45x51 unit box: a stroked rounded border, a filled body inside it, the icon and the
     * label. It follows scaleMode. For example, 90x102 bounds give a scale of 2 both ways.
     */
    public Drawable optionalInitialsDrawableColored(boolean multiSelected, int bgColor) {
        try {
            Resources resources = context.getResources();
            Paint paint = OptionalInitialsScratch.getPaint();

            int bodyColor = Color.argb(0xff, 0xca, 0xf4, 0xfb);

            // With no colour given, a multi-selected tab takes the resource colour and any other
            // tab takes white at alpha 0xbf, about 75% opaque.
            if (multiSelected && bgColor == 0) {
                bgColor = context.getResources().getColor(R.color.tag_multiselected);
            } else if (bgColor == 0) {
                bgColor = Color.argb(0xbf, 0xff, 0xff, 0xff);
            }

            int hintTextColor = Color.argb(0xff, 0x33, 0x33, 0x33);

            canvas.save();

            RectF fitRect = OptionalInitialsScratch.getFitRect();
            fitInto(scaleMode, OptionalInitialsScratch.getBaseRect(), bounds, fitRect);

            canvas.translate(fitRect.left, fitRect.top);
            canvas.scale(fitRect.width() / 45f, fitRect.height() / 51f);

            RectF borderRect = OptionalInitialsScratch.getBorderRect();
            // The 2-unit stroke is centred on the border path, so it covers 0 to 2 and 43 to 45
            // horizontally. The body set next, starting at 2, meets its inner edge.
            borderRect.set(1f, 1f, 44f, 50f);
            Path path = OptionalInitialsScratch.getBorderPath();
            path.reset();
            path.addRoundRect(borderRect, 2f, 2f, Path.Direction.CW);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(2f);
            paint.setStrokeMiter(10f);

            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(bodyColor);
            canvas.drawPath(path, paint);
            canvas.restore();

            RectF bodyRect = OptionalInitialsScratch.getBodyRect();
            // The body has square corners and is drawn after the stroke, so it paints over nothing
            // of the border except where they meet at 2 and 43.
            bodyRect.set(2f, 2f, 43f, 49f);
            Path bodyPath = OptionalInitialsScratch.getBodyPath();
            bodyPath.reset();
            bodyPath.addRect(bodyRect, Path.Direction.CW);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);

            canvas.drawPath(bodyPath, paint);

            // START draw sign here icon
            RectF iconRect = OptionalInitialsScratch.getIconRect();
            // The icon here is larger than in the Initials box: 27 by 25.66 units, placed below
            // the label strip.
            iconRect.set(7.69f, 18.4f, 34.69f, 44.06f);

            Bitmap iconBitmap = loadSignHereIcon();
            if (null != iconBitmap) {
                canvas.drawBitmap(iconBitmap, null, iconRect, null);
            }
            // END draw sign here icon

            RectF labelRect = OptionalInitialsScratch.getLabelRect();
            // The label strip here is 39 units wide and 12 high, narrower than the box so it stays
            // clear of the border.
            labelRect.set(2f, 2f, 41f, 14f);

            TextPaint textPaint = OptionalInitialsScratch.getTextPaint();
            textPaint.reset();
            textPaint.setFlags(textPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(hintTextColor);
            textPaint.setTypeface(ViewUtils.loadMediumTypeface(context));
            textPaint.setTextSize(textSize);

            Layout layout = OptionalInitialsScratch.getLayoutCache().getLayout((int) labelRect.width(), Layout.Alignment.ALIGN_CENTER, text, textPaint);

            canvas.save();
            canvas.clipRect(labelRect);
            canvas.translate(labelRect.left, labelRect.top + (labelRect.height() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();

            canvas.restore();

            // As in createDrawable, this wraps the factory's bitmap rather than a copy.
            return new BitmapDrawable(resources, bitmap).mutate();
        } catch (Exception e) {
            AppLog.logError(TAG, "error creating optional initial drawable: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same cache-or-draw path as initialsBitmap, drawing the bordered 45x51 box with the default
     * colour.
     */
    public Bitmap optionalInitialsBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        return trimTransparent(((BitmapDrawable) optionalInitialsDrawable(false)).getBitmap());
    }

    /**
     * A cache hit returns a drawable over the cached bitmap, which may be a trimmed one and
     * smaller than the bounds. On a miss it draws the 45x51 body without a border, in the fixed
     * colour.
     */
    public Drawable optionalInitialsFocusedDrawable() {
        try {
            Bitmap cachedBitmap = getCached(text, optional, focused);
            if (cachedBitmap != null) {
                return new BitmapDrawable(context.getResources(), cachedBitmap).mutate();
            } else {
                Resources resources = context.getResources();
                Paint paint = OptionalInitialsFocusedScratch.getPaint();

                // This style has no multi-selection or colour parameter, and the body colour is
                // always white at alpha 0xbf.
                int bgColor = Color.argb(0xbf, 0xff, 0xff, 0xff);

                int hintTextColor = Color.argb(0xff, 0x33, 0x33, 0x33);

                canvas.save();

                RectF fitRect = OptionalInitialsFocusedScratch.getFitRect();
                fitInto(scaleMode, OptionalInitialsFocusedScratch.getBaseRect(), bounds, fitRect);

                canvas.translate(fitRect.left, fitRect.top);
                canvas.scale(fitRect.width() / 45f, fitRect.height() / 51f);

                RectF bodyRect = OptionalInitialsFocusedScratch.getBorderRect();
                // A plain square-cornered body fills 2 to 43 by 2 to 49, with no stroke around it.
                bodyRect.set(2f, 2f, 43f, 49f);
                Path bodyPath = OptionalInitialsFocusedScratch.getBorderPath();
                bodyPath.reset();
                bodyPath.addRect(bodyRect, Path.Direction.CW);

                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);

                canvas.drawPath(bodyPath, paint);

                // START draw sign here icon
                RectF iconRect = OptionalInitialsFocusedScratch.getIconRect();
                iconRect.set(7.69f, 18.4f, 34.69f, 44.06f);

                Bitmap iconBitmap = loadSignHereIcon();
                if (null != iconBitmap) {
                    canvas.drawBitmap(iconBitmap, null, iconRect, null);
                }
                // END draw sign here icon

                RectF labelRect = OptionalInitialsFocusedScratch.getLabelRect();
                labelRect.set(2f, 2f, 41f, 14f);

                TextPaint textPaint = OptionalInitialsFocusedScratch.getTextPaint();
                textPaint.reset();
                textPaint.setFlags(textPaint.ANTI_ALIAS_FLAG);
                textPaint.setColor(hintTextColor);
                textPaint.setTypeface(ViewUtils.loadMediumTypeface(context));
                textPaint.setTextSize(textSize);

                Layout layout = OptionalInitialsFocusedScratch.getLayoutCache().getLayout((int) labelRect.width(), Layout.Alignment.ALIGN_CENTER, text, textPaint);

                canvas.save();
                canvas.clipRect(labelRect);
                canvas.translate(labelRect.left, labelRect.top + (labelRect.height() - layout.getHeight()) / 2);
                layout.draw(canvas);
                canvas.restore();

                canvas.restore();

                // Caches the full-size, uncropped bitmap under this key. Because cacheBitmap keeps
                // the first entry, a trimTransparent that runs afterwards on the same key leaves
                // this one in place.
                cacheBitmap(text, bitmap, optional, focused);
                return new BitmapDrawable(resources, bitmap).mutate();
            }

        } catch (Exception e) {
            AppLog.logError(TAG, "error creating optional initial focused drawable: " + e.getMessage());
            return null;
        }
    }

    /**
     * On a miss, optionalInitialsFocusedDrawable first caches the uncropped bitmap, and then the
     * crop is returned. A later call with the same key gets the uncropped cached bitmap.
     */
    public Bitmap optionalInitialsFocusedBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        return trimTransparent(((BitmapDrawable) optionalInitialsFocusedDrawable()).getBitmap());
    }

    /**
     * Passing 0 makes createDrawable choose the default colour.
     */
    public Drawable signDrawable(boolean multiSelected) {
        return signDrawableColored(multiSelected, 0);
    }

    public Drawable signDrawableColored(boolean multiSelected, int bgColor) {
        return createDrawable(multiSelected, bgColor, Tab.Type.Signature);
    }

    /**
     * Same cache-or-draw path as initialsBitmap, but draws the 68x45 Signature box.
     */
    public Bitmap signBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        return trimTransparent(((BitmapDrawable) signDrawable(false)).getBitmap());
    }

    public Drawable optionalSignDrawable(boolean multiSelected) {
        return optionalSignDrawableColored(multiSelected, 0);
    }

    /**
     * Draws the 68x45 box with a stroked rounded border, a rounded body, the icon and the label,
     * using the SignScratch objects. Its colour defaults work as in the 45x51 bordered box.
     */
    public Drawable optionalSignDrawableColored(boolean multiSelected, int bgColor) {
        try {
            Resources resources = context.getResources();
            Paint paint = SignScratch.getPaint();

            int bodyColor = Color.argb(0xff, 0xca, 0xf4, 0xfb);

            if (multiSelected && bgColor == 0) {
                bgColor = context.getResources().getColor(R.color.tag_multiselected);
            } else if (bgColor == 0) {
                bgColor = Color.argb(0xbf, 0xff, 0xff, 0xff);
            }


            int hintTextColor = Color.argb(0xff, 0x33, 0x33, 0x33);

            canvas.save();

            RectF fitRect = SignScratch.getFitRect();
            fitInto(scaleMode, SignScratch.getBaseRect(), bounds, fitRect);

            canvas.translate(fitRect.left, fitRect.top);
            // Maps 68x45 units onto the fitted rectangle. For example, 136x90 bounds give scale 2
            // by 2, and 136x60 under AspectFit gives 1.333 both ways.
            canvas.scale(fitRect.width() / 68f, fitRect.height() / 45f);

            RectF bodyRect = SignScratch.getBorderRect();
            // The 2-unit stroke centred on 1 to 67 by 1 to 44 covers the outer 2 units of the
            // 68x45 box on each side.
            bodyRect.set(1f, 1f, 67f, 44f);
            Path path = SignScratch.getBorderPath();
            path.reset();
            path.addRoundRect(bodyRect, 2f, 2f, Path.Direction.CW);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(2f);
            paint.setStrokeMiter(10f);

            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(bodyColor);
            canvas.drawPath(path, paint);
            canvas.restore();

            bodyRect = SignScratch.getBodyRect();
            // Unlike the 45x51 box, the body here also has rounded corners of radius 2.
            bodyRect.set(2f, 2f, 66f, 43f);
            Path bodyPath = SignScratch.getBodyPath();
            bodyPath.reset();
            bodyPath.addRoundRect(bodyRect, 2f, 2f, Path.Direction.CW);

            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);

            canvas.drawPath(bodyPath, paint);

            // START draw sign here icon
            RectF iconRect = SignScratch.getIconRect();
            // The icon is 25 by 19.66 units, centred a little right of the middle and below the
            // label strip.
            iconRect.set(20.69f, 20.4f, 45.69f, 40.06f);

            Bitmap iconBitmap = loadSignHereIcon();
            if (null != iconBitmap) {
                canvas.drawBitmap(iconBitmap, null, iconRect, null);
            }
            // END draw sign here icon

            RectF labelRect = SignScratch.getLabelRect();
            // A 64-unit-wide, 14-unit-high label strip.
            labelRect.set(2f, 2f, 66f, 16f);

            TextPaint textPaint = SignScratch.getTextPaint();
            textPaint.reset();
            textPaint.setFlags(textPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(hintTextColor);
            textPaint.setTypeface(ViewUtils.loadMediumTypeface(context));
            textPaint.setTextSize(textSize);

            Layout layout = SignScratch.getLayoutCache().getLayout((int) labelRect.width(), Layout.Alignment.ALIGN_CENTER, text, textPaint);

            canvas.save();
            canvas.clipRect(labelRect);
            canvas.translate(labelRect.left, labelRect.top + (labelRect.height() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();

            canvas.restore();

            return new BitmapDrawable(resources, bitmap).mutate();
        } catch (Exception e) {
                AppLog.logError(TAG, "error creating optional sign drawable: " + e.getMessage());
                return null;
        }
    }

    public Bitmap optionalSignBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        return trimTransparent(((BitmapDrawable) optionalSignDrawable(false)).getBitmap());
    }

    /**
     * Like optionalInitialsFocusedDrawable, it returns a drawable over any cached bitmap for the
     * key. Otherwise it draws a borderless 68x45 body in the fixed colour and caches the uncropped
     * result.
     */
    public Drawable optionalSignFocusedDrawable() {
        try {
            Bitmap cachedBitmap = getCached(text, optional, focused);
            if (cachedBitmap != null) {
                return new BitmapDrawable(context.getResources(), cachedBitmap).mutate();
            } else {
                Resources resources = context.getResources();
                Paint paint = SignFocusedScratch.getPaint();

                int borderColor = Color.argb(0xff, 0x33, 0x33, 0x33);
                int bgColor = Color.argb(0xbf, 0xff, 0xff, 0xff);
                int textColor = Color.argb(0xff, 0x33, 0x33, 0x33);

                canvas.save();

                RectF fitRect = SignFocusedScratch.getFitRect();
                fitInto(scaleMode, SignFocusedScratch.getBaseRect(), bounds, fitRect);

                canvas.translate(fitRect.left, fitRect.top);
                canvas.scale(fitRect.width() / 68f, fitRect.height() / 45f);

                RectF bodyRect = SignFocusedScratch.getBorderRect();
                // A square-cornered fill from 2 to 66 by 2 to 43, with no stroke.
                bodyRect.set(2f, 2f, 66f, 43f);
                Path bodyPath = SignFocusedScratch.getBorderPath();
                bodyPath.reset();
                bodyPath.addRect(bodyRect, Path.Direction.CW);

                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);

                canvas.drawPath(bodyPath, paint);

                // START draw sign here icon
                RectF iconRect = SignFocusedScratch.getIconRect();
                // The same icon box as the Signature style in createDrawable.
                iconRect.set(22.69f, 20.4f, 43.69f, 40.06f);

                Bitmap iconBitmap = loadSignHereIcon();
                if (null != iconBitmap) {
                    canvas.drawBitmap(iconBitmap, null, iconRect, null);
                }
                // END draw sign here icon

                RectF labelRect = SignFocusedScratch.getLabelRect();
                labelRect.set(2f, 2f, 66f, 16f);

                TextPaint textPaint = SignFocusedScratch.getTextPaint();
                textPaint.reset();
                textPaint.setFlags(textPaint.ANTI_ALIAS_FLAG);
                textPaint.setColor(textColor);
                textPaint.setTypeface(ViewUtils.loadMediumTypeface(context));
                textPaint.setTextSize(textSize);

                Layout layout = SignFocusedScratch.getLayoutCache().getLayout((int) labelRect.width(), Layout.Alignment.ALIGN_CENTER, text, textPaint);

                canvas.save();
                canvas.clipRect(labelRect);
                canvas.translate(labelRect.left, labelRect.top + (labelRect.height() - layout.getHeight()) / 2);
                layout.draw(canvas);
                canvas.restore();

                canvas.restore();

                // Stored uncropped and full-size, so a later trimTransparent for this key keeps
                // this entry.
                cacheBitmap(text, bitmap, optional, focused);

                return new BitmapDrawable(resources, bitmap).mutate();
            }
        } catch (Exception e){
            AppLog.logError(TAG, "error creating optional focused sign drawable: " + e.getMessage());
            return null;
        }
    }

    /**
     * On a miss, the drawable call caches the uncropped bitmap, and the cropped one is returned
     * only to this caller.
     */
    public Bitmap optionalSignFocusedBitmap() {
        Bitmap cachedBitmap = getCached(text, optional, focused);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        return trimTransparent(((BitmapDrawable) optionalSignFocusedDrawable()).getBitmap());
    }

    /**
     * Static drawing objects for the Initials and Signature styles, shared by every factory. Each
     * drawing call resets the paint and path and sets every rectangle before use, so the only
     * state kept between calls is the last layout in layoutCache.
     */
    private static class InitialsScratch {
        private final static Paint paint = new Paint();
        private final static RectF bodyRectPlaceHolder = new RectF();
        private final static RectF fillRect = new RectF();
        private final static Path path = new Path();
        private final static RectF iconRect = new RectF();
        private final static RectF labelRect = new RectF();
        private final static TextPaint textPaint = new TextPaint();
        private final static LayoutCache layoutCache = new LayoutCache();

        static RectF getBodyRectPlaceholder() {
            return bodyRectPlaceHolder;
        }

        static RectF getIconRect() {
            return iconRect;
        }

        static RectF getLabelRect() {
            return labelRect;
        }

        static LayoutCache getLayoutCache() {
            return layoutCache;
        }

        static TextPaint getTextPaint() {
            return textPaint;
        }

        static Paint getPaint() {
            return paint;
        }

        static Path getPath() {
            return path;
        }

        static RectF getFillRect() {
            return fillRect;
        }
    }

    /**
     * Scratch objects for the bordered 45x51 style. baseRect is the design box that fitInto scales
     * onto the bounds.
     */
    private static class OptionalInitialsScratch {
        private final static Paint paint = new Paint();
        private final static RectF baseRect = new RectF(0f, 0f, 45f, 51f);
        private final static RectF fitRect = new RectF();
        private final static RectF borderRect = new RectF();
        private final static Path borderPath = new Path();
        private final static RectF bodyRect = new RectF();
        private final static Path bodyPath = new Path();
        private final static RectF iconRect = new RectF();
        private final static Path shapePath = new Path();
        private final static RectF labelRect = new RectF();
        private final static TextPaint textPaint = new TextPaint();
        private final static LayoutCache layoutCache = new LayoutCache();

        static RectF getIconRect() {
            return iconRect;
        }

        static RectF getLabelRect() {
            return labelRect;
        }

        static LayoutCache getLayoutCache() {
            return layoutCache;
        }

        static TextPaint getTextPaint() {
            return textPaint;
        }

        static RectF getBaseRect() {
            return baseRect;
        }

        static Paint getPaint() {
            return paint;
        }

        static Path getBodyPath() {
            return bodyPath;
        }

        static RectF getBodyRect() {
            return bodyRect;
        }

        static Path getBorderPath() {
            return borderPath;
        }

        static RectF getBorderRect() {
            return borderRect;
        }

        static RectF getFitRect() {
            return fitRect;
        }
    }

    /**
     * Scratch objects for the borderless 45x51 style. Its border rectangle and path hold the body
     * fill.
     */
    private static class OptionalInitialsFocusedScratch {
        private final static Paint paint = new Paint();
        private final static RectF baseRect = new RectF(0f, 0f, 45f, 51f);
        private final static RectF fitRect = new RectF();
        private final static RectF borderRect = new RectF();
        private final static Path borderPath = new Path();
        private final static RectF iconRect = new RectF();
        private final static Path shapePath = new Path();
        private final static RectF labelRect = new RectF();
        private final static TextPaint textPaint = new TextPaint();
        private final static LayoutCache layoutCache = new LayoutCache();

        static RectF getIconRect() {
            return iconRect;
        }

        static RectF getLabelRect() {
            return labelRect;
        }

        static LayoutCache getLayoutCache() {
            return layoutCache;
        }

        static TextPaint getTextPaint() {
            return textPaint;
        }

        static RectF getBaseRect() {
            return baseRect;
        }

        static Paint getPaint() {
            return paint;
        }

        static Path getBorderPath() {
            return borderPath;
        }

        static RectF getBorderRect() {
            return borderRect;
        }

        static RectF getFitRect() {
            return fitRect;
        }
    }

    /**
     * Scratch objects for the bordered 68x45 style; baseRect gives the design box.
     */
    private static class SignScratch {
        private final static Paint paint = new Paint();
        private final static RectF baseRect = new RectF(0f, 0f, 68f, 45f);

        private final static RectF fitRect = new RectF();
        private final static RectF borderRect = new RectF();
        private final static Path borderPath = new Path();
        private final static RectF bodyRect = new RectF();
        private final static Path bodyPath = new Path();
        private final static RectF iconRect = new RectF();
        private final static Path shapePath = new Path();
        private final static RectF labelRect = new RectF();
        private final static TextPaint textPaint = new TextPaint();
        private final static LayoutCache layoutCache = new LayoutCache();

        static RectF getIconRect() {
            return iconRect;
        }

        static RectF getLabelRect() {
            return labelRect;
        }

        static LayoutCache getLayoutCache() {
            return layoutCache;
        }

        static TextPaint getTextPaint() {
            return textPaint;
        }

        static RectF getBaseRect() {
            return baseRect;
        }

        static Paint getPaint() {
            return paint;
        }

        static Path getBodyPath() {
            return bodyPath;
        }

        static RectF getBodyRect() {
            return bodyRect;
        }

        static Path getBorderPath() {
            return borderPath;
        }

        static RectF getBorderRect() {
            return borderRect;
        }

        static RectF getFitRect() {
            return fitRect;
        }
    }

    /**
     * Scratch objects for the borderless 68x45 style. As with the 45x51 one, the border rectangle
     * and path hold the body fill.
     */
    private static class SignFocusedScratch {
        private final static Paint paint = new Paint();
        private final static RectF baseRect = new RectF(0f, 0f, 68f, 45f);
        private final static RectF fitRect = new RectF();
        private final static RectF borderRect = new RectF();
        private final static Path borderPath = new Path();
        private final static RectF iconRect = new RectF();
        private final static Path shapePath = new Path();
        private final static RectF labelRect = new RectF();
        private final static TextPaint textPaint = new TextPaint();
        private final static LayoutCache layoutCache = new LayoutCache();

        static RectF getIconRect() {
            return iconRect;
        }

        static RectF getLabelRect() {
            return labelRect;
        }

        static LayoutCache getLayoutCache() {
            return layoutCache;
        }

        static TextPaint getTextPaint() {
            return textPaint;
        }

        static RectF getBaseRect() {
            return baseRect;
        }

        static Paint getPaint() {
            return paint;
        }

        static Path getBorderPath() {
            return borderPath;
        }

        static RectF getBorderRect() {
            return borderRect;
        }

        static RectF getFitRect() {
            return fitRect;
        }
    }

    /**
     * Remembers the last StaticLayout with its inputs and returns it again when a call repeats
     * them, so redrawing the same label skips a new layout.
     */
    private static class LayoutCache {
        private int width;
        private Layout.Alignment alignment;
        private CharSequence text;
        private TextPaint paint;
        private StaticLayout layout;

        StaticLayout getLayout(int width, Layout.Alignment align, CharSequence text, TextPaint paint){
            // On the first call layout is null, which short-circuits the test before this.text or
            // this.paint are read while still null. Callers pass the same scratch TextPaint each
            // time, so the paint test compares that object with itself.
            if (layout == null || this.width != width || this.alignment != align || !this.text.equals(text) || !this.paint.equals(paint)) {
                this.width = width;
                this.alignment = align;
                this.text = text;
                this.paint = paint;

                // Uses line spacing multiplier 1, extra spacing 0 and no font padding, so
                // getHeight is the plain height of the wrapped lines.
                layout = new StaticLayout(text, paint, width, align, 1f, 0f, false);
            }

            return layout;
        }
    }

    /**
     * How fitInto places a design rectangle in the bounds. AspectFit keeps the whole shape inside,
     * AspectFill covers the bounds and may overflow, Stretch takes the bounds exactly, and Center
     * keeps the design size unscaled.
     */
    private enum ScaleMode {
        AspectFit,
        AspectFill,
        Stretch,
        Center
    }

}
