/*
 * Wraps the search_history_fragment layout: a NestedScrollView root holding a clear button, a
 * RecyclerView and a title. inflate() inflates unattached, optionally adds the view to parent, and
 * calls bind(). bind() looks up the three children by id and fails on the first missing one, and
 * getRoot() returns the scroll view.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SearchHistoryFragmentBinding {
    public final Button clearButton;
    public final RecyclerView recyclerView;
    private final NestedScrollView root;
    public final TextView titleView;

    private SearchHistoryFragmentBinding(NestedScrollView root, Button clearButton, RecyclerView recyclerView, TextView titleView) {
        this.root = root;
        this.clearButton = clearButton;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    public static SearchHistoryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. It must be non-null if attachToParent is true, since
        // addView is then called on it.
        View view = inflater.inflate(LayoutIds.search_history_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SearchHistoryFragmentBinding bind(View view) {
        // Order is clear button, recycler view, title, and id always holds the last id tried. If
        // the recycler view is absent, the message names search_history_recycler_view and the
        // title is never searched.
        int id = ViewIds.search_history_clear;
        Button clearButton = (Button) ViewBindings.findChildViewById(view, id);
        if (clearButton != null) {
            id = ViewIds.search_history_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ViewIds.search_history_title;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleView != null) {
                    // The root is cast to NestedScrollView; another root type throws
                    // ClassCastException.
                    return new SearchHistoryFragmentBinding((NestedScrollView) view, clearButton, recyclerView, titleView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public NestedScrollView getRoot() { return this.root; }
}
