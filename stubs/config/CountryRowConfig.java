// Stand-in for the country picker library's row settings, which the library's generated row models
// import as config.CountryRowConfig (the hbb20 country picker, which no registry serves): how a
// country row shows its flag and calling code.
package config;

import com.hbb20.countrypicker.recyclerview.CountryRow;

public class CountryRowConfig {
    private final CountryRow.FlagStyle flagStyle;
    private final boolean showPhoneCode;

    public CountryRowConfig(CountryRow.FlagStyle flagStyle, boolean showPhoneCode) {
        this.flagStyle = flagStyle;
        this.showPhoneCode = showPhoneCode;
    }

    public CountryRow.FlagStyle getFlagStyle() {
        return flagStyle;
    }

    public boolean getShowPhoneCode() {
        return showPhoneCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CountryRowConfig && ((CountryRowConfig) o).flagStyle == flagStyle
                && ((CountryRowConfig) o).showPhoneCode == showPhoneCode;
    }

    @Override
    public int hashCode() {
        return flagStyle.hashCode() * 31 + (showPhoneCode ? 1 : 0);
    }
}
