package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The answer of the legacy login (login_information in the eSignature REST API): the user's accounts, and the API password that stands in for the password afterwards.
 */
public class LoginInformation {
  @SerializedName("apiPassword")
  private String clientUserId = null;

  @SerializedName("loginAccounts")
  private List<model.LoginAccount> loginAccounts = null;

  public String getClientUserId() {
    return clientUserId;
  }

  public void setClientUserId(String clientUserId) {
    this.clientUserId = clientUserId;
  }

  public List<model.LoginAccount> getLoginAccounts() {
    return loginAccounts;
  }

  public void setLoginAccounts(List<model.LoginAccount> loginAccounts) {
    this.loginAccounts = loginAccounts;
  }
}
