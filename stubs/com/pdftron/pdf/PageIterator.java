// Stand-in for PDFTron's com.pdftron.pdf.PageIterator (PDFNet SDK, not served by any registry):
// walks the pages of a PDFDoc in order.
package com.pdftron.pdf;

import java.util.Iterator;
import java.util.List;

public class PageIterator implements Iterator<Page> {
    private final Iterator<Page> pages;

    PageIterator(List<Page> pages) {
        this.pages = pages.iterator();
    }

    @Override
    public boolean hasNext() {
        return pages.hasNext();
    }

    @Override
    public Page next() {
        return pages.next();
    }
}
