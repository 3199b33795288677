/*
 * Carries the bank-account and payer details of a direct debit as plain string fields, each
 * written to and read from JSON by Gson under the key in its annotation. Equality, hashing and the
 * text form all cover the same twelve fields, so a field added to one should be added to all
 * three.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DirectDebitProcessorInformation {
    @SerializedName("bankBranchCode")
    private String bankBranchCode = null;

    @SerializedName("bankCheckDigit")
    private String bankCheckDigit = null;

    @SerializedName("bankCode")
    private String bankCode = null;

    @SerializedName("bankName")
    private String bankName = null;

    @SerializedName("bankTransferAccountName")
    private String bankTransferAccountName = null;

    @SerializedName("bankTransferAccountNumber")
    private String bankTransferAccountNumber = null;

    @SerializedName("bankTransferType")
    private String bankTransferType = null;

    @SerializedName("country")
    private String country = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("firstName")
    private String firstName = null;

    /**
     * The JSON key is "iBAN" while the field is iban; Gson goes by the annotation, so renaming the
     * field leaves the wire format unchanged.
     */
    @SerializedName("iBAN")
    private String iban = null;

    @SerializedName("lastName")
    private String lastName = null;

    /**
     * Shifts every line after the first four spaces right so multi-line values stay aligned inside
     * toString, e.g. "a\nb" becomes "a\n    b"; null prints as the text "null".
     */
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            return o.toString().replace("\n", "\n    ");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Always true; it is only reached as the last branch once every field has matched.
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals an
        // instance of this class, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DirectDebitProcessorInformation other = (DirectDebitProcessorInformation) o;
        // Stops at the first differing field and returns false; Objects.equals treats two null
        // fields as equal.
        return !Objects.equals(bankBranchCode, other.bankBranchCode) ? false : !Objects.equals(bankCheckDigit, other.bankCheckDigit) ? false : !Objects.equals(bankCode, other.bankCode) ? false : !Objects
                .equals(bankName, other.bankName) ? false
                        : !Objects.equals(bankTransferAccountName, other.bankTransferAccountName) ? false
                                : !Objects.equals(bankTransferAccountNumber, other.bankTransferAccountNumber) ? false
                                        : !Objects.equals(bankTransferType, other.bankTransferType) ? false : !Objects.equals(country, other.country) ? false
                                                : !Objects.equals(email, other.email) ? false : !Objects.equals(firstName, other.firstName) ? false : !Objects.equals(iban, other.iban) ? false
                                                        : !Objects.equals(lastName, other.lastName) ? false : result;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always get equal hash codes.
        return Objects.hash(bankBranchCode, bankCheckDigit, bankCode, bankName, bankTransferAccountName, bankTransferAccountNumber, bankTransferType, country, email, firstName, iban, lastName);
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, using the JSON name iBAN for the iban field.
        return "class DirectDebitProcessorInformation {\n" + "    bankBranchCode: " + indent(bankBranchCode) + "\n" + "    bankCheckDigit: " + indent(bankCheckDigit) + "\n"
                + "    bankCode: " + indent(bankCode) + "\n" + "    bankName: " + indent(bankName) + "\n" + "    bankTransferAccountName: " + indent(bankTransferAccountName) + "\n"
                + "    bankTransferAccountNumber: " + indent(bankTransferAccountNumber) + "\n" + "    bankTransferType: " + indent(bankTransferType) + "\n" + "    country: " + indent(country)
                + "\n" + "    email: " + indent(email) + "\n" + "    firstName: " + indent(firstName) + "\n" + "    iBAN: " + indent(iban) + "\n" + "    lastName: " + indent(lastName) + "\n}";
    }
}
