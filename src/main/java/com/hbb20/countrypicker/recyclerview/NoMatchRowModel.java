/*
 * Epoxy model for the row shown when nothing matches, holding one required text. It builds a
 * NoMatchRow in code and sets the text on bind, skipping the set on a rebind with the same text.
 * It refuses to be added to a controller before the text is given.
 */
package com.hbb20.countrypicker.recyclerview;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class NoMatchRowModel extends EpoxyModel<NoMatchRow> implements GeneratedModel<NoMatchRow>, NoMatchRowBuilder {
    /**
     * One bit, set by noMatchAckText, tells addTo that the required text was supplied.
     */
    private final BitSet initializedFields = new BitSet(1);
    private String noMatchAckText;

    @Override
    public void bind(NoMatchRow noMatchRow) {
        super.bind(noMatchRow);
        noMatchRow.setNoMatchAckText(this.noMatchAckText);
    }

    @Override
    public void bind(NoMatchRow noMatchRow, EpoxyModel previousModel) {
        if (!(previousModel instanceof NoMatchRowModel)) {
            bind(noMatchRow);
            return;
        }
        NoMatchRowModel noMatchRowModel = (NoMatchRowModel) previousModel;
        super.bind(noMatchRow);
        String str = this.noMatchAckText;
        String str2 = noMatchRowModel.noMatchAckText;
        // The view is updated only when the text differs from the previous model's, including a
        // change to or from null.
        if (str == null ? str2 != null : !str.equals(str2)) {
            noMatchRow.setNoMatchAckText(this.noMatchAckText);
        }
    }

    @Override
    public NoMatchRow buildView(ViewGroup viewGroup) {
        NoMatchRow noMatchRow = new NoMatchRow(viewGroup.getContext());
        noMatchRow.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return noMatchRow;
    }

    @Override
    public void handlePostBind(NoMatchRow noMatchRow, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
        // afterPropsSet runs only after the check that bind left the model unchanged.
        noMatchRow.afterPropsSet();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, NoMatchRow noMatchRow, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public NoMatchRowModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public NoMatchRowModel id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public NoMatchRowModel noMatchAckText(String str) {
        // Null throws IllegalArgumentException before any state changes; a valid text sets bit 0
        // and calls onMutation before it is stored.
        if (str != null) {
            this.initializedFields.set(0);
            onMutation();
            this.noMatchAckText = str;
            return this;
        }
        throw new IllegalArgumentException("noMatchAckText cannot be null");
    }

    @Override
    public void unbind(NoMatchRow noMatchRow) {
        super.unbind(noMatchRow);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NoMatchRowModel) || !super.equals(obj)) {
            return false;
        }
        NoMatchRowModel noMatchRowModel = (NoMatchRowModel) obj;
        noMatchRowModel.getClass();
        String str = this.noMatchAckText;
        // Two models with equal base state are equal when their texts match, or when neither has a
        // text.
        return str == null ? noMatchRowModel.noMatchAckText == null : str.equals(noMatchRowModel.noMatchAckText);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 28629151;
        String str = this.noMatchAckText;
        // Adds the text's hash, or 0 when unset, to the scaled base hash, consistent with equals.
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        // Checked after adding and debug validation; a missing text throws IllegalStateException.
        if (!this.initializedFields.get(0)) {
            throw new IllegalStateException("A value is required for setNoMatchAckText");
        }
    }

    @Override
    protected int getDefaultLayout() {
        // Views come from buildView, so there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int i, int i2, int i3) {
        // Returns the total span count passed first, so the row fills a whole grid line.
        return i;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public String toString() {
        return "NoMatchRowModel_{noMatchAckText_String=" + this.noMatchAckText + "}" + super.toString();
    }
}
