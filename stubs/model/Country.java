// Stand-in for the country picker library's country model, which the library's generated row
// models import as model.Country (the hbb20 country picker, which no registry serves): a country
// by its ISO 3166 code and name.
package model;

public class Country {
    private final String isoCode;
    private final String name;

    public Country(String isoCode, String name) {
        this.isoCode = isoCode;
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && ((Country) o).isoCode.equals(isoCode);
    }

    @Override
    public int hashCode() {
        return isoCode.hashCode();
    }
}
