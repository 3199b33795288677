// Stand-in for PSPDFKit's com.pspdfkit.document.PSPDFDocument (PSPDFKit for Android, a PDF
// renderer that no registry serves). It reads the page objects and their /MediaBox (or the
// inherited one) from the file's bytes, so it reports the pages and their sizes; it does not
// render them: a page bitmap is a blank white page of the asked size.
package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pspdfkit.utils.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Completable;

public class PSPDFDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");
    private static final Size LETTER = new Size(612, 792);

    private final DocumentSource documentSource;
    private final List<Size> pageSizes;
    private final boolean encrypted;

    private PSPDFDocument(DocumentSource documentSource, List<Size> pageSizes, boolean encrypted) {
        this.documentSource = documentSource;
        this.pageSizes = pageSizes;
        this.encrypted = encrypted;
    }

    public static boolean looksLikePdf(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, StandardCharsets.ISO_8859_1).equals("%PDF");
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads the PDF file behind the Uri. */
    public static PSPDFDocument read(Uri uri) throws IOException {
        File file = new File(uri.getPath());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("Not a PDF document: " + uri);
        }
        Size inherited = LETTER;
        Matcher firstBox = MEDIA_BOX.matcher(text);
        if (firstBox.find()) {
            inherited = sizeOf(firstBox);
        }
        List<Size> sizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            // The page's own box is the first /MediaBox inside its dictionary, before the next object.
            int end = text.indexOf("endobj", page.end());
            Matcher box = MEDIA_BOX.matcher(text).region(page.end(), end < 0 ? text.length() : end);
            sizes.add(box.find() ? sizeOf(box) : inherited);
        }
        return new PSPDFDocument(new DocumentSource(uri), sizes, text.contains("/Encrypt"));
    }

    private static Size sizeOf(Matcher box) {
        float x1 = Float.parseFloat(box.group(1));
        float y1 = Float.parseFloat(box.group(2));
        float x2 = Float.parseFloat(box.group(3));
        float y2 = Float.parseFloat(box.group(4));
        return new Size(Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public DocumentSource getDocumentSource() {
        return documentSource;
    }

    public int getPageCount() {
        return pageSizes.size();
    }

    public Size getPageSize(int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    /** Writes the document to the path when subscribed to (the stand-in has no changes to write in, so the file is copied). */
    public Completable saveAsync(final String path) {
        return Completable.fromAction(new rx.functions.Action0() {
            @Override
            public void call() {
                try {
                    Files.copy(new File(documentSource.getFileUri().getPath()).toPath(), new File(path).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** A blank white page bitmap of the asked size (the stand-in renders no content). */
    public Bitmap renderPageToBitmap(Context context, int pageIndex, int width, int height) {
        getPageSize(pageIndex);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
