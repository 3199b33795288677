package com.dalvoza.ink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.core.ui.view.DSExposedDropDownMenuV2WithCustomAdapter;

import ui.snackbar.LabelProvider;

import java.util.List;

/**
 *  The default selection dialog adapter for country and state selection UI
 */
public abstract class CountryStateSpinnerAdapter<T extends LabelProvider<T>> extends DSExposedDropDownMenuV2WithCustomAdapter.SelectionAdapter<T> {
    /**
     * Kept so every row can be inflated from the adapter's own context.
     */
    private final LayoutInflater inflater;

    /**
     * The items to display
     */
    protected final List<? extends LabelProvider<T>> items;

    /**
     * Hands the same list object to the superclass and to items, with no copy made here.
     */
    public CountryStateSpinnerAdapter(Context context, List<T> items) {
        super(context, items, 0);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(int position, View view, ViewGroup container) {
        // A new row is inflated on every call and the passed-in view is never reused. With false,
        // the row is not attached to container, which only supplies layout params.
        view = inflater.inflate(R.layout.country_state_spinner_item_row, container, false);
        TextView textView = view.findViewById(R.id.location_text_view);
        ImageView check = view.findViewById(R.id.location_selected_image_view);

        // position must be a valid index into items.
        textView.setText(items.get(position).getLabel());
        // Only the row at the selected position shows the check mark. GONE, rather than INVISIBLE,
        // means the hidden mark takes no space.
        int type = position == getSelectedPosition() ? View.VISIBLE : View.GONE;
        check.setVisibility(type);

        return view;
    }
}
