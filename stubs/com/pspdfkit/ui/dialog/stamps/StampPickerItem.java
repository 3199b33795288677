// Stand-in for PSPDFKit's com.pspdfkit.ui.dialog.stamps.StampPickerItem (PSPDFKit for Android, not
// served by any registry): one stamp that the stamp picker offers, with its text or image and its
// default size in PDF points (a null height follows from the text).
package com.pspdfkit.ui.dialog.stamps;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.utils.PredefinedStampType;

public class StampPickerItem {
    private final PredefinedStampType stampType;
    private final String title;
    private final String subtitle;
    private final Bitmap image;
    private final float defaultPdfWidth;
    private final Float defaultPdfHeight;
    private final Integer textColor;

    private StampPickerItem(PredefinedStampType stampType, String title, String subtitle, Bitmap image,
                            float defaultPdfWidth, Float defaultPdfHeight, Integer textColor) {
        this.stampType = stampType;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.defaultPdfWidth = defaultPdfWidth;
        this.defaultPdfHeight = defaultPdfHeight;
        this.textColor = textColor;
    }

    public static StampPickerItem create(String subject, String subText, float defaultPdfWidth, float defaultPdfHeight, Integer color) {
        return new StampPickerItem(PredefinedStampType.CUSTOM, subject, subText, null, defaultPdfWidth, defaultPdfHeight, color);
    }

    public static StampPickerItem create(Bitmap image, float defaultPdfWidth, float defaultPdfHeight) {
        return new StampPickerItem(PredefinedStampType.CUSTOM, null, null, image, defaultPdfWidth, defaultPdfHeight, null);
    }

    public static StampPickerItem create(PredefinedStampType stampType, String title, float defaultPdfWidth, Float defaultPdfHeight) {
        return new StampPickerItem(stampType, title, null, null, defaultPdfWidth, defaultPdfHeight, null);
    }

    public static StampPickerItem create(PredefinedStampType stampType, String title, String subtitle,
                                         float defaultPdfWidth, float defaultPdfHeight, Integer color) {
        return new StampPickerItem(stampType, title, subtitle, null, defaultPdfWidth, defaultPdfHeight, color);
    }

    public PredefinedStampType getStampType() {
        return stampType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getDefaultPdfWidth() {
        return defaultPdfWidth;
    }

    public Float getDefaultPdfHeight() {
        return defaultPdfHeight;
    }

    public Integer getTextColor() {
        return textColor;
    }
}
