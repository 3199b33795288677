/*
 * Holds a disclosure's JSON object for Gson. It covers company contact and copy-fee details, flags
 * for enabling e-signing and requiring agreement, the agreement text, a language code and PDF id,
 * and the routes, address and consequences of withdrawal. Every value, flags and costs included,
 * is a string taken or sent as is. Two fields, accountEsignId and esignAgreement, each have a
 * second accessor pair that differs only in capitalization, and both pairs share the one field.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The electronic record and signature disclosure of an account, or of a recipient of an envelope, in the eSignature REST API.
 */
public class ConsumerDisclosure {
  /**
   * Every field starts null; with a Gson built without serializeNulls, null fields are left out of
   * the output, so only fields that were set or received reach the JSON.
   */
  @SerializedName("accountEsignId")
  private String accountEsignId = null;

  /**
   * The key keeps the upper-case CD exactly as annotated; Gson matches keys case-sensitively, so a
   * differently spelled key in the JSON would leave this field null.
   */
  @SerializedName("allowCDWithdraw")
  private String allowCDWithdraw = null;

  @SerializedName("changeEmail")
  private String changeEmail = null;

  @SerializedName("changeEmailOther")
  private String changeEmailOther = null;

  @SerializedName("companyName")
  private String companyName = null;

  @SerializedName("companyPhone")
  private String companyPhone = null;

  /**
   * The cost is kept as text and nothing parses it, so "0.25" and ".25" are kept and sent as
   * different strings.
   */
  @SerializedName("copyCostPerPage")
  private String copyCostPerPage = null;

  @SerializedName("copyFeeCollectionMethod")
  private String copyFeeCollectionMethod = null;

  @SerializedName("copyRequestEmail")
  private String copyRequestEmail = null;

  @SerializedName("custom")
  private String custom = null;

  /**
   * Flags here are strings, not booleans. When written they become JSON strings such as "true",
   * not JSON booleans, and a caller testing them needs its own parse, such as
   * Boolean.parseBoolean, which treats anything but "true" in any case as false.
   */
  @SerializedName("enableEsign")
  private String enableEsign = null;

  @SerializedName("esignAgreement")
  private String esignAgreement = null;

  @SerializedName("esignText")
  private String esignText = null;

  /**
   * The language code is stored unchecked; any text is accepted and sent as is.
   */
  @SerializedName("languageCode")
  private String languageCode = null;

  @SerializedName("mustAgreeToEsign")
  private String mustAgreeToEsign = null;

  @SerializedName("pdfId")
  private String pdfId = null;

  @SerializedName("useConsumerDisclosureWithinAccount")
  private String useConsumerDisclosureWithinAccount = null;

  /**
   * The withdrawal address is split across line, city, state and postal-code fields with no
   * combined form, and each part is set and sent on its own.
   */
  @SerializedName("withdrawAddressLine1")
  private String withdrawAddressLine1 = null;

  @SerializedName("withdrawAddressLine2")
  private String withdrawAddressLine2 = null;

  /**
   * The withdrawByEmail, withdrawByMail and withdrawByPhone flags are independent strings; nothing
   * here ties them to the matching withdrawEmail or withdrawPhone values.
   */
  @SerializedName("withdrawByEmail")
  private String withdrawByEmail = null;

  @SerializedName("withdrawByMail")
  private String withdrawByMail = null;

  @SerializedName("withdrawByPhone")
  private String withdrawByPhone = null;

  @SerializedName("withdrawCity")
  private String withdrawCity = null;

  @SerializedName("withdrawConsequences")
  private String withdrawConsequences = null;

  @SerializedName("withdrawEmail")
  private String withdrawEmail = null;

  @SerializedName("withdrawOther")
  private String withdrawOther = null;

  @SerializedName("withdrawPhone")
  private String withdrawPhone = null;

  @SerializedName("withdrawPostalCode")
  private String withdrawPostalCode = null;

  @SerializedName("withdrawState")
  private String withdrawState = null;

  /**
   * Accessors only pass values through; Gson fills and reads the fields directly, so these methods
   * matter only to application code.
   */
  public String getAccountEsignId() {
    return accountEsignId;
  }

  public void setAccountEsignId(String accountEsignId) {
    this.accountEsignId = accountEsignId;
  }

  /**
   * This alias, with capital S, returns the same accountEsignId field; a value set through either
   * spelling is seen by both, and the JSON key stays accountEsignId.
   */
  public String getAccountESignId() {
    return accountEsignId;
  }

  public void setAccountESignId(String accountEsignId) {
    this.accountEsignId = accountEsignId;
  }

  public String getAllowCDWithdraw() {
    return allowCDWithdraw;
  }

  public void setAllowCDWithdraw(String allowCDWithdraw) {
    this.allowCDWithdraw = allowCDWithdraw;
  }

  public String getChangeEmail() {
    return changeEmail;
  }

  public void setChangeEmail(String changeEmail) {
    this.changeEmail = changeEmail;
  }

