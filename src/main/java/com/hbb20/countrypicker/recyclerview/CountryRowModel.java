/*
 * Describes one country row for an Epoxy list. It stores the country, row config and click
 * callback, builds a CountryRow in code, and copies the stored values onto that view when bound.
 * Country and rowConfig must be set before addTo. On a rebind, only values that differ from the
 * previous model are pushed to the view.
 */
package com.hbb20.countrypicker.recyclerview;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import config.CountryRowConfig;
import kotlin.Unit;
import model.Country;

import java.util.BitSet;

import kotlin.jvm.functions.Function1;

public class CountryRowModel extends EpoxyModel<CountryRow> implements GeneratedModel<CountryRow>, CountryRowBuilder {
    private Country country;
    private Function1<? super Country, Unit> countryClickListener;
    /**
     * Bit 0 records that country was set and bit 1 that rowConfig was set, and addTo reads both.
     * The click listener is optional and sets no bit.
     */
    private final BitSet initializedFields = new BitSet(3);
    private CountryRowConfig rowConfig;

    @Override
    public void bind(CountryRow countryRow) {
        super.bind(countryRow);
        countryRow.setCountry(this.country);
        countryRow.setRowConfig(this.rowConfig);
        countryRow.setCountryClickListener(this.countryClickListener);
    }

    @Override
    public void bind(CountryRow countryRow, EpoxyModel previousModel) {
        if (!(previousModel instanceof CountryRowModel)) {
            bind(countryRow);
            return;
        }
        CountryRowModel countryRowModel = (CountryRowModel) previousModel;
        super.bind(countryRow);
        Country country = this.country;
        // Country and row config are compared null-safely with equals and pushed only when they
        // differ, which avoids redundant view updates when the same row is rebound.
        if (country == null ? countryRowModel.country != null : !country.equals(countryRowModel.country)) {
            countryRow.setCountry(this.country);
        }
        CountryRowConfig countryRowConfig = this.rowConfig;
        if (countryRowConfig == null ? countryRowModel.rowConfig != null : !countryRowConfig.equals(countryRowModel.rowConfig)) {
            countryRow.setRowConfig(this.rowConfig);
        }
        // The listener is compared only by whether it is null, matching how equals and hashCode
        // treat it.
        if ((this.countryClickListener == null) != (countryRowModel.countryClickListener == null)) {
            countryRow.setCountryClickListener(this.countryClickListener);
        }
    }

    @Override
    public CountryRow buildView(ViewGroup viewGroup) {
        CountryRow countryRow = new CountryRow(viewGroup.getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row fills the parent's
        // width.
        countryRow.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return countryRow;
    }

    @Override
    public CountryRowModel countryClickListener(Function1<? super Country, Unit> countryClickListener) {
        // onMutation lets Epoxy check for a change made after the model was added, and it runs
        // before the field changes.
        onMutation();
        this.countryClickListener = countryClickListener;
        return this;
    }

    @Override
    public CountryRowModel country(Country country) {
        // Null is rejected with IllegalArgumentException before any state changes; otherwise bit 0
        // is set, so addTo accepts the model.
        if (country != null) {
            this.initializedFields.set(0);
            onMutation();
            this.country = country;
            return this;
        }
        throw new IllegalArgumentException("country cannot be null");
    }

    @Override
    public void handlePostBind(CountryRow countryRow, int i) {
        // afterPropsSet is called only after the check that the model did not change during bind
        // has passed.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
        countryRow.afterPropsSet();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, CountryRow countryRow, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public CountryRowModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CountryRowModel id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public CountryRowModel rowConfig(CountryRowConfig countryRowConfig) {
        if (countryRowConfig != null) {
            this.initializedFields.set(1);
            onMutation();
            this.rowConfig = countryRowConfig;
            return this;
        }
        throw new IllegalArgumentException("rowConfig cannot be null");
    }

    @Override
    public void unbind(CountryRow countryRow) {
        super.unbind(countryRow);
        // Clears the callback on unbind so a recycled view does not keep the old listener.
        countryRow.setCountryClickListener(null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CountryRowModel) || !super.equals(obj)) {
            return false;
        }
        CountryRowModel countryRowModel = (CountryRowModel) obj;
        countryRowModel.getClass();
        Country country = this.country;
        if (country == null ? countryRowModel.country != null : !country.equals(countryRowModel.country)) {
            return false;
        }
        CountryRowConfig countryRowConfig = this.rowConfig;
        // Equality mirrors bind: country and config are compared with equals and the listener only
        // by whether it is null, so models with different non-null listeners count as equal.
        if (countryRowConfig == null ? countryRowModel.rowConfig == null : countryRowConfig.equals(countryRowModel.rowConfig)) {
            return (this.countryClickListener == null) == (countryRowModel.countryClickListener == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the country, the config, and 1 or 0 for whether a listener is
        // present, consistent with equals.
        int hashCode = super.hashCode() * 28629151;
        Country country = this.country;
        int hashCode2 = (hashCode + (country != null ? country.hashCode() : 0)) * 31;
        CountryRowConfig countryRowConfig = this.rowConfig;
        return (hashCode2 + (countryRowConfig != null ? countryRowConfig.hashCode() : 0)) * 31 + (this.countryClickListener != null ? 1 : 0);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        // Both required values are checked after the model is added and debug validation runs; a
        // missing country or row config throws IllegalStateException.
        if (!this.initializedFields.get(0)) {
            throw new IllegalStateException("A value is required for setCountry");
        }
        if (!this.initializedFields.get(1)) {
            throw new IllegalStateException("A value is required for setRowConfig");
        }
    }

    @Override
    protected int getDefaultLayout() {
        // Views come from buildView, not a layout resource, so any request for a layout id is
        // refused.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int i, int i2, int i3) {
        // Returns the first argument, the total span count, so the row spans a full grid line.
        return i;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public String toString() {
        return "CountryRowModel_{country_CPCountry=" + this.country + ", rowConfig_CPRowConfig=" + this.rowConfig + "}" + super.toString();
    }
}
