// Stand-in for PDFTron's com.pdftron.pdf.Page (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls: a page with its size and its annotations.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final int index;
    private final double width;
    private final double height;
    private final List<Annot> annots = new ArrayList<>();
    private final List<Element> elements = new ArrayList<>();

    Page(int index, double width, double height) {
        this.index = index;
        this.width = width;
        this.height = height;
    }

    /** Appends an annotation. */
    public void c(Annot annot) throws PDFNetException {
        annots.add(annot);
        annot.f(this);
    }

    /** Removes the annotation at the index. */
    public void d(int i) throws PDFNetException {
        annots.remove(i);
    }

    /** Removes the annotation. */
    public void e(Annot annot) throws PDFNetException {
        annots.remove(annot);
    }

    /** The crop box. */
    public Rect i() throws PDFNetException {
        return new Rect(0, 0, width, height);
    }

    /** The page number, from 1. */
    public int l() throws PDFNetException {
        return index;
    }

    /** The number of annotations. */
    public int n() throws PDFNetException {
        return annots.size();
    }

    /** The page height. */
    public double o() throws PDFNetException {
        return height;
    }

    /** The page width. */
    public double p() throws PDFNetException {
        return width;
    }

    public Annot getAnnot(int i) {
        return annots.get(i);
    }

    void addElement(Element element) {
        elements.add(element);
    }

    public List<Element> getElements() {
        return elements;
    }

    public double getPageWidth() throws PDFNetException {
        return width;
    }

    public double getPageHeight() throws PDFNetException {
        return height;
    }
}
