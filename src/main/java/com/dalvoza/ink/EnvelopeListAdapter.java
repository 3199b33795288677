/*
 * Feeds a list of envelopes into rows inflated from the documents list layout and recycled through
 * a ViewHolder. Each row is filled by DocumentsListFragment.bindEnvelopeRow with the adapter's
 * user and context.
 */
package com.dalvoza.ink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;

import java.util.List;

/**
 * Lists the home screen's recent envelopes. Rows use the documents list layout and are bound by
 * DocumentsListFragment.bindEnvelopeRow; the home screen's tag makes it show the last update date.
 */
public class EnvelopeListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final User user;
    private final List<Envelope> envelopes;

    public EnvelopeListAdapter(Context context, User user, List<Envelope> envelopes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.user = user;
        this.envelopes = envelopes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return envelopes == null ? 0 : envelopes.size();
    }

    @Override
    public Envelope getItem(int position) {
        // No null or range check: the list only asks for positions below getCount.
        return envelopes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_documents_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.mydocs_list_item_icon);
            holder.title = convertView.findViewById(R.id.mydocs_list_item_title);
            holder.event = convertView.findViewById(R.id.mydocs_list_item_event);
            holder.date = convertView.findViewById(R.id.mydocs_list_item_date);
            holder.status = convertView.findViewById(R.id.mydocs_list_item_status);
            holder.downloadStateIcon = convertView.findViewById(R.id.mydocs_download_state_icon);
            // The holder is stored under its own tag key so it does not clash with the home-screen
            // tag set below.
            convertView.setTag(R.string.doc_list_fragment_vh_id, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.doc_list_fragment_vh_id);
        }
        // Set on every bind, including recycled views, so each row carries the home-screen marker
        // however it was made.
        convertView.setTag(R.string.home_fragment_item_id, "HomeFragment.View");
        DocumentsListFragment.bindEnvelopeRow(context, getItem(position), user,
                RecipientRowViews.create(convertView, holder.icon, holder.title, holder.event, holder.date, holder.status, holder.downloadStateIcon));
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView event;
        TextView date;
        TextView status;
        ImageView downloadStateIcon;
    }
}
