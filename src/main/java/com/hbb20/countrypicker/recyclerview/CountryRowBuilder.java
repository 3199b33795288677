package com.hbb20.countrypicker.recyclerview;

import config.CountryRowConfig;
import im.y_2;
import model.Country;
import um.l_2;

/**
 * Setters for a country row; each returns a builder so calls chain.
 */
public interface CountryRowBuilder {
    CountryRowBuilder country(Country country);

    CountryRowBuilder countryClickListener(l_2<? super Country, y_2> countryClickListener);

    CountryRowBuilder id(CharSequence charSequence);

    CountryRowBuilder rowConfig(CountryRowConfig countryRowConfig);
}
