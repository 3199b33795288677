package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The signatures that a user adopted (accounts/{accountId}/users/{userId}/signatures in the eSignature REST API).
 */
public class UserSignaturesInformation {
  @SerializedName("userSignatures")
  private List<RecipientSignature> recipientSignatureData = null;

  public List<RecipientSignature> getRecipientSignatureData() {
    return recipientSignatureData;
  }

  public void setRecipientSignatureData(List<RecipientSignature> recipientSignatureData) {
    this.recipientSignatureData = recipientSignatureData;
  }
}
