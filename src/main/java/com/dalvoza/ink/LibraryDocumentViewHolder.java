/*
 * A Library row holder that takes its enclosing fragment from its adapter and whose thumbnail
 * display step does nothing.
 */
package com.dalvoza.ink;

class LibraryDocumentViewHolder extends DocumentListFragment<LibraryFragment.LibraryCallbacks>.DocumentViewHolder
{
    final LibraryDocumentAdapter adapter;

    LibraryDocumentViewHolder(LibraryDocumentAdapter adapter)
    {
        adapter.libraryFragment.super();
        this.adapter = adapter;
    }

    @Override
    public void showThumbnail()
    {

    }
}
