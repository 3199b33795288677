/*
 * Carries one list custom field as Gson-mapped strings plus the list of allowed items, each field
 * with a plain getter and setter. Nothing here checks that value or defaultValue is one of
 * listItems.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A list custom field of the eSignature REST API.
 */
public class ApiListCustomField {
  @SerializedName("defaultValue")
  private String defaultValue = null;

  @SerializedName("fieldId")
  private String fieldId = null;

  @SerializedName("listItems")
  private List<String> listItems = null;

  @SerializedName("name")
  private String name = null;

  /**
   * required and show are strings rather than booleans, so a JSON true arrives as the text "true"
   * and is tested by string comparison.
   */
  @SerializedName("required")
  private String required = null;

  @SerializedName("show")
  private String show = null;

  @SerializedName("value")
  private String value = null;

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getFieldId() {
    return fieldId;
  }

  public void setFieldId(String fieldId) {
    this.fieldId = fieldId;
  }

  /**
   * Returns the list object itself, or null when the JSON had no listItems key.
   */
  public List<String> getListItems() {
    return listItems;
  }

  public void setListItems(List<String> listItems) {
    this.listItems = listItems;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRequired() {
    return required;
  }

  public void setRequired(String required) {
    this.required = required;
  }

  public String getShow() {
    return show;
  }

  public void setShow(String show) {
    this.show = show;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
