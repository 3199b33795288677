// Stand-in for the country picker library's row view com.hbb20.countrypicker.recyclerview.CountryRow
// (the hbb20 country picker, which no registry serves; the tree holds its generated Epoxy model): a
// text row with the country's name, which reports a tap to its click listener.
package com.hbb20.countrypicker.recyclerview;

import android.content.Context;
import android.widget.TextView;

import config.CountryRowConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import model.Country;

public class CountryRow extends TextView {
    public enum FlagStyle {
        NONE, EMOJI, IMAGE
    }

    private Country country;
    private CountryRowConfig rowConfig;
    private Function1<? super Country, Unit> countryClickListener;

    public CountryRow(Context context) {
        super(context);
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setRowConfig(CountryRowConfig rowConfig) {
        this.rowConfig = rowConfig;
    }

    public void setCountryClickListener(Function1<? super Country, Unit> countryClickListener) {
        this.countryClickListener = countryClickListener;
    }

    /** Shows the country once all properties are set. */
    public void afterPropsSet() {
        setText(country == null ? "" : country.getName());
        setOnClickListener(countryClickListener == null ? null : v -> countryClickListener.invoke(country));
    }
}
