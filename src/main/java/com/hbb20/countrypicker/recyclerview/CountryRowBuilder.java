/*
 * Fluent setters for a country row model: each call sets one property (country, click callback, id
 * or row config) and returns the builder.
 */
package com.hbb20.countrypicker.recyclerview;

import config.CountryRowConfig;
import kotlin.Unit;
import model.Country;
import kotlin.jvm.functions.Function1;

public interface CountryRowBuilder {
    CountryRowBuilder country(Country country);

    CountryRowBuilder countryClickListener(Function1<? super Country, Unit> countryClickListener);

    CountryRowBuilder id(CharSequence charSequence);

    CountryRowBuilder rowConfig(CountryRowConfig countryRowConfig);
}
