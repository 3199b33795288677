/*
 * Maps one non-signing recipient entry of the recipients JSON to fields through Gson, each field
 * with its own getter and setter pair. Two pairs are aliases: getEmailSettings and
 * setEmailSettings read and write emailOptions, and getName and setName read and write signerName,
 * so a value set through either name is seen through both. Fields start null and stay null for
 * keys the JSON lacks.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A recipient who takes no signing action (carbon copy, certified delivery, agent, editor, intermediary, seal) in the eSignature REST API.
 */
public class ApiCarbonCopyRecipient {
  @SerializedName("clientUserId")
  private String clientUserId = null;

  @SerializedName("deliveryMethod")
  private String deliveryMethod = null;

  @SerializedName("email")
  private String email = null;

  /**
   * The JSON key is emailNotification while the field is emailOptions; Gson goes by the
   * annotation, so this object serializes back under emailNotification.
   */
  @SerializedName("emailNotification")
  private ApiEmailOptions emailOptions = null;

  /**
   * The getter and setter pass the list object through directly, so a caller that changes the
   * returned list changes this recipient's data; null means the key was absent.
   */
  @SerializedName("excludedDocuments")
  private List<String> excludedDocuments = null;

  @SerializedName("note")
  private String note = null;

  @SerializedName("recipientId")
  private String recipientId = null;

  @SerializedName("recipientIdGuid")
  private String recipientIdGuid = null;

  @SerializedName("roleName")
  private String roleName = null;

  /**
   * Routing order is held as a string, so ordering recipients by it as text puts "10" before "2";
   * it has to be parsed to compare as a number.
   */
  @SerializedName("routingOrder")
  private String routingOrder = null;

  /**
   * The field is signedDate but the JSON key is signedDateTime; the string is kept exactly as
   * received, with no date parsing.
   */
  @SerializedName("signedDateTime")
  private String signedDate = null;

  @SerializedName("name")
  private String signerName = null;

  @SerializedName("signingGroupId")
  private String signingGroupId = null;

  @SerializedName("signingGroupName")
  private String signingGroupName = null;

  @SerializedName("status")
  private String status = null;

  @SerializedName("userId")
  private String userId = null;

  public String getClientUserId() {
    return clientUserId;
  }

  public void setClientUserId(String clientUserId) {
    this.clientUserId = clientUserId;
  }

  public String getDeliveryMethod() {
    return deliveryMethod;
  }

  public void setDeliveryMethod(String deliveryMethod) {
    this.deliveryMethod = deliveryMethod;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public ApiEmailOptions getEmailOptions() {
    return emailOptions;
  }

  public void setEmailOptions(ApiEmailOptions emailOptions) {
    this.emailOptions = emailOptions;
  }

  /**
   * Alias of getEmailOptions: both return the same emailOptions reference, so changes made through
   * one are visible through the other.
   */
  public ApiEmailOptions getEmailSettings() {
    return emailOptions;
  }

  public void setEmailSettings(ApiEmailOptions emailOptions) {
    this.emailOptions = emailOptions;
  }

  public List<String> getExcludedDocuments() {
    return excludedDocuments;
  }

  public void setExcludedDocuments(List<String> excludedDocuments) {
    this.excludedDocuments = excludedDocuments;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(String recipientId) {
    this.recipientId = recipientId;
  }

  public String getRecipientIdGuid() {
    return recipientIdGuid;
  }

  public void setRecipientIdGuid(String recipientIdGuid) {
    this.recipientIdGuid = recipientIdGuid;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public String getRoutingOrder() {
    return routingOrder;
  }

  public void setRoutingOrder(String routingOrder) {
    this.routingOrder = routingOrder;
  }

  public String getSignedDate() {
    return signedDate;
  }

  public void setSignedDate(String signedDate) {
    this.signedDate = signedDate;
  }

  public String getSignerName() {
    return signerName;
  }

  public void setSignerName(String signerName) {
    this.signerName = signerName;
  }

  /**
   * Alias of getSignerName; for this kind of recipient the name comes from the JSON key name.
   */
  public String getName() {
    return signerName;
  }

  public void setName(String signerName) {
    this.signerName = signerName;
  }

  public String getSigningGroupId() {
    return signingGroupId;
  }

  public void setSigningGroupId(String signingGroupId) {
    this.signingGroupId = signingGroupId;
  }

  public String getSigningGroupName() {
    return signingGroupName;
  }

  public void setSigningGroupName(String signingGroupName) {
    this.signingGroupName = signingGroupName;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
