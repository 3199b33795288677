/*
 * A text span that swaps the paint's typeface for a given one, both when drawing and when
 * measuring. Where the previous typeface carried a style the new one lacks, bold or italic is
 * synthesized.
 */
package com.dalvoza.common;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mNewTypeface;

    /**
     * Constructor.
     *
     * @param family - The newTypeface's family name
     * @param typeface - The newTypeface being applied
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mNewTypeface = typeface;
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        final int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // These are the style bits set on the old typeface but missing from the new one. For
        // example, an old BOLD_ITALIC (3) and a new ITALIC (2) give 3 & ~2 = 1, so only fake bold
        // is applied.
        final int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, mNewTypeface);
    }

    /**
     * Measuring applies the same changes as drawing, so measured widths match the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, mNewTypeface);
    }
}
