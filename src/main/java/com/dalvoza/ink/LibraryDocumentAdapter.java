/*
 * Builds the row views for the Library document list. Each row shows the document name without its
 * extension, its size and a type icon. Outside LibraryListActivity, each row also shows a tappable
 * icon that opens a preview. Rows come from the fragment's view-model document list. The adapter
 * holds the fragment so it can reach that list, inflate layouts and start activities. A preview
 * tap builds a Document from the list entry and hands it to DocumentPreviewActivity, and any
 * failure is reported with a toast.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui2.ViewUtilsKt;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.common.DSApplication;

import kotlin.Unit;

class LibraryDocumentAdapter extends DocumentListFragment<LibraryFragment.LibraryCallbacks>.DocumentAdapter
{
    final LibraryFragment libraryFragment;

    LibraryDocumentAdapter(LibraryFragment libraryFragment)
    {
        // DocumentAdapter is an inner class of DocumentListFragment, so this qualified super call
        // makes the given fragment the enclosing instance.
        libraryFragment.super();
        this.libraryFragment = libraryFragment;
    }

    /**
     * Returns Unit because it is the body of the Kotlin tap lambda. Any exception from building
     * the document or starting the activity shows a toast instead of propagating.
     */
    private Unit openPreview(int position, View tappedView) {
        try {
            Document document = DocumentFactory.buildDocument(libraryFragment.viewModel.documents.get(position));
            libraryFragment.startActivity(new Intent(libraryFragment.getActivity(), DocumentPreviewActivity.class).putExtra(DocumentPreviewActivity.templateExtra, document));
        } catch (Exception ex) {
            Toast.makeText(DSApplication.getInstance(), libraryFragment.getString(R.string.Library_failed_to_add_document), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    @Override
    public void drop(int from, int to) {
        // The Library list cannot be reordered (LibraryFragment.canReorder), so a drop moves nothing
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Negative positions and positions beyond the list size produce no view.
        if (position > libraryFragment.viewModel.documents.size() || position < 0)
        {
            return null;
        }

        // Only view type 0 is rendered; any other type returns null.
        int viewType = getItemViewType(position);
        DocumentListFragment.DocumentViewHolder holder;
        switch (viewType)
        {
            case 0:
                // This fresh holder is used only when a row is inflated. For a recycled row it is
                // replaced by the holder stored in the view's tag.
                holder = new LibraryDocumentViewHolder(this);
                Document document = (Document) getItem(position);
                if (convertView == null)
                {
                    convertView = libraryFragment.getActivity().getLayoutInflater().inflate(R.layout.documents_list_item_twoline, parent, false);

                    holder.nameText = convertView.findViewById(android.R.id.text1);
                    holder.sizeText = convertView.findViewById(android.R.id.text2);
                    holder.thumbnail = convertView.findViewById(R.id.buildenv_doccell_image);
                    holder.metaIcon = convertView.findViewById(R.id.document_list_rightside_meta);
                    holder.progressBar = convertView.findViewById(R.id.buildenv_doccell_progressspinner);

                    // Storing the holder in the tag lets recycled rows skip the findViewById
                    // lookups.
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (DocumentListFragment.DocumentViewHolder) convertView.getTag();
                }

                String docName = document.getName();
                // Cuts at the first dot, so "Lease.final.pdf" shows as "Lease", and a name with no
                // dot, such as "Contract", is shown whole.
                int ind = docName.contains(".") ? docName.indexOf(".") : docName.length();
                docName = docName.substring(0, ind);
                holder.nameText.setText(docName);

                holder.sizeText.setText(Document.describeSize(document.getDataSize()));

                // The pair's first value is used as the drawable resource and its second as the
                // string resource for the content description.
                holder.thumbnail.setImageResource(getThumbnailResources(document.getMimeType()).first);
                holder.thumbnail.setContentDescription(libraryFragment.getString(getThumbnailResources(document.getMimeType()).second));

                // Set the background for the cell
                convertView.setBackgroundResource(R.drawable.selectable_document_list_background);

                // In LibraryListActivity the preview icon is hidden. Elsewhere the icon opens a
                // preview when tapped.
                if (libraryFragment.getActivity() instanceof LibraryListActivity) {
                    holder.metaIcon.setVisibility(View.GONE);
                } else {
                    // The lambda captures this call's position, and the listener is set again on
                    // every bind, so a recycled row's icon previews the document it shows now.
                    ViewUtilsKt.setOnTapListener(holder.metaIcon, 1000L, tappedView -> openPreview(position, tappedView));
                }

                // Associate document with holder item and attempt to load the thumbnail
                holder.bind(document);
                break;

            default:
                return null;
        }

        return convertView;
    }
}
