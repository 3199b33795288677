// Stand-in for PDFTron's com.pdftron.pdf.PDFDoc (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls. It reads the page count and the first media box
// from the PDF bytes (page objects and /MediaBox entries); there is no renderer.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");

    private final List<Page> pages = new ArrayList<>();
    private final SDFDoc sdfDoc = new SDFDoc();
    private byte[] bytes = new byte[0];

    public PDFDoc(InputStream stream) throws PDFNetException {
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
        if (!text.startsWith("%PDF")) {
            throw new PDFNetException("Not a PDF document");
        }
        double width = 612;
        double height = 792;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            width = Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1));
            height = Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2));
        }
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages.add(new Page(pages.size() + 1, width, height));
        }
    }

    /** The page with the number, from 1; null when there is none. */
    public Page o(int pageNumber) throws PDFNetException {
        return pageNumber >= 1 && pageNumber <= pages.size() ? pages.get(pageNumber - 1) : null;
    }

    /** The low-level document. */
    public SDFDoc u() throws PDFNetException {
        return sdfDoc;
    }

    /** Puts the page back into the document, appending it when it is not there. */
    public void M(Page page) throws PDFNetException {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The page with the number, from 1; null when there is none. */
    public Page getPage(int pageNumber) throws PDFNetException {
        return o(pageNumber);
    }

    /** The pages in order. */
    public PageIterator getPageIterator() throws PDFNetException {
        return new PageIterator(new ArrayList<>(pages));
    }

    /** Writes the document's bytes (as read; this stand-in makes no changes of its own). */
    public void save(java.io.OutputStream out, long flags, Object progress) throws PDFNetException {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }
}
