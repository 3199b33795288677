/*
 * Holds search settings as an immutable value: a character count for starting a search, a snippet
 * length, a flag for starting on the current page, and an optional result cap. The getters return
 * the stored fields, and equals and hashCode cover all four. The Parcel methods write the fields
 * and read them back in one fixed order. Only maxSearchResults may be null, and equals, hashCode
 * and the parcel round trip each handle that case.
 */
package com.pspdfkit.configuration.search;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

final class AutoParcel_SearchConfiguration extends SearchConfiguration {

    private final int startSearchChars;
    private final int snippetLength;
    private final boolean startSearchOnCurrentPage;
    /**
     * Boxed so that it can hold null, unlike the three primitive fields.
     */
    private final Integer maxSearchResults;

    AutoParcel_SearchConfiguration(
            int startSearchChars,
            int snippetLength,
            boolean startSearchOnCurrentPage,
            Integer maxSearchResults) {
        this.startSearchChars = startSearchChars;
        this.snippetLength = snippetLength;
        this.startSearchOnCurrentPage = startSearchOnCurrentPage;
        this.maxSearchResults = maxSearchResults;
    }

    @Override
    public final int getStartSearchChars() {
        return startSearchChars;
    }

    @Override
    public final int getSnippetLength() {
        return snippetLength;
    }

    @Override
    public final boolean isStartSearchOnCurrentPage() {
        return startSearchOnCurrentPage;
    }

    @Nullable
    @Override
    public final Integer getMaxSearchResults() {
        return maxSearchResults;
    }

    @Override
    public final String toString() {
        return "SearchConfiguration{"
                + "startSearchChars=" + startSearchChars + ", "
                + "snippetLength=" + snippetLength + ", "
                + "startSearchOnCurrentPage=" + startSearchOnCurrentPage + ", "
                + "maxSearchResults=" + maxSearchResults
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchConfiguration) {
            SearchConfiguration that = (SearchConfiguration) o;
            // The cap is compared with equals on the boxed values, and two nulls count as equal;
            // using == on Integer objects would compare references instead.
            return (this.startSearchChars == that.getStartSearchChars())
                    && (this.snippetLength == that.getSnippetLength())
                    && (this.startSearchOnCurrentPage == that.isStartSearchOnCurrentPage())
                    && ((this.maxSearchResults == null) ? (that.getMaxSearchResults() == null) : this.maxSearchResults.equals(that.getMaxSearchResults()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= startSearchChars;
        h *= 1000003;
        h ^= snippetLength;
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
        h ^= startSearchOnCurrentPage ? 1231 : 1237;
        h *= 1000003;
        // A null cap adds 0, so a null cap and a cap of 0 hash the same; equals still tells them
        // apart.
        h ^= (maxSearchResults == null) ? 0 : maxSearchResults.hashCode();
        return h;
    }

    private static final ClassLoader classLoader = AutoParcel_SearchConfiguration.class.getClassLoader();

    private AutoParcel_SearchConfiguration(Parcel in) {
        // Reads in writeToParcel order. The first two entries are unboxed into int and the third
        // into boolean, while the fourth can come back as null because writeValue records null.
        this(
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Integer) in.readValue(classLoader));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startSearchChars);
        dest.writeValue(snippetLength);
        dest.writeValue(startSearchOnCurrentPage);
        // writeValue tags each entry with its type, so readValue can restore the Integer cap
        // whether or not it is null.
        dest.writeValue(maxSearchResults);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray returns slots that
     * are all null.
     */
    public static final Parcelable.Creator<AutoParcel_SearchConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_SearchConfiguration>() {
        @Override
        public final AutoParcel_SearchConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_SearchConfiguration(in);
        }

        @Override
        public final AutoParcel_SearchConfiguration[] newArray(int size) {
            return new AutoParcel_SearchConfiguration[size];
        }
    };

}
