/*
 * Holds one account entry of the legacy login answer as Gson fills it from JSON; every field stays
 * null when its key is absent, and only getters expose the values.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * One account of the user in the answer of the legacy login (loginAccounts of login_information).
 */
public class LoginAccount {
  /**
   * accountId and accountIdGuid are kept as two separate strings; nothing here ties one to the
   * other.
   */
  @SerializedName("accountId")
  private String accountId = null;

  @SerializedName("accountIdGuid")
  private String accountIdGuid = null;

  @SerializedName("baseUrl")
  private String baseUrl = null;

  @SerializedName("email")
  private String email = null;

  /**
   * Kept as a String, so callers compare its text rather than getting a boolean.
   */
  @SerializedName("isDefault")
  private String isDefault = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("userId")
  private String userId = null;

  @SerializedName("userName")
  private String userName = null;

  public String getAccountId() {
    return accountId;
  }

  public String getAccountIdGuid() {
    return accountIdGuid;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getEmail() {
    return email;
  }

  public String getIsDefault() {
    return isDefault;
  }

  public String getName() {
    return name;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }
}
