/*
 * Maps one in-person signer entry to Gson fields with getter and setter pairs, several under two
 * or three names for one field. Unlike ApiRecipient, the signer's address and name come from the
 * JSON keys signerEmail and signerName, while hostEmail and hostName hold the host. getEmail and
 * getName return signer values, never the host's. status also answers to tabTypes and tabGroups,
 * and totalTabCount to getTabCount and getExpectedTabCount.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * An in-person signer of an envelope or template in the eSignature REST API: the signer (signerName, signerEmail) and the host who hands over the device.
 */
public class ApiSigningRecipient {
  /**
   * canSignOffline is a string flag, so a JSON true arrives as "true".
   */
  @SerializedName("canSignOffline")
  private String canSignOffline = null;

  @SerializedName("clientUserId")
  private String clientUserId = null;

  @SerializedName("deliveryMethod")
  private String deliveryMethod = null;

  @SerializedName("emailNotification")
  private ApiEmailOptions emailOptions = null;

  @SerializedName("excludedDocuments")
  private List<String> excludedDocuments = null;

  /**
   * The tabs key fills formattedTabs, reachable through getFormattedTabs and getTabs alike.
   */
  @SerializedName("tabs")
  private RecipientTabs formattedTabs = null;

  /**
   * hostEmail and hostName have one getter and setter each, with no alias; nothing ties them to
   * signerEmail or signerName.
   */
  @SerializedName("hostEmail")
  private String hostEmail = null;

  @SerializedName("hostName")
  private String hostName = null;

  /**
   * inPersonSigningType is stored in ipsType and read through getIpsType; the string is kept as
   * received, with no check against known types.
   */
  @SerializedName("inPersonSigningType")
  private String ipsType = null;

  @SerializedName("note")
  private String note = null;

  @SerializedName("offlineAttributes")
  private OfflineAttributesPayload offlineAttributes = null;

  @SerializedName("recipientId")
  private String recipientId = null;

  @SerializedName("recipientIdGuid")
  private String recipientIdGuid = null;

  @SerializedName("roleName")
  private String roleName = null;

  /**
   * Routing order is text: comparing "10" with "2" as strings puts "10" first.
   */
  @SerializedName("routingOrder")
  private String routingOrder = null;

  @SerializedName("signInEachLocation")
  private String signInEachLocation = null;

  /**
   * recipientSignatureProviders fills a list of the model package's SignatureProviderInfo; null
   * when the key is absent.
   */
  @SerializedName("recipientSignatureProviders")
  private List<model.SignatureProviderInfo> signatureProviders = null;

  @SerializedName("signedDateTime")
  private String signedDate = null;

  /**
   * The key is signerEmail here, whereas ApiRecipient maps its signerEmail field from the key
   * email, so JSON written from one class and read as the other does not carry the address across.
   */
  @SerializedName("signerEmail")
  private String signerEmail = null;

  /**
   * Likewise the name key is signerName here, but name in ApiRecipient and ApiCarbonCopyRecipient.
   */
  @SerializedName("signerName")
  private String signerName = null;

  @SerializedName("signingGroupId")
  private String signingGroupId = null;

  @SerializedName("signingGroupName")
  private String signingGroupName = null;

  @SerializedName("status")
  private String status = null;

  /**
   * totalTabCount is text; "12" must be parsed before it is used as a number.
   */
  @SerializedName("totalTabCount")
  private String tabCount = null;

  @SerializedName("userId")
  private String userId = null;

  public String getCanSignOffline() {
    return canSignOffline;
  }

  public void setCanSignOffline(String canSignOffline) {
    this.canSignOffline = canSignOffline;
  }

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

  public ApiEmailOptions getEmailOptions() {
    return emailOptions;
  }

  public void setEmailOptions(ApiEmailOptions emailOptions) {
    this.emailOptions = emailOptions;
  }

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

  public RecipientTabs getFormattedTabs() {
    return formattedTabs;
  }

  public void setFormattedTabs(RecipientTabs formattedTabs) {
    this.formattedTabs = formattedTabs;
  }

  public RecipientTabs getTabs() {
    return formattedTabs;
  }

  public void setTabs(RecipientTabs formattedTabs) {
    this.formattedTabs = formattedTabs;
  }

  public String getHostEmail() {
    return hostEmail;
  }

  public void setHostEmail(String hostEmail) {
    this.hostEmail = hostEmail;
  }

  public String getHostName() {
    return hostName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public String getIpsType() {
    return ipsType;
  }

  public void setIpsType(String ipsType) {
    this.ipsType = ipsType;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public OfflineAttributesPayload getOfflineAttributes() {
    return offlineAttributes;
  }

  public void setOfflineAttributes(OfflineAttributesPayload offlineAttributes) {
    this.offlineAttributes = offlineAttributes;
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

  public String getSignInEachLocation() {
    return signInEachLocation;
  }

  public void setSignInEachLocation(String signInEachLocation) {
    this.signInEachLocation = signInEachLocation;
  }

  public List<model.SignatureProviderInfo> getSignatureProviders() {
    return signatureProviders;
  }

  public void setSignatureProviders(List<model.SignatureProviderInfo> signatureProviders) {
    this.signatureProviders = signatureProviders;
  }

  public String getSignedDate() {
    return signedDate;
  }

  public void setSignedDate(String signedDate) {
    this.signedDate = signedDate;
  }

  public String getSignerEmail() {
    return signerEmail;
  }

  public void setSignerEmail(String signerEmail) {
    this.signerEmail = signerEmail;
  }

  /**
   * Alias of getSignerEmail: returns the signer's address, not hostEmail.
   */
  public String getEmail() {
    return signerEmail;
  }

  public void setEmail(String signerEmail) {
    this.signerEmail = signerEmail;
  }

  public String getSignerName() {
    return signerName;
  }

  public void setSignerName(String signerName) {
    this.signerName = signerName;
  }

  /**
   * Alias of getSignerName: returns the signer's name, not hostName.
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

  /**
   * Returns status; getTabTypes, getTabGroups and getStatus always agree because they read one
   * field.
   */
  public String getTabTypes() {
    return status;
  }

  /**
   * Overwrites status for every name that reads it, so after setTabTypes("sent") getStatus returns
   * "sent".
   */
  public void setTabTypes(String status) {
    this.status = status;
  }

  public String getTabGroups() {
    return status;
  }

  /**
   * Third writer of status; whichever of the three setters ran last decides the value.
   */
  public void setTabGroups(String status) {
    this.status = status;
  }

  public String getTabCount() {
    return tabCount;
  }

  public void setTabCount(String tabCount) {
    this.tabCount = tabCount;
  }

  /**
   * Returns the same tabCount as getTabCount, so the two cannot differ.
   */
  public String getExpectedTabCount() {
    return tabCount;
  }

  /**
   * Replaces tabCount, including any totalTabCount value Gson read.
   */
  public void setExpectedTabCount(String tabCount) {
    this.tabCount = tabCount;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * userId is set as given, including null, which default Gson output then leaves out.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }
}
