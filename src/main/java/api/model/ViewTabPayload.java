/*
 * Holds one recipient tab as the JSON that Gson reads and writes, each field under the API's own
 * name through @SerializedName, so the Java names of fields and accessors can change without
 * changing the JSON. Every value, flags and coordinates included, is kept as text, and every field
 * starts null. The getters and setters pass values straight through, except the optional pair,
 * which derives its value by inverting the stored required flag.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A tab of a recipient's tabs in the eSignature REST API (JSON names of the API).
 */
public class ViewTabPayload {
  /**
   * The flags are strings, not booleans: Gson's string reading keeps a JSON true or false as the
   * text "true" or "false". Under Gson's default settings, a null field is left out of the written
   * JSON.
   */
  @SerializedName("anchorCaseSensitive")
  private String anchorCaseSensitive = null;

  @SerializedName("anchorIgnoreIfNotPresent")
  private String anchorIgnoreIfNotPresent = null;

  @SerializedName("anchorString")
  private String anchorString = null;

  @SerializedName("anchorUnits")
  private String anchorUnits = null;

  /**
   * Offsets, sizes, page numbers and positions are also text, so a JSON number such as 12 arrives
   * as "12". Nothing here checks that such a value is numeric.
   */
  @SerializedName("anchorXOffset")
  private String anchorXOffset = null;

  @SerializedName("anchorYOffset")
  private String anchorYOffset = null;

  @SerializedName("conditionalParentLabel")
  private String conditionalParentLabel = null;

  @SerializedName("conditionalParentValue")
  private String conditionalParentValue = null;

  @SerializedName("documentId")
  private String documentId = null;

  /**
   * This is the only nested object, and it stays null unless the JSON has an errorDetails member.
   */
  @SerializedName("errorDetails")
  private model.ErrorDetailsPayload errorDetails = null;

  @SerializedName("height")
  private String height = null;

  @SerializedName("locked")
  private String locked = null;

  @SerializedName("pageNumber")
  private String pageNumber = null;

  @SerializedName("recipientId")
  private String recipientId = null;

  /**
   * This field is also read and written through getOptional and setOptional, so all four accessors
   * share it.
   */
  @SerializedName("required")
  private String required = null;

  @SerializedName("requiredRead")
  private String requiredRead = null;

  /**
   * Null and empty differ on output: under Gson's default settings a null list is dropped, while
   * an empty list is written as [].
   */
  @SerializedName("tabGroupLabels")
  private List<String> tabGroupLabels = null;

  @SerializedName("tabId")
  private String tabId = null;

  @SerializedName("tabLabel")
  private String tabLabel = null;

  @SerializedName("tabType")
  private String tabType = null;

  @SerializedName("tooltip")
  private String tooltip = null;

  @SerializedName("width")
  private String width = null;

  /**
   * The JSON key keeps the lower-case x, while the accessors below are named getXPosition and
   * setXPosition. Gson works from the field, not the accessors.
   */
  @SerializedName("xPosition")
  private String xPosition = null;

  @SerializedName("yPosition")
  private String yPosition = null;

  public String getAnchorCaseSensitive() {
    return anchorCaseSensitive;
  }

  public void setAnchorCaseSensitive(String anchorCaseSensitive) {
    this.anchorCaseSensitive = anchorCaseSensitive;
  }

  public String getAnchorIgnoreIfNotPresent() {
    return anchorIgnoreIfNotPresent;
  }

  public void setAnchorIgnoreIfNotPresent(String anchorIgnoreIfNotPresent) {
    this.anchorIgnoreIfNotPresent = anchorIgnoreIfNotPresent;
  }

  public String getAnchorString() {
    return anchorString;
  }

  public void setAnchorString(String anchorString) {
    this.anchorString = anchorString;
  }

  public String getAnchorUnits() {
    return anchorUnits;
  }

  public void setAnchorUnits(String anchorUnits) {
    this.anchorUnits = anchorUnits;
  }

  public String getAnchorXOffset() {
    return anchorXOffset;
  }

  public void setAnchorXOffset(String anchorXOffset) {
    this.anchorXOffset = anchorXOffset;
  }

  public String getAnchorYOffset() {
    return anchorYOffset;
  }

  public void setAnchorYOffset(String anchorYOffset) {
    this.anchorYOffset = anchorYOffset;
  }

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

  public model.ErrorDetailsPayload getErrorDetails() {
    return errorDetails;
  }

  public void setErrorDetails(model.ErrorDetailsPayload errorDetails) {
    this.errorDetails = errorDetails;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getLocked() {
    return locked;
  }

  public void setLocked(String locked) {
    this.locked = locked;
  }

  public String getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(String pageNumber) {
    this.pageNumber = pageNumber;
  }

  public String getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(String recipientId) {
    this.recipientId = recipientId;
  }

  public String getRequired() {
    return required;
  }

  public void setRequired(String required) {
    this.required = required;
  }

  /**
   * Reads the required flag inverted, with no field of its own. "true" in any letter case gives
   * "false"; any other text, such as "false" or "1", gives "true"; and null stays null.
   */
  public String getOptional() {
    return required == null ? null : String.valueOf(!Boolean.parseBoolean(required));
  }

  /**
   * Stores the inverse into required, so the argument is taken as the optional value.
   * setOptional("true") leaves required as "false", and setOptional("yes") leaves it as "true",
   * because only "true" parses as true. A later setRequired overwrites the result.
   */
  public void setOptional(String required) {
    this.required = required == null ? null : String.valueOf(!Boolean.parseBoolean(required));
  }

  public String getRequiredRead() {
    return requiredRead;
  }

  public void setRequiredRead(String requiredRead) {
    this.requiredRead = requiredRead;
  }

  public List<String> getTabGroupLabels() {
    return tabGroupLabels;
  }

  public void setTabGroupLabels(List<String> tabGroupLabels) {
    this.tabGroupLabels = tabGroupLabels;
  }

  public String getTabId() {
    return tabId;
  }

  public void setTabId(String tabId) {
    this.tabId = tabId;
  }

  public String getTabLabel() {
    return tabLabel;
  }

  public void setTabLabel(String tabLabel) {
    this.tabLabel = tabLabel;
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

  public String getWidth() {
    return width;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public String getXPosition() {
    return xPosition;
  }

  public void setXPosition(String xPosition) {
    this.xPosition = xPosition;
  }

  public String getYPosition() {
    return yPosition;
  }

  public void setYPosition(String yPosition) {
    this.yPosition = yPosition;
  }
}
