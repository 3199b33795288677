package model;

import com.google.gson.annotations.SerializedName;

/**
 * The error that the eSignature REST API attaches to an item of an answer (a tab, a recipient).
 */
public class ErrorDetailsPayload {
  @SerializedName("errorCode")
  private String errorCode = null;

  @SerializedName("message")
  private String message = null;

  public String getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }
}
