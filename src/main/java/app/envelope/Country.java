/*
 * Country value with a code and a display name: equality and hashing use the code alone, while
 * ordering, label and toString use the name.
 */
package app.envelope;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

import ui.snackbar.LabelProvider;

/**
 * Domain model for countries.
 */
public class Country implements Comparable<Country>, LabelProvider<Country> {

    private String code;
    private String name;

    public Country(String code, String name) {
        this.code = code;
        // With no name given, the name comes from the platform's locale data in the current
        // default locale; for example, code "DE" gives "Germany" under an English default.
        if(name == null) {
            this.name =  new Locale("", this.code).getDisplayCountry(Locale.getDefault());
        }else{
            this.name = name;
        }
    }

    @Override
    public String getLabel() {
        return this.name != null ? this.name : "";
    }

    @Override
    public int compareTo(@NonNull Country country) {
        // Ordering is by name and equality is by code, so two countries with the same code but
        // different names are equal yet compare unequal.
        int result = this.getName().compareTo(country.getName());
        if (result == 0) {
            result = this.getName().compareTo(country.getName());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        if (this == o) return true;
        Country country = (Country) o;
        return Objects.equals(getCode(), country.getCode());
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    @NonNull
    @Override
    public String toString() {
        return this.getName();
    }
}
