/*
 * Formats an amount in a given ISO currency, choosing from the currency code the locale that sets
 * the symbol and separators.
 */
package app.envelope;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyFormatter {
    /**
     * For example, ("usd", 12.5f, true, any locale) formats with Locale.US as "$12.50" and appends
     * " USD". An unknown code makes Currency.getInstance throw IllegalArgumentException.
     */
    public static String formatCurrency(String code, float number, boolean validFormat, Locale defaultLocale) {
        Locale cLoc = getCurrencyLocale(code, defaultLocale);
        NumberFormat format = NumberFormat.getCurrencyInstance(cLoc);
        format.setCurrency(Currency.getInstance(code.toUpperCase(Locale.US)));
        StringBuilder currencyValue = new StringBuilder(format.format(number));
        if (validFormat) {
            currencyValue.append(" ").append(code.toUpperCase());
        }
        return currencyValue.toString();
    }

    /**
     * AUD and EUR keep defaultLocale when its country already uses that currency; every other
     * code, known or not, maps to a fixed locale, with Locale.US as the fallback.
     */
    public static Locale getCurrencyLocale(String code, Locale defaultLocale) {
        switch (code.toUpperCase()) {
            case "AUD":
                if (Currency.getInstance(defaultLocale).getCurrencyCode().equalsIgnoreCase("AUD")) {
                    return defaultLocale;
                } else {
                    return new Locale("en", "AU");
                }
            case "CAD":
                return Locale.CANADA;
            case "EUR":
                if (Currency.getInstance(defaultLocale).getCurrencyCode().equalsIgnoreCase("EUR")) {
                    return defaultLocale;
                } else {
                    return new Locale("fr", "FR");
                }
            case "GBP":
                return Locale.UK;
            case "USD":
                return Locale.US;
        }
        return Locale.US;
    }
}
