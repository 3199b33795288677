/*
 * Groups radio buttons under one name, together with the document, recipient and conditional
 * settings that apply to all of them, in Gson-mapped fields. The buttons themselves live in the
 * radios list as RadioButtonPayload objects, and RecipientTabs in turn lists these groups under
 * radioGroupTabs. getRadioButtons and setRadioButtons are a second name for radios and add no JSON
 * key.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A radio group tab (radioGroupTabs) of the eSignature REST API.
 */
public class RadioGroupPayload {
  @SerializedName("conditionalParentLabel")
  private String conditionalParentLabel = null;

  @SerializedName("conditionalParentValue")
  private String conditionalParentValue = null;

  @SerializedName("documentId")
  private String documentId = null;

  /**
   * The group name is text passed through as given; nothing here checks it for uniqueness among a
   * recipient's groups.
   */
  @SerializedName("groupName")
  private String groupName = null;

  /**
   * The group-level locked flag is a separate field from each button's locked flag; nothing here
   * copies one into the other.
   */
  @SerializedName("locked")
  private String locked = null;

  /**
   * Stores the caller's list without copying; null drops the radios key, while an empty list
   * writes an empty array.
   */
  @SerializedName("radios")
  private List<RadioButtonPayload> radios = null;

  @SerializedName("recipientId")
  private String recipientId = null;

  @SerializedName("tabType")
  private String tabType = null;

  @SerializedName("tooltip")
  private String tooltip = null;

  public String getConditionalParentLabel() {
    return conditionalParentLabel;
  }

  public void setConditionalParentLabel(String conditionalParentLabel) {
    this.conditionalParentLabel = conditionalParentLabel;
  }

  public String getConditionalParentValue() {
    return conditionalParentValue;
  }

  public void setConditionalParentValue(String conditionalParentValue) {
    this.conditionalParentValue = conditionalParentValue;
  }

  public String getDocumentId() {
    return documentId;
  }

  public void setDocumentId(String documentId) {
    this.documentId = documentId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public String getLocked() {
    return locked;
  }

  public void setLocked(String locked) {
    this.locked = locked;
  }

  /**
   * Returns the stored list itself, so changes to it show in the next request; a group whose
   * radios was never set returns null.
   */
  public List<RadioButtonPayload> getRadios() {
    return radios;
  }

  public void setRadios(List<RadioButtonPayload> radios) {
    this.radios = radios;
  }

  /**
   * Second name for radios: a write through setRadioButtons replaces the list that getRadios
   * returns, and Gson still writes it under the radios key.
   */
  public List<RadioButtonPayload> getRadioButtons() {
    return radios;
  }

  public void setRadioButtons(List<RadioButtonPayload> radios) {
    this.radios = radios;
  }

  public String getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(String recipientId) {
    this.recipientId = recipientId;
  }

  public String getTabType() {
    return tabType;
  }

  public void setTabType(String tabType) {
    this.tabType = tabType;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }
}
