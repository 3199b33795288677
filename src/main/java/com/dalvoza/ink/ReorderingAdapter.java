/*
 * Moves a document within the fragment's shared list when DragSortListView drops a row, then tells
 * the fragment and refreshes.
 */
package com.dalvoza.ink;

import com.dalvoza.bizobj.Document;

class ReorderingAdapter extends DocumentListFragment.DocumentAdapter
{
    final DocumentListFragment fragment;

    ReorderingAdapter (DocumentListFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to)
    {
        if (from == to)
        {
            return;
        }

        // After the removal, a target at or past the new end appends: moving 0 to 2 among three
        // items puts it last.
        final Document document = fragment.viewModel.documents.remove(from);

        if (to >= fragment.viewModel.documents.size())
        {
            fragment.viewModel.documents.add(document);
        }
        else
        {
            fragment.viewModel.documents.add(to, document);
        }

        fragment.onDocumentsReordered();
        fragment.adapter.notifyDataSetChanged();
    }
}
