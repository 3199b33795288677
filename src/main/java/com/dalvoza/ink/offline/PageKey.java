package com.dalvoza.ink.offline;

/**
 * Identifies a page by its number and the id of its document, for grouping tabs by page.
 */
public class PageKey {
    private final int mPageNumber;
    private final int mDocumentId;

    public PageKey(int pageNumber, int documentId) {
        mPageNumber = pageNumber;
        mDocumentId = documentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageKey)) {
            return false;
        }
        PageKey other = (PageKey) o;
        return mPageNumber == other.mPageNumber && mDocumentId == other.mDocumentId;
    }

    @Override
    public int hashCode() {
        return 31 * mPageNumber + mDocumentId;
    }
}
