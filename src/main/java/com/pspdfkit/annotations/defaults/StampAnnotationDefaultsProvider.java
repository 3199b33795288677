package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.utils.PredefinedStampType;
import com.pspdfkit.framework.dd;
import com.pspdfkit.ui.dialog.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Supplies the stamps shown in the stamp picker and no editable properties.
 */
public class StampAnnotationDefaultsProvider implements AnnotationDefaultsStampProvider {

    /**
     * A default width when creating a new stamp annotations in PDF points.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_WIDTH = 210;

    /**
     * A default height when creating a new stamp annotations in PDF points.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT = 70;

    /**
     * 70 / 210 gives about 0.333, the height per unit of width for the default stamp.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_ASPECT_RATIO = DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT / DEFAULT_STAMP_ANNOTATION_PDF_WIDTH;

    @NonNull
    private final Context context;

    public StampAnnotationDefaultsProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Use this method to create a custom stamp that will appear as one of the stamps in the stamp picker dialog
     * and will be used like any other stamp.
     *
     * @param subject         The subject of the stamp, e.g., "APPROVED" or "My default stamp"
     * @param color           An optional default text color of the stamp annotation.
     */
    public static StampPickerItem createBuiltInCustomStamp(@NonNull String subject, @Nullable final String subText, final float defaultPdfWidth,
                                                           final float defaultPdfHeight, @ColorInt @Nullable final Integer color) {
        // subText and color may be null. All values are passed straight to StampPickerItem.create.
        return StampPickerItem.create(subject, subText, defaultPdfWidth, defaultPdfHeight, color);
    }

    /**
     * Use this method to create a custom stamp that will appear as one of the stamps in the stamp picker dialog
     * and will be used like any other stamp.
     *
     * @param image An image that will be used to represent the stamp in the stamp picker and on the page.
     */
    public static StampPickerItem createBuiltInCustomStamp(@NonNull final Bitmap image, final float defaultPdfWidth, final float defaultPdfHeight) {
        return StampPickerItem.create(image, defaultPdfWidth, defaultPdfHeight);
    }

    /**
     * Use this method to create a custom stamp that will appear as one of the stamps in the stamp picker dialog
     * and will be used like any other stamp.
     * <p>
     * The height used for the image will be calculated to have the same aspect ratio, as the input image.
     *
     * @param image        An image that will be used to represent the stamp in the stamp picker and on the page.
     * @param defaultWidth A width of the stamp annotation in PDF points.
     */
    public static StampPickerItem createBuiltInCustomStamp(@NonNull final Bitmap image, final float defaultWidth) {
        // The height keeps the bitmap's proportions. For example, a 300 x 100 bitmap at width 210
        // gives 210 * 100 / 300 = 70. The multiplication runs first in float, so a zero-width
        // bitmap yields an infinite or NaN height.
        final float defaultHeight = defaultWidth * image.getHeight() / image.getWidth();
        return StampPickerItem.create(image, defaultWidth, defaultHeight);
    }

    @NonNull
    @Override
    public List<StampPickerItem> getStampsForPicker() {
        // A new list is built on every call, and the insertion order here is the order shown in
        // the picker.
        final List<StampPickerItem> stampPickerItems = new ArrayList<>();

        // Labels come from string resources, so they follow the context's locale at call time.
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.APPROVED, context.getString(R.string.pspdf__stamp_approved),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.NOT_APPROVED, context.getString(R.string.pspdf__stamp_not_approved),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.DRAFT, context.getString(R.string.pspdf__stamp_draft),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.FINAL, context.getString(R.string.pspdf__stamp_final),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.COMPLETED, context.getString(R.string.pspdf__stamp_completed),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.CONFIDENTIAL, context.getString(R.string.pspdf__stamp_confidential),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.FOR_PUBLIC_RELEASE, context.getString(R.string.pspdf__stamp_for_public_release),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.NOT_FOR_PUBLIC_RELEASE, context.getString(R.string.pspdf__stamp_not_for_public_release),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.FOR_COMMENT, context.getString(R.string.pspdf__stamp_for_comment),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.VOID, context.getString(R.string.pspdf__stamp_void),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.PRELIMINARY_RESULTS, context.getString(R.string.pspdf__stamp_preliminary_results),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.INFORMATION_ONLY, context.getString(R.string.pspdf__stamp_information_only),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        // ACCEPTED and REJECTED pass null as the height, unlike the other entries. The resulting
        // size is left to StampPickerItem.create.
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.ACCEPTED, context.getString(R.string.pspdf__stamp_accepted),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, null));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.REJECTED, context.getString(R.string.pspdf__stamp_rejected),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, null));

        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.INITIAL_HERE, context.getString(R.string.pspdf__stamp_initial_here),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.SIGN_HERE, context.getString(R.string.pspdf__stamp_sign_here),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.WITNESS, context.getString(R.string.pspdf__stamp_witness),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));

        // The CUSTOM entry sits between the fixed-label stamps and the stamps that carry subtext.
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.CUSTOM, dd.a(context, R.string.pspdf__custom_stamp),
                DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT));

        // Computed once, so both entries below carry the same subtext string.
        String stampSubtext = dd.a(context);
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.REVISED, context.getString(R.string.pspdf__stamp_revised),
                stampSubtext, DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT, null));
        // This REJECTED entry differs from the earlier one by its subtext and its explicit default
        // height.
        stampPickerItems.add(StampPickerItem.create(PredefinedStampType.REJECTED, context.getString(R.string.pspdf__stamp_rejected),
                stampSubtext, DEFAULT_STAMP_ANNOTATION_PDF_WIDTH, DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT, null));
        return stampPickerItems;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Returns an empty set, so a stamp offers no editable properties.
        return EnumSet.noneOf(AnnotationProperty.class);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }
}
