// Stand-in for PSPDFKit's com.pspdfkit.configuration.search.SearchConfiguration (PSPDFKit for
// Android, not served by any registry): the abstract type whose generated implementation,
// AutoParcel_SearchConfiguration, the tree holds.
package com.pspdfkit.configuration.search;

import android.os.Parcelable;

public abstract class SearchConfiguration implements Parcelable {
    public abstract int getStartSearchChars();

    public abstract int getSnippetLength();

    public abstract boolean isStartSearchOnCurrentPage();

    public abstract Integer getMaxSearchResults();
}
