/*
 * Holds one text custom field as Gson maps it to and from JSON, with every value, including the
 * required and show flags, kept as a raw string rather than parsed.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A text custom field of the eSignature REST API.
 */
public class ApiTextCustomField {
  @SerializedName("defaultValue")
  private String defaultValue = null;

  @SerializedName("fieldId")
  private String fieldId = null;

  @SerializedName("name")
  private String name = null;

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
