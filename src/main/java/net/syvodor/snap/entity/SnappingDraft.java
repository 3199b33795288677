/*
 * Keeps the ordered list of pages for a document being put together, together with its name and
 * whether its pages are combined. Index-based methods check the index against the current list and
 * throw PageIndexException, an IndexOutOfBoundsException, when it falls outside. Lookups by page
 * object go through Page.equals, so they match on page id. As a Parcelable, the draft writes a
 * presence byte, the page list, the name and the combined flag, and reads them back in that order.
 */
package net.syvodor.snap.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contract that defines items essential to describe the document
 * that is currently being created.
 */
public class SnappingDraft implements Parcelable {
    /**
     * The draft owns this list. Outside code sees it only through the read-only view from
     * getPages.
     */
    private final ArrayList<Page> pages;
    private String documentName;
    private boolean isCombined = true;

    public SnappingDraft(Page... pages) {
        this.pages = new ArrayList<>();
        // The varargs are copied in order. new SnappingDraft() starts empty, and a page passed
        // twice appears twice.
        Collections.addAll(this.pages, pages);
    }

    public Page getPage(int pageIndex) throws PageIndexException {
        if (pages.size() == 0 || pageIndex < 0 || pageIndex >= pages.size()) {
            throw new PageIndexException();
        }
        return pages.get(pageIndex);
    }

    public List<Page> getPages() {
        // Read-only view that still reflects later changes made through addPage or deletePage.
        return Collections.unmodifiableList(pages);
    }

    public int size() { return pages.size(); }

    public boolean isEmpty() {
        return pages.isEmpty();
    }

    public void setDocumentName(String name) {
        this.documentName = name;
    }

    public String getDocumentName() {
        return documentName;
    }

    /**
     * Checks whether the document was supposed to be combined.
     */
    public boolean isCombined() {
        return isCombined;
    }

    public void setCombined(boolean combined) {
        isCombined = combined;
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    public int getPosition(Page page) {
        // Returns the index of the first page with the same id, or -1 when there is none.
        return pages.indexOf(page);
    }

    public void addPage(int position, Page page) {
        // position may range from 0 to size(), and later pages move back one place. Outside that
        // range ArrayList throws IndexOutOfBoundsException, not PageIndexException.
        pages.add(position, page);
    }


    public void deletePage(Page page) {
        // Removes only the first page with a matching id, and does nothing if none matches.
        pages.remove(page);
    }

    public void deletePage(int pageIndex) throws PageIndexException {
        if (pages.size() == 0 || pageIndex < 0 || pageIndex >= pages.size()) {
            throw new PageIndexException();
        }
        pages.remove(pageIndex);
    }

    public void replacePage(int pageIndex, Page page) throws PageIndexException {
        if (pages.size() == 0 || pageIndex < 0 || pageIndex >= pages.size()) {
            throw new PageIndexException();
        }
        pages.remove(pageIndex);
        // Example: with three pages and pageIndex 2, the removal leaves two, so pageIndex equals
        // size and the new page is appended. With pageIndex 0 the new page is inserted at the
        // front. Either way it ends up at pageIndex.
        if (pageIndex == pages.size()) {
            pages.add(page);
        } else {
            pages.add(pageIndex, page);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading byte tells the reader whether a list follows, and 1 means the writeList
        // output comes next.
        if (pages == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(pages);
        }
        dest.writeString(this.documentName);
        dest.writeByte(isCombined ? (byte) 1 : (byte) 0);
    }

    protected SnappingDraft(Parcel in) {
        if (in.readByte() == 1) {
            this.pages = new ArrayList<>();
            // Page's class loader lets readList recreate each Page through its CREATOR.
            in.readList(this.pages, Page.class.getClassLoader());
        } else {
            this.pages = null;
        }
        this.documentName = in.readString();
        // Any nonzero byte reads as true.
        this.isCombined = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SnappingDraft> CREATOR = new Parcelable.Creator<SnappingDraft>() {
        @Override
        public SnappingDraft createFromParcel(Parcel source) {
            return new SnappingDraft(source);
        }

        @Override
        public SnappingDraft[] newArray(int size) {
            return new SnappingDraft[size];
        }
    };

    public static class PageIndexException extends IndexOutOfBoundsException {
    }
}
