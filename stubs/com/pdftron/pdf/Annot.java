// Stand-in for PDFTron's com.pdftron.pdf.Annot (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls. It keeps what is set on it; there is no renderer.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;

public class Annot {
    private Rect rect;
    private String contents;
    private String uniqueId;
    private ColorPt color;
    private a_2 borderStyle;
    private Obj appearance;
    private Page page;
    private int flags;
    private final Obj sdfObj = new Obj();
    private int appearanceVersion;

    /** Border style: style, width, horizontal and vertical corner radius. */
    public static class a_2 {
        private final int style;
        private final int width;
        private final int horizontalRadius;
        private final int verticalRadius;

        public a_2(int style, int width, int horizontalRadius, int verticalRadius) {
            this.style = style;
            this.width = width;
            this.horizontalRadius = horizontalRadius;
            this.verticalRadius = verticalRadius;
        }

        public int getStyle() {
            return style;
        }

        public int getWidth() {
            return width;
        }
    }

    protected Annot(Rect rect) {
        this.rect = rect;
    }

    /** Sets the rectangle. */
    public void A(Rect rect) throws PDFNetException {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }

    /** Sets the appearance stream. */
    public void B(Obj appearance) throws PDFNetException {
        this.appearance = appearance;
    }

    /** Sets the border style. */
    public void C(a_2 borderStyle) throws PDFNetException {
        this.borderStyle = borderStyle;
    }

    /** Sets the colour, with its number of components. */
    public void D(ColorPt color, int components) throws PDFNetException {
        this.color = color;
    }

    public ColorPt getColor() {
        return color;
    }

    /** Sets the contents. */
    public void E(String contents) throws PDFNetException {
        this.contents = contents;
    }

    public String getContents() throws PDFNetException {
        return contents;
    }

    /** Sets the page that the annotation belongs to. */
    public void f(Page page) throws PDFNetException {
        this.page = page;
    }

    /** Sets or clears a flag (bit number). */
    public void H(int flag, boolean value) throws PDFNetException {
        if (value) {
            flags |= 1 << flag;
        } else {
            flags &= ~(1 << flag);
        }
    }

    public boolean getFlag(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    /** Sets the unique id. */
    public void K(String uniqueId) throws PDFNetException {
        this.uniqueId = uniqueId;
    }

    public String getUniqueID() {
        return uniqueId;
    }

    /** The underlying dictionary. */
    public Obj s() throws PDFNetException {
        return sdfObj;
    }

    /** Whether the annotation is valid: it has a rectangle. */
    public boolean y() throws PDFNetException {
        return rect != null;
    }

    /** Refreshes the appearance. */
    public void z() throws PDFNetException {
        appearanceVersion++;
    }
}
