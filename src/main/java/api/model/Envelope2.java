/*
 * Holds one envelope as Gson reads it from JSON: raw status and timestamp strings, sender, custom
 * fields, a document list and a recipients object. Each field is null until parsed or set. Keys
 * missing from a reply, such as parts the request did not include, stay null, so readers must
 * check every nested object. Timestamps stay unparsed text. The recipients field has two pairs of
 * accessors that share it.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * An envelope of the eSignature REST API (accounts/{accountId}/envelopes/{envelopeId}): status, dates, sender and, as the include parameter asks, its documents, recipients and custom fields.
 */
public class Envelope2 {
  @SerializedName("brandId")
  private String brandId = null;

  /**
   * Timestamps are kept as the raw strings of the reply and are never parsed here. Comparing two
   * of them works only as text comparison, and formats are not checked.
   */
  @SerializedName("completedDateTime")
  private String completedDateTime = null;

  @SerializedName("createdDateTime")
  private String createdDateTime = null;

  /**
   * Null when the reply has no customFields key; otherwise Gson builds the nested object from it.
   */
  @SerializedName("customFields")
  private CustomFields customFields = null;

  @SerializedName("declinedDateTime")
  private String declinedDateTime = null;

  @SerializedName("deliveredDateTime")
  private String deliveredDateTime = null;

  /**
   * The JSON key envelopeDocuments is bound to the field documents, so getDocuments and
   * setDocuments read and write that key. A missing key leaves null, while an empty array gives an
   * empty list.
   */
  @SerializedName("envelopeDocuments")
  private List<Document2> documents = null;

  @SerializedName("emailBlurb")
  private String emailBlurb = null;

  @SerializedName("emailSubject")
  private String emailSubject = null;

  @SerializedName("envelopeId")
  private String envelopeId = null;

  @SerializedName("envelopeIdStamping")
  private String envelopeIdStamping = null;

  @SerializedName("lastModifiedDateTime")
  private String lastModifiedDateTime = null;

  /**
   * One field behind two accessor pairs: getRecipients/setRecipients and getBody/setBody. A write
   * through either pair replaces what the other pair returns.
   */
  @SerializedName("recipients")
  private ApiEnvelopeBody recipients = null;

  /**
   * Gson builds the UserInfo from the sender object in the reply. The field stays null when the
   * key is absent, so guard before reading it.
   */
  @SerializedName("sender")
  private UserInfo sender = null;

  @SerializedName("sentDateTime")
  private String sentDateTime = null;

  @SerializedName("signerCanSignOnMobile")
  private String signerCanSignOnMobile = null;

  /**
   * Status is free text. No set of allowed values is checked, so any string from a reply or a
   * setter is stored as given.
   */
  @SerializedName("status")
  private String status = null;

  @SerializedName("transactionId")
  private String transactionId = null;

  @SerializedName("voidedDateTime")
  private String voidedDateTime = null;

  @SerializedName("voidedReason")
  private String voidedReason = null;

  public String getBrandId() {
    return brandId;
  }

  public void setBrandId(String brandId) {
    this.brandId = brandId;
  }

  public String getCompletedDateTime() {
    return completedDateTime;
  }

  public void setCompletedDateTime(String completedDateTime) {
    this.completedDateTime = completedDateTime;
  }

  public String getCreatedDateTime() {
    return createdDateTime;
  }

  public void setCreatedDateTime(String createdDateTime) {
    this.createdDateTime = createdDateTime;
  }

  public CustomFields getCustomFields() {
    return customFields;
  }

  public void setCustomFields(CustomFields customFields) {
    this.customFields = customFields;
  }

  public String getDeclinedDateTime() {
    return declinedDateTime;
  }

  public void setDeclinedDateTime(String declinedDateTime) {
    this.declinedDateTime = declinedDateTime;
  }

  public String getDeliveredDateTime() {
    return deliveredDateTime;
  }

  public void setDeliveredDateTime(String deliveredDateTime) {
    this.deliveredDateTime = deliveredDateTime;
  }

  public List<Document2> getDocuments() {
    return documents;
  }

  public void setDocuments(List<Document2> documents) {
    this.documents = documents;
  }

  public String getEmailBlurb() {
    return emailBlurb;
  }

  public void setEmailBlurb(String emailBlurb) {
    this.emailBlurb = emailBlurb;
  }

  public String getEmailSubject() {
    return emailSubject;
  }

  public void setEmailSubject(String emailSubject) {
    this.emailSubject = emailSubject;
  }

  public String getEnvelopeId() {
    return envelopeId;
  }

  public void setEnvelopeId(String envelopeId) {
    this.envelopeId = envelopeId;
  }

  public String getEnvelopeIdStamping() {
    return envelopeIdStamping;
  }

  public void setEnvelopeIdStamping(String envelopeIdStamping) {
    this.envelopeIdStamping = envelopeIdStamping;
  }

  public String getLastModifiedDateTime() {
    return lastModifiedDateTime;
  }

  public void setLastModifiedDateTime(String lastModifiedDateTime) {
    this.lastModifiedDateTime = lastModifiedDateTime;
  }

  public ApiEnvelopeBody getRecipients() {
    return recipients;
  }

  public void setRecipients(ApiEnvelopeBody recipients) {
    this.recipients = recipients;
  }

  /**
   * Returns the same object as getRecipients.
   */
  public ApiEnvelopeBody getBody() {
    return recipients;
  }

  /**
   * Writes the field that setRecipients also writes. Calling one after the other keeps only the
   * last value, and null clears the recipients key from default Gson output.
   */
  public void setBody(ApiEnvelopeBody recipients) {
    this.recipients = recipients;
  }

  public UserInfo getSender() {
    return sender;
  }

  public void setSender(UserInfo sender) {
    this.sender = sender;
  }

  public String getSentDateTime() {
    return sentDateTime;
  }

  public void setSentDateTime(String sentDateTime) {
    this.sentDateTime = sentDateTime;
  }

  public String getSignerCanSignOnMobile() {
    return signerCanSignOnMobile;
  }

  public void setSignerCanSignOnMobile(String signerCanSignOnMobile) {
    this.signerCanSignOnMobile = signerCanSignOnMobile;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getVoidedDateTime() {
    return voidedDateTime;
  }

  public void setVoidedDateTime(String voidedDateTime) {
    this.voidedDateTime = voidedDateTime;
  }

  /**
   * Like the other setters, stores the value as given; a null clears the field and drops the key
   * from default Gson output.
   */
  public String getVoidedReason() {
    return voidedReason;
  }

  public void setVoidedReason(String voidedReason) {
    this.voidedReason = voidedReason;
  }
}
