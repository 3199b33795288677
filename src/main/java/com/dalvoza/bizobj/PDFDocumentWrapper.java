/*
 * Saves an edited PDF over the backing file of a paged document, then re-renders page images from
 * it so the document's page entries match the PDF. The PDF is always saved first, and rendering
 * starts only after the output stream is closed. One PDFDraw at the caller's dpi is created per
 * call and destroyed in a finally block. mutatePageInDocument renders a single page to a new file
 * and repoints that page at it. mutateDocument renders every page over each page's existing image
 * path. Each checked failure is logged and rethrown as PDFDocumentWrapperException.
 */
package com.dalvoza.bizobj;

import android.net.Uri;

import com.dalvoza.common.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.PageIterator;

public abstract class PDFDocumentWrapper {


    /**
     * The one checked exception that callers of both methods handle; it keeps the underlying
     * PDFNet, I/O or bitmap failure as its cause.
     */
    public static class PDFDocumentWrapperException extends Exception {

        public PDFDocumentWrapperException(Exception e) {
            super(e);
        }
    }

    /**
     * This method mutates the input file based on the input PDF doc
     *
     * @param document   This is the doc you are trying to map the pdf mutation to
     * @param pdfDoc     The pdf doc containing the mutations (e.g. rotation)
     * @param pageNumber The page number (starting at 1) that is to be mutated
     * @param pageNaturalOrientation The orientation appended to the exported page file name
     * @param dpi        The dpi of the export
     * @throws PDFDocumentWrapperException
     */
    public static void mutatePageInDocument(PagedDocument document, PDFDoc pdfDoc, int pageNumber, int pageNaturalOrientation, int dpi) throws PDFDocumentWrapperException {
        File file = document.getFile();

        try {
            // Opening the stream truncates the file, and an open failure surfaces as
            // FileNotFoundException. The stream is closed in finally, so the handle is released
            // even when save throws.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            try {
                pdfDoc.save(fileOutputStream, 32L, null);
            } finally {
                fileOutputStream.close();
            }

            // The renderer runs with caching turned off and is destroyed in the inner finally,
            // even when a page lookup or export fails.
            PDFDraw draw = new PDFDraw(dpi);
            try {
            draw.setCaching(false);
            com.pdftron.pdf.Page currentPage = pdfDoc.getPage(pageNumber);
            List<Page> pageList = document.getPages();
            // PDF pages are numbered from 1 and the list from 0, so pageNumber 3 reads
            // pageList.get(2).
            Page page = pageList.get(pageNumber - 1);

            // The cast truncates the PDF page size, so 612.7 becomes 612.
            page.setWidth((int) currentPage.getPageWidth());
            page.setHeight((int) currentPage.getPageHeight());

            // Appending the orientation writes the export to a path different from the page's
            // current image. For example, /x/p3.png with orientation 90 gives /x/p3.png_90.
            File mutatedPageFile = new File(Uri.parse(page.getUri()).getPath() + "_" + pageNaturalOrientation);
            draw.export(currentPage, mutatedPageFile.getAbsolutePath());

            // The page is repointed only after the export has returned.
            page.setUri(mutatedPageFile.getAbsolutePath());

            BitmapUtils.ensureScale(mutatedPageFile);
            } finally {
                draw.destroy();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (PDFNetException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (BitmapUtils.BitmapUtilsException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        }

    }

    /**
     * Uses the same save-then-render order as mutatePageInDocument but walks all PDF pages in
     * order. Each image is exported over the page's existing path, so no page URI changes.
     */
    public static void mutateDocument(PagedDocument docuemnt, PDFDoc pdfDoc, int dpi) throws PDFDocumentWrapperException {
        File file = docuemnt.getFile();

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            try {
                pdfDoc.save(fileOutputStream, 32L, null);
            } finally {
                fileOutputStream.close();
            }

            PDFDraw draw = new PDFDraw(dpi);
            try {
            draw.setCaching(false);

            int pageCount = 0;
            PageIterator pageIterator = pdfDoc.getPageIterator();

            while (pageIterator.hasNext()) {
                com.pdftron.pdf.Page currentPage = pageIterator.next();

                List<Page> pageList = docuemnt.getPages();
                // pageCount pairs the nth PDF page with the nth list entry. If the PDF has more
                // pages than the list, IndexOutOfBoundsException is thrown and is not wrapped.
                Page page = pageList.get(pageCount++);

                page.setWidth((int) currentPage.getPageWidth());
                page.setHeight((int) currentPage.getPageHeight());

                File mutatedPageFile = new File(Uri.parse(page.getUri()).getPath());
                draw.export(currentPage, mutatedPageFile.getAbsolutePath());

                BitmapUtils.ensureScale(mutatedPageFile);
            }
            } finally {
                draw.destroy();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (PDFNetException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        } catch (BitmapUtils.BitmapUtilsException e) {
            e.printStackTrace();
            throw new PDFDocumentWrapperException(e);
        }
    }

}
