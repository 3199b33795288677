/*
 * Holds the account settings as plain Gson-mapped fields, one per JSON key, each with a getter and
 * setter that read or write just that field with no checking or conversion. Every field starts
 * null, so a key absent from the parsed JSON stays null, and a freshly built object holds no
 * setting until a setter runs. All eleven values are kept as strings, so a JSON boolean true is
 * read as the text "true".
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account settings of the eSignature REST API (accounts/{accountId}/settings) that the SDK reads
 * and writes: offline and mobile signing, supplemental documents and the date format.
 */
public class AccountSettingsInformation {
  /**
   * Gson matches the JSON key in SerializedName, not the Java field name, so renaming this field
   * leaves the wire name unchanged; the same holds for every field below.
   */
  @SerializedName("allowOfflineSigning")
  private String allowOfflineSigning = null;

  @SerializedName("recipientsCanSignOffline")
  private String recipientsCanSignOffline = null;

  @SerializedName("canSignOnMobile")
  private String canSignOnMobile = null;

  @SerializedName("inSessionEnabled")
  private String inSessionEnabled = null;

  @SerializedName("signInEachLocation")
  private String signInEachLocation = null;

  @SerializedName("supplementalDocsMustView")
  private String supplementalDocsMustView = null;

  @SerializedName("supplementalDocsMustAccept")
  private String supplementalDocsMustAccept = null;

  @SerializedName("supplementalDocsMustRead")
  private String supplementalDocsMustRead = null;

  /**
   * The date settings are three separate strings; nothing here combines or checks format,
   * delimiter and order against each other.
   */
  @SerializedName("dateFormat")
  private String dateFormat = null;

  @SerializedName("dateFormatDelimiter")
  private String dateFormatDelimiter = null;

  @SerializedName("dateFormatOrder")
  private String dateFormatOrder = null;

  /**
   * Returns null when the key was absent or no setter ran, so calling a method on the result needs
   * a null check first.
   */
  public String getAllowOfflineSigning() {
    return allowOfflineSigning;
  }

  /**
   * Stores the string as given, null included; with Gson's default settings a null field is left
   * out of the serialized JSON rather than written as null.
   */
  public void setAllowOfflineSigning(String allowOfflineSigning) {
    this.allowOfflineSigning = allowOfflineSigning;
  }

  public String getRecipientsCanSignOffline() {
    return recipientsCanSignOffline;
  }

  public void setRecipientsCanSignOffline(String recipientsCanSignOffline) {
    this.recipientsCanSignOffline = recipientsCanSignOffline;
  }

  public String getCanSignOnMobile() {
    return canSignOnMobile;
  }

  public void setCanSignOnMobile(String canSignOnMobile) {
    this.canSignOnMobile = canSignOnMobile;
  }

  public String getInSessionEnabled() {
    return inSessionEnabled;
  }

  public void setInSessionEnabled(String inSessionEnabled) {
    this.inSessionEnabled = inSessionEnabled;
  }

  public String getSignInEachLocation() {
    return signInEachLocation;
  }

  public void setSignInEachLocation(String signInEachLocation) {
    this.signInEachLocation = signInEachLocation;
  }

  public String getSupplementalDocsMustView() {
    return supplementalDocsMustView;
  }

  public void setSupplementalDocsMustView(String supplementalDocsMustView) {
    this.supplementalDocsMustView = supplementalDocsMustView;
  }

  public String getSupplementalDocsMustAccept() {
    return supplementalDocsMustAccept;
  }

  public void setSupplementalDocsMustAccept(String supplementalDocsMustAccept) {
    this.supplementalDocsMustAccept = supplementalDocsMustAccept;
  }

  public String getSupplementalDocsMustRead() {
    return supplementalDocsMustRead;
  }

  public void setSupplementalDocsMustRead(String supplementalDocsMustRead) {
    this.supplementalDocsMustRead = supplementalDocsMustRead;
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public String getDateFormatDelimiter() {
    return dateFormatDelimiter;
  }

  public void setDateFormatDelimiter(String dateFormatDelimiter) {
    this.dateFormatDelimiter = dateFormatDelimiter;
  }

  public String getDateFormatOrder() {
    return dateFormatOrder;
  }

  public void setDateFormatOrder(String dateFormatOrder) {
    this.dateFormatOrder = dateFormatOrder;
  }
}
