// Stand-in for PSPDFKit's internal annotation colour defaults, which the library's code calls as
// com.pspdfkit.framework.dj (PSPDFKit for Android, not served by any registry): the colour
// palettes and note icons that the annotation defaults providers offer, and the default colour of
// each annotation type, taken from the app's pspdf__ colour resources.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;

public final class dj {
    /** Colours for ink and free text. */
    public static final int[] a_3 = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY
    };
    /** Fill colours, starting with none. */
    public static final int[] b_2 = {
            Color.TRANSPARENT, Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY
    };
    /** Colours for notes. */
    public static final int[] c = {Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA};
    /** Colours for text markup. */
    public static final int[] d = {Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.RED};
    /** The note icon names of the PDF specification. */
    public static final String[] f = {"Comment", "Key", "Note", "Help", "NewParagraph", "Paragraph", "Insert"};

    private dj() {
    }

    /** The default fill colour: none. */
    public static int a() {
        return Color.TRANSPARENT;
    }

    /** The default colour of an annotation type. */
    public static int a(Context context, AnnotationType type) {
        switch (type) {
            case HIGHLIGHT:
            case NOTE:
                return ContextCompat.getColor(context, R.color.pspdf__color_highlight) | 0xFF000000;
            case INK:
                return ContextCompat.getColor(context, R.color.pspdf__color);
            case FREETEXT:
                return ContextCompat.getColor(context, R.color.pspdf__color_black);
            default:
                return ContextCompat.getColor(context, R.color.pspdf__color_error);
        }
    }
}
