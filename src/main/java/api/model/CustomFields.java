/*
 * Groups the list-type and text-type custom fields into the two arrays that Gson reads and writes
 * under listCustomFields and textCustomFields. Each list has a second accessor pair,
 * getListFields/getTextFields, that aliases the same field.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The custom fields of an envelope or template in the eSignature REST API.
 */
public class CustomFields {
  @SerializedName("listCustomFields")
  private List<ApiListCustomField> listCustomFields = null;

  @SerializedName("textCustomFields")
  private List<ApiTextCustomField> textCustomFields = null;

  /**
   * Getters hand back the stored list itself and setters keep the caller's list, so edits on
   * either side reach this object; a key absent from the JSON leaves its list null.
   */
  public List<ApiListCustomField> getListCustomFields() {
    return listCustomFields;
  }

  public void setListCustomFields(List<ApiListCustomField> listCustomFields) {
    this.listCustomFields = listCustomFields;
  }

  public List<ApiListCustomField> getListFields() {
    return listCustomFields;
  }

  public void setListFields(List<ApiListCustomField> listCustomFields) {
    this.listCustomFields = listCustomFields;
  }

  public List<ApiTextCustomField> getTextCustomFields() {
    return textCustomFields;
  }

  public void setTextCustomFields(List<ApiTextCustomField> textCustomFields) {
    this.textCustomFields = textCustomFields;
  }

  public List<ApiTextCustomField> getTextFields() {
    return textCustomFields;
  }

  public void setTextFields(List<ApiTextCustomField> textCustomFields) {
    this.textCustomFields = textCustomFields;
  }
}
