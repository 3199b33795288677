package com.pspdfkit.document.processor;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.NativeDataProviderAdapter;
import com.pspdfkit.framework.UriUtils;
import com.pspdfkit.framework.jni.NativeDataDescriptor;
import com.pspdfkit.framework.jni.NativeItemConfiguration;
import com.pspdfkit.framework.jni.NativeItemRelativePosition;
import com.pspdfkit.framework.jni.NativeItemZPosition;

/**
 * Describes a PDF that should be placed on a page.
 */
public class PagePDF {

    /**
     * Set only by the PagePosition constructors. It is null when placement comes from a matrix.
     */
    private final @Nullable PagePosition position;
    /**
     * The PagePosition constructors put a fresh identity Matrix here. The caller's Matrix is
     * stored as given, not copied, so later changes to it reach the native configuration.
     */
    private final @NonNull Matrix matrix;

    // Exactly one of the two below will always be non-null.
    private final @Nullable Uri pdfFile;
    private final @Nullable DataProvider dataProvider;

    private final @NonNull Context context;

    /**
     * Null until set. It goes unchanged into whichever data descriptor is built.
     */
    private @Nullable String documentPassword;
    private @NonNull PageZOrder zOrder = PageZOrder.FOREGROUND;

    /**
     * Constructs a PDF that should be placed on a page. The exact position and size will be determined by the given
     * matrix.
     *
     * @param context Context used to resolve the URI.
     * @param pdfFile URI of the PDF to place on the page.
     * @param matrix The region where to place the PDF.
     */
    public PagePDF(@NonNull Context context, @NonNull Uri pdfFile, @NonNull Matrix matrix) {
        this.context = context;
        this.pdfFile = pdfFile;
        this.position = null;
        this.matrix = matrix;
        this.dataProvider = null;
    }

    /**
     * Constructs a PDF that should be placed on a page.
     *
     * @param context Context used to resolve the URI.
     * @param pdfFile URI of the PDF to place on the page.
     * @param position Where in the page the PDF should be placed.
     */
    public PagePDF(@NonNull Context context, @NonNull Uri pdfFile, @NonNull PagePosition position) {
        this.context = context;
        this.pdfFile = pdfFile;
        this.position = position;
        this.matrix = new Matrix();
        this.dataProvider = null;
    }

    /**
     * Constructs a PDF that should be placed on a page. The exact position and size will be determined by the given
     * matrix.
     *
     * @param context Context of the PDF.
     * @param pdfDataProvider The data provider of the PDF to place on the page.
     * @param matrix The region where to place the PDF.
     */
    public PagePDF(@NonNull Context context, @NonNull DataProvider pdfDataProvider, @NonNull Matrix matrix) {
        this.context = context;
        this.dataProvider = pdfDataProvider;
        this.position = null;
        this.matrix = matrix;
        this.pdfFile = null;
    }

    /**
     * Constructs a PDF that should be placed on a page.
     *
     * @param context Context of the PDF.
     * @param pdfDataProvider The data provider of the PDF to place on the page.
     * @param position Where in the page the PDF should be placed.
     */
    public PagePDF(@NonNull Context context, @NonNull DataProvider pdfDataProvider, @NonNull PagePosition position) {
        this.context = context;
        this.dataProvider = pdfDataProvider;
        this.position = position;
        this.matrix = new Matrix();
        this.pdfFile = null;
    }

    /**
     * Specifies z-order of the placed PDF - whether it should be in foreground or background.
     * This property is {@link PageZOrder#FOREGROUND FOREGROUND} by default.
     *
     * @param zOrder Desired Z order of the placed PDF.
     */
    public void setZOrder(@NonNull PageZOrder zOrder) {
        this.zOrder = zOrder;
    }

    public PageZOrder getZOrder() {
        return zOrder;
    }

    /**
     * Specifies the password of the placed PDF, if it is encrypted.
     *
     * @param password Password of the PDF.
     */
    public void setDocumentPassword(@Nullable String password) {
        this.documentPassword = password;
    }

    /**
     * Matrix describing the size and position of the stamped PDF.
     * If the PDF was constructed using a {@link PagePosition} constructor instead,
     * this will return an identity matrix.
     *
     * @return The matrix describing the size and position of the PDF.
     */
    public @NonNull Matrix getMatrix() {
        return matrix;
    }

    /**
     * Position of the PDF.
     * If the PDF was constructed using a {@link Matrix} constructor instead,
     * this will return null.
     *
     * @return Position of the PDF.
     */
    public @Nullable PagePosition getPosition() {
        return position;
    }

    /**
     * Returns native configuration object equivalent of this object.
     */
    final NativeItemConfiguration toNativeConfiguration() {
        NativeDataDescriptor dataDescriptor;

        // pdfFile is null only for the DataProvider constructors, so dataProvider is non-null in
        // this branch.
        if (pdfFile == null) {
            dataDescriptor =
                    new NativeDataDescriptor(null, new NativeDataProviderAdapter(dataProvider), documentPassword, null);
        } else {
            // A URI that resolves to a file path is passed as a path. Any other URI, such as a
            // content URI, is read through a ContentResolverDataProvider built on each call.
            String filePathOrNull = UriUtils.getFilePath(context, pdfFile);
            if (filePathOrNull != null) {
                dataDescriptor = new NativeDataDescriptor(filePathOrNull, null, documentPassword, null);
            } else {
                dataDescriptor = new NativeDataDescriptor(null,
                        new NativeDataProviderAdapter(new ContentResolverDataProvider(pdfFile)), documentPassword, null);
            }
        }


        // This stays null for the Matrix constructors, which leaves placement to the matrix alone.
        NativeItemRelativePosition relativePosition = null;
        if (position != null) {
            // This maps by ordinal, so PagePosition and NativeItemRelativePosition must declare
            // their constants in the same order. A PagePosition constant beyond the native array's
            // length throws ArrayIndexOutOfBoundsException.
            relativePosition = NativeItemRelativePosition.values()[position.ordinal()];
        }
        // The same ordinal rule applies here: PageZOrder and NativeItemZPosition must list
        // FOREGROUND and BACKGROUND in matching order.
        NativeItemZPosition zPosition = NativeItemZPosition.values()[zOrder.ordinal()];

        // With a PagePosition, the matrix sent here is identity. With a Matrix, relativePosition
        // is null.
        return new NativeItemConfiguration(null, dataDescriptor, relativePosition, zPosition, matrix);
    }

}
