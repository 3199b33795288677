package model;

import com.google.gson.annotations.SerializedName;

/**
 * A signature provider of a recipient in the eSignature REST API.
 */
public class SignatureProviderInfo {
  @SerializedName("signatureProviderName")
  private String signatureProviderName = null;

  public String getSignatureProviderName() {
    return signatureProviderName;
  }

  public void setSignatureProviderName(String signatureProviderName) {
    this.signatureProviderName = signatureProviderName;
  }
}