  public String getChangeEmailOther() {
    return changeEmailOther;
  }

  public void setChangeEmailOther(String changeEmailOther) {
    this.changeEmailOther = changeEmailOther;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getCompanyPhone() {
    return companyPhone;
  }

  public void setCompanyPhone(String companyPhone) {
    this.companyPhone = companyPhone;
  }

  public String getCopyCostPerPage() {
    return copyCostPerPage;
  }

  public void setCopyCostPerPage(String copyCostPerPage) {
    this.copyCostPerPage = copyCostPerPage;
  }

  public String getCopyFeeCollectionMethod() {
    return copyFeeCollectionMethod;
  }

  public void setCopyFeeCollectionMethod(String copyFeeCollectionMethod) {
    this.copyFeeCollectionMethod = copyFeeCollectionMethod;
  }

  public String getCopyRequestEmail() {
    return copyRequestEmail;
  }

  public void setCopyRequestEmail(String copyRequestEmail) {
    this.copyRequestEmail = copyRequestEmail;
  }

  public String getCustom() {
    return custom;
  }

  public void setCustom(String custom) {
    this.custom = custom;
  }

  public String getEnableEsign() {
    return enableEsign;
  }

  public void setEnableEsign(String enableEsign) {
    this.enableEsign = enableEsign;
  }

  public String getEsignAgreement() {
    return esignAgreement;
  }

  public void setEsignAgreement(String esignAgreement) {
    this.esignAgreement = esignAgreement;
  }

  /**
   * Capitalized alias of getEsignAgreement and setEsignAgreement; both pairs share esignAgreement,
   * so there is one value and one JSON key.
   */
  public String getESignAgreement() {
    return esignAgreement;
  }

  public void setESignAgreement(String esignAgreement) {
    this.esignAgreement = esignAgreement;
  }

  public String getEsignText() {
    return esignText;
  }

  public void setEsignText(String esignText) {
    this.esignText = esignText;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public String getMustAgreeToEsign() {
    return mustAgreeToEsign;
  }

  public void setMustAgreeToEsign(String mustAgreeToEsign) {
    this.mustAgreeToEsign = mustAgreeToEsign;
  }

  public String getPdfId() {
    return pdfId;
  }

  public void setPdfId(String pdfId) {
    this.pdfId = pdfId;
  }

  public String getUseConsumerDisclosureWithinAccount() {
    return useConsumerDisclosureWithinAccount;
  }

  public void setUseConsumerDisclosureWithinAccount(String useConsumerDisclosureWithinAccount) {
    this.useConsumerDisclosureWithinAccount = useConsumerDisclosureWithinAccount;
  }

  public String getWithdrawAddressLine1() {
    return withdrawAddressLine1;
  }

  public void setWithdrawAddressLine1(String withdrawAddressLine1) {
    this.withdrawAddressLine1 = withdrawAddressLine1;
  }

  public String getWithdrawAddressLine2() {
    return withdrawAddressLine2;
  }

  public void setWithdrawAddressLine2(String withdrawAddressLine2) {
    this.withdrawAddressLine2 = withdrawAddressLine2;
  }

  public String getWithdrawByEmail() {
    return withdrawByEmail;
  }

  public void setWithdrawByEmail(String withdrawByEmail) {
    this.withdrawByEmail = withdrawByEmail;
  }

  public String getWithdrawByMail() {
    return withdrawByMail;
  }

  public void setWithdrawByMail(String withdrawByMail) {
    this.withdrawByMail = withdrawByMail;
  }

  public String getWithdrawByPhone() {
    return withdrawByPhone;
  }

  public void setWithdrawByPhone(String withdrawByPhone) {
    this.withdrawByPhone = withdrawByPhone;
  }

  public String getWithdrawCity() {
    return withdrawCity;
  }

  public void setWithdrawCity(String withdrawCity) {
    this.withdrawCity = withdrawCity;
  }

  public String getWithdrawConsequences() {
    return withdrawConsequences;
  }

  public void setWithdrawConsequences(String withdrawConsequences) {
    this.withdrawConsequences = withdrawConsequences;
  }

  public String getWithdrawEmail() {
    return withdrawEmail;
  }

  public void setWithdrawEmail(String withdrawEmail) {
    this.withdrawEmail = withdrawEmail;
  }

  public String getWithdrawOther() {
    return withdrawOther;
  }

  public void setWithdrawOther(String withdrawOther) {
    this.withdrawOther = withdrawOther;
  }

  public String getWithdrawPhone() {
    return withdrawPhone;
  }

  public void setWithdrawPhone(String withdrawPhone) {
    this.withdrawPhone = withdrawPhone;
  }

  public String getWithdrawPostalCode() {
    return withdrawPostalCode;
  }

  public void setWithdrawPostalCode(String withdrawPostalCode) {
    this.withdrawPostalCode = withdrawPostalCode;
  }

  public String getWithdrawState() {
    return withdrawState;
  }

  public void setWithdrawState(String withdrawState) {
    this.withdrawState = withdrawState;
  }
}
