/*
 * Holds the action bar icon theme as an immutable value: two color ints and nine drawable resource
 * IDs, covering the normal and activated states. ActionBarIconsThemeConfiguration.Builder fills
 * its own fields from the context theme and from its setters, and build passes them to the
 * package-private constructor in the parameter order used here. Because all eleven parameters are
 * int, a swapped argument still compiles, so build must follow this constructor's order, and the
 * parcel read order must follow writeToParcel. The getters return the fields unchanged, and equals
 * and hashCode cover all eleven.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class AutoParcel_ActionBarIconsThemeConfiguration extends ActionBarIconsThemeConfiguration {

    /**
     * The two color ints come first, then the nine drawable resource IDs. No field is checked, so
     * any int value is stored as given.
     */
    private final int iconsColor;
    private final int iconsColorActivated;
    private final int outlineIcon;
    private final int searchIcon;
    private final int thumbnailGridIcon;
    private final int editAnnotationsIcon;
    private final int shareIcon;
    private final int printIcon;
    private final int outlineIconActivated;
    private final int searchIconActivated;
    private final int thumbnailGridIconActivated;

    /**
     * The order is iconsColor, iconsColorActivated, then the outline, search, grid, edit, share
     * and print icons, then the three activated icons. Builder.build passes its fields in exactly
     * this order.
     */
    AutoParcel_ActionBarIconsThemeConfiguration(
            int iconsColor,
            int iconsColorActivated,
            int outlineIcon,
            int searchIcon,
            int thumbnailGridIcon,
            int editAnnotationsIcon,
            int shareIcon,
            int printIcon,
            int outlineIconActivated,
            int searchIconActivated,
            int thumbnailGridIconActivated) {
        this.iconsColor = iconsColor;
        this.iconsColorActivated = iconsColorActivated;
        this.outlineIcon = outlineIcon;
        this.searchIcon = searchIcon;
        this.thumbnailGridIcon = thumbnailGridIcon;
        this.editAnnotationsIcon = editAnnotationsIcon;
        this.shareIcon = shareIcon;
        this.printIcon = printIcon;
        this.outlineIconActivated = outlineIconActivated;
        this.searchIconActivated = searchIconActivated;
        this.thumbnailGridIconActivated = thumbnailGridIconActivated;
    }

    @ColorInt
    @Override
    public final int getIconsColor() {
        return iconsColor;
    }

    @ColorInt
    @Override
    public final int getIconsColorActivated() {
        return iconsColorActivated;
    }

    @DrawableRes
    @Override
    public final int getOutlineIcon() {
        return outlineIcon;
    }

    @DrawableRes
    @Override
    public final int getSearchIcon() {
        return searchIcon;
    }

    @DrawableRes
    @Override
    public final int getThumbnailGridIcon() {
        return thumbnailGridIcon;
    }

    @DrawableRes
    @Override
    public final int getEditAnnotationsIcon() {
        return editAnnotationsIcon;
    }

    @DrawableRes
    @Override
    public final int getShareIcon() {
        return shareIcon;
    }

    @DrawableRes
    @Override
    public final int getPrintIcon() {
        return printIcon;
    }

    @DrawableRes
    @Override
    public final int getOutlineIconActivated() {
        return outlineIconActivated;
    }

    @DrawableRes
    @Override
    public final int getSearchIconActivated() {
        return searchIconActivated;
    }

    @DrawableRes
    @Override
    public final int getThumbnailGridIconActivated() {
        return thumbnailGridIconActivated;
    }

    @Override
    public final String toString() {
        return "ActionBarIconsThemeConfiguration{"
                + "iconsColor=" + iconsColor + ", "
                + "iconsColorActivated=" + iconsColorActivated + ", "
                + "outlineIcon=" + outlineIcon + ", "
                + "searchIcon=" + searchIcon + ", "
                + "thumbnailGridIcon=" + thumbnailGridIcon + ", "
                + "editAnnotationsIcon=" + editAnnotationsIcon + ", "
                + "shareIcon=" + shareIcon + ", "
                + "printIcon=" + printIcon + ", "
                + "outlineIconActivated=" + outlineIconActivated + ", "
                + "searchIconActivated=" + searchIconActivated + ", "
                + "thumbnailGridIconActivated=" + thumbnailGridIconActivated
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ActionBarIconsThemeConfiguration and compares through its getters, so
        // another implementation with the same eleven values compares equal to this one.
        if (o instanceof ActionBarIconsThemeConfiguration) {
            ActionBarIconsThemeConfiguration that = (ActionBarIconsThemeConfiguration) o;
            return (this.iconsColor == that.getIconsColor())
                    && (this.iconsColorActivated == that.getIconsColorActivated())
                    && (this.outlineIcon == that.getOutlineIcon())
                    && (this.searchIcon == that.getSearchIcon())
                    && (this.thumbnailGridIcon == that.getThumbnailGridIcon())
                    && (this.editAnnotationsIcon == that.getEditAnnotationsIcon())
                    && (this.shareIcon == that.getShareIcon())
                    && (this.printIcon == that.getPrintIcon())
                    && (this.outlineIconActivated == that.getOutlineIconActivated())
                    && (this.searchIconActivated == that.getSearchIconActivated())
                    && (this.thumbnailGridIconActivated == that.getThumbnailGridIconActivated());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Runs eleven rounds, each multiplying by 1000003 and then XORing in one field, and int
        // overflow wraps silently. Starting from h = 1, the first round gives 1000003 XOR
        // iconsColor, and that result is multiplied again before iconsColorActivated is mixed in.
        // So swapping the values of two fields usually changes the hash, even though equals
        // compares each field by position.
        int h = 1;
        h *= 1000003;
        h ^= iconsColor;
        h *= 1000003;
        h ^= iconsColorActivated;
        h *= 1000003;
        h ^= outlineIcon;
        h *= 1000003;
        h ^= searchIcon;
        h *= 1000003;
        h ^= thumbnailGridIcon;
        h *= 1000003;
        h ^= editAnnotationsIcon;
        h *= 1000003;
        h ^= shareIcon;
        h *= 1000003;
        h ^= printIcon;
        h *= 1000003;
        h ^= outlineIconActivated;
        h *= 1000003;
        h ^= searchIconActivated;
        h *= 1000003;
        h ^= thumbnailGridIconActivated;
        return h;
    }

    /**
     * Looked up once for the class and shared by every readValue call in the parcel constructor.
     */
    private static final ClassLoader classLoader = AutoParcel_ActionBarIconsThemeConfiguration.class.getClassLoader();

    private AutoParcel_ActionBarIconsThemeConfiguration(Parcel in) {
        // Reads eleven Integers back in the exact order writeToParcel wrote them and unboxes each
        // into the int constructor. An entry of another type throws ClassCastException, and a null
        // entry throws NullPointerException on unboxing.
        this(
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout and matches the parcel constructor's reads one for
        // one. A new field has to go at the same position in both methods, or every later value
        // shifts into the wrong field.
        dest.writeValue(iconsColor);
        dest.writeValue(iconsColorActivated);
        dest.writeValue(outlineIcon);
        dest.writeValue(searchIcon);
        dest.writeValue(thumbnailGridIcon);
        dest.writeValue(editAnnotationsIcon);
        dest.writeValue(shareIcon);
        dest.writeValue(printIcon);
        dest.writeValue(outlineIconActivated);
        dest.writeValue(searchIconActivated);
        dest.writeValue(thumbnailGridIconActivated);
    }

    @Override
    public final int describeContents() {
        // Zero because only plain int values are written, with no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by its name to rebuild instances from a Parcel;
     * createFromParcel delegates to the private parcel constructor, and newArray returns an array
     * of null slots.
     */
    public static final Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration>() {
        @Override
        public final AutoParcel_ActionBarIconsThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ActionBarIconsThemeConfiguration(in);
        }

        @Override
        public final AutoParcel_ActionBarIconsThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ActionBarIconsThemeConfiguration[size];
        }
    };

}
