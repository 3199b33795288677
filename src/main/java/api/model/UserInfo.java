package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the eSignature REST API names one in an answer (the sender of an envelope).
 */
public class UserInfo {
  @SerializedName("email")
  private String email = null;

  @SerializedName("userName")
  private String name = null;

  @SerializedName("userId")
  private String userId = null;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
