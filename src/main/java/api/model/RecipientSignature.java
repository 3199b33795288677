package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An adopted signature of the eSignature REST API (a recipient's signature, or one of a user's signatures).
 */
public class RecipientSignature {
  @SerializedName("isDefault")
  private String isDefaultSignature = null;

  @SerializedName("signatureId")
  private String signatureId = null;

  public String getIsDefaultSignature() {
    return isDefaultSignature;
  }

  public void setIsDefaultSignature(String isDefaultSignature) {
    this.isDefaultSignature = isDefaultSignature;
  }

  public String getSignatureId() {
    return signatureId;
  }

  public void setSignatureId(String signatureId) {
    this.signatureId = signatureId;
  }
}
