/*
 * Epoxy model for a divider row that carries no data. It builds a DividerRow in code that fills
 * the parent's width, and otherwise runs only Epoxy's base binding, validation and id handling.
 * With no properties, any two DividerRowModels that are equal at the base level are equal, and
 * hashing uses only the base hash.
 */
package com.hbb20.countrypicker.recyclerview;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class DividerRowModel extends EpoxyModel<DividerRow> implements GeneratedModel<DividerRow>, DividerRowBuilder {
    @Override
    public void bind(DividerRow dividerRow) {
        super.bind(dividerRow);
    }

    @Override
    public void bind(DividerRow dividerRow, EpoxyModel previousModel) {
        // With no properties of its own, both branches only reach super.bind.
        if (!(previousModel instanceof DividerRowModel)) {
            bind(dividerRow);
        } else {
            super.bind(dividerRow);
        }
    }

    @Override
    public DividerRow buildView(ViewGroup viewGroup) {
        DividerRow dividerRow = new DividerRow(viewGroup.getContext());
        dividerRow.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return dividerRow;
    }

    @Override
    public void handlePostBind(DividerRow dividerRow, int i) {
        // Only verifies that the model did not change during the bind call.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DividerRow dividerRow, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public DividerRowModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public DividerRowModel id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public void unbind(DividerRow dividerRow) {
        super.unbind(dividerRow);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DividerRowModel) || !super.equals(obj)) {
            return false;
        }
        ((DividerRowModel) obj).getClass();
        // There are no fields to compare, so passing the base check is enough.
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 923521;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // There are no required values, so adding needs no checks beyond Epoxy's debug validation.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected int getDefaultLayout() {
        // Views come from buildView, so no layout resource id exists to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int i, int i2, int i3) {
        // Returns the total span count passed first, so the divider covers a whole grid line.
        return i;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public String toString() {
        return "DividerRowModel_{}" + super.toString();
    }
}
