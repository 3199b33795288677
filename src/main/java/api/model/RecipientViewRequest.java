/*
 * Holds the recipient fields and the return address of a recipient view request as Strings, each
 * bound to its JSON key by @SerializedName, so Gson reads and writes the fields directly rather
 * than through the accessors. Every field starts null, and a null field is left out when Gson
 * writes without serializeNulls.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * In EnvelopesApi: a value of viewsPostEnvelopeRecipientView, the recipient for whom the signing view opens and how the sender authenticated that recipient.
 */
public class RecipientViewRequest {
  @SerializedName("authenticationMethod")
  private String authenticationMethod = null;

  @SerializedName("clientUserId")
  private String clientUserId = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("recipientId")
  private String recipientId = null;

  /**
   * Stored exactly as given; no URL parsing or checking happens in this class.
   */
  @SerializedName("returnUrl")
  private String returnUrl = null;

  /**
   * userId and userName, like email and clientUserId, are separate keys; this class neither
   * requires any of them nor checks that they agree.
   */
  @SerializedName("userId")
  private String userId = null;

  @SerializedName("userName")
  private String userName = null;

  public String getAuthenticationMethod() {
    return authenticationMethod;
  }

  public void setAuthenticationMethod(String authenticationMethod) {
    this.authenticationMethod = authenticationMethod;
  }

  public String getClientUserId() {
    return clientUserId;
  }

  public void setClientUserId(String clientUserId) {
    this.clientUserId = clientUserId;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(String recipientId) {
    this.recipientId = recipientId;
  }

  public String getReturnUrl() {
    return returnUrl;
  }

  public void setReturnUrl(String returnUrl) {
    this.returnUrl = returnUrl;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
