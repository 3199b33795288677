package com.dalvoza.bizobj;

import java.util.List;

/**
 * A document held as a file on the device (a PDF), split into pages whose images are rendered
 * for viewing and tagging.
 */
public abstract class PagedDocument extends FileDocument {

    public abstract List<Page> getPages();

    public abstract void setPages(List<Page> pages);

    /**
     * Deletes the image files of the pages, then the document's file.
     */
    @Override
    public boolean delete() {
        List<Page> pages = getPages();
        if (pages != null) {
            for (Page page : pages) {
                page.deletePage();
            }
        }
        return super.delete();
    }
}
