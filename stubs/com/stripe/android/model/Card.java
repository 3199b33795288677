// Stand-in for com.stripe.android.model.Card (Stripe's card model in the form that the payment screens use:
// Card(number, expMonth, expYear, cvc), validateCard(), getters). No registry here serves that form. It only
// checks the card data locally; charging stays with the signing server's payment gateway.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    public static final String AMERICAN_EXPRESS = "American Express";
    public static final String DISCOVER = "Discover";
    public static final String JCB = "JCB";
    public static final String DINERS_CLUB = "Diners Club";
    public static final String VISA = "Visa";
    public static final String MASTERCARD = "MasterCard";
    public static final String UNKNOWN = "Unknown";

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;
    private String addressLine1;
    private String addressLine2;
    private String addressCity;
    private String addressState;
    private String addressZip;
    private String addressCountry;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    /** Number (Luhn), expiry (not past) and security code (3 digits, 4 for American Express). */
    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("\\d+")) {
            return false;
        }
        return AMERICAN_EXPRESS.equals(getType()) ? cvc.length() == 4 : cvc.length() == 3;
    }

    /** The card brand, from the number's leading digits. */
    public String getType() {
        if (number == null || number.isEmpty()) {
            return UNKNOWN;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AMERICAN_EXPRESS;
        }
        if (number.startsWith("60") || number.startsWith("62") || number.startsWith("64") || number.startsWith("65")) {
            return DISCOVER;
        }
        if (number.startsWith("35")) {
            return JCB;
        }
        if (number.startsWith("300") || number.startsWith("301") || number.startsWith("302")
                || number.startsWith("303") || number.startsWith("304") || number.startsWith("305")
                || number.startsWith("309") || number.startsWith("36") || number.startsWith("38")
                || number.startsWith("39")) {
            return DINERS_CLUB;
        }
        if (number.startsWith("4")) {
            return VISA;
        }
        if (number.startsWith("2") || number.startsWith("5")) {
            return MASTERCARD;
        }
        return UNKNOWN;
    }

    public String getLast4() {
        if (number == null || number.length() < 4) {
            return number;
        }
        return number.substring(number.length() - 4);
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCVC() {
        return cvc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }
}
