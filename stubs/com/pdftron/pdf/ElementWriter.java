// Stand-in for PDFTron's com.pdftron.pdf.ElementWriter (PDFNet SDK, not served by any registry),
// under the obfuscated member names that the app calls: writes elements onto a page, or into a
// new form object.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;
import com.pdftron.sdf.SDFDoc;

public class ElementWriter {
    private Page page;

    /** Begins writing onto the page. */
    public void c(Page page) throws PDFNetException {
        this.page = page;
    }

    /** Begins writing into a new form object of the document. */
    public void f(SDFDoc doc, boolean compress) throws PDFNetException {
        this.page = null;
    }

    /** Ends writing; returns the form object written. */
    public Obj i() throws PDFNetException {
        page = null;
        return new Obj();
    }

    /** Writes the element. */
    public void j(Element element) throws PDFNetException {
        if (page != null) {
            page.addElement(element);
        }
    }

    /** Writes the placed element. */
    public void k(Element element) throws PDFNetException {
        j(element);
    }
}
