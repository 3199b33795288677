// Stand-in for PDFTron's com.pdftron.pdf.annots.ComboBoxWidget (PDFNet SDK, not served by any
// registry), under the obfuscated member names that the app calls: a drop-down form field that
// keeps its options and selection.
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComboBoxWidget extends Annot {
    private final List<String> options = new ArrayList<>();
    private String selected;
    private ColorPt backgroundColor;
    private ColorPt borderColor;
    private double fontSize;

    protected ComboBoxWidget(Rect rect) {
        super(rect);
    }

    /** Creates a combo box in the rectangle. */
    public static ComboBoxWidget V(PDFDoc doc, Rect rect) throws PDFNetException {
        return new ComboBoxWidget(rect);
    }

    /** Sets the background colour. */
    public void P(ColorPt color, int components) throws PDFNetException {
        backgroundColor = color;
    }

    /** Sets the border colour. */
    public void Q(ColorPt color, int components) throws PDFNetException {
        borderColor = color;
    }

    /** Sets the font size. */
    public void S(double fontSize) throws PDFNetException {
        this.fontSize = fontSize;
    }

    /** Adds the options. */
    public void U(String[] newOptions) throws PDFNetException {
        options.addAll(Arrays.asList(newOptions));
    }

    /** The options. */
    public String[] X() throws PDFNetException {
        return options.toArray(new String[0]);
    }

    /** The selected option. */
    public String Y() throws PDFNetException {
        return selected;
    }

    /** Replaces the options. */
    public void Z(String[] newOptions) throws PDFNetException {
        options.clear();
        options.addAll(Arrays.asList(newOptions));
    }

    /** Selects the option. */
    public void a0(String option) throws PDFNetException {
        selected = option;
    }
}
