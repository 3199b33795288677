/*
 * Holds one entry of a list tab's choices as three strings that Gson reads and writes under the
 * JSON keys selected, text and value. Null fields stay unset, and Gson leaves them out when it
 * writes.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a list tab of the eSignature REST API.
 */
public class ListItemPayload {
  @SerializedName("selected")
  private String selected = null;

  @SerializedName("text")
  private String text = null;

  @SerializedName("value")
  private String value = null;

  public String getSelected() {
    return selected;
  }

  public void setSelected(String selected) {
    this.selected = selected;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
