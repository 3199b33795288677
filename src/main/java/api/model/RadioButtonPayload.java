/*
 * Describes one button inside a radio group: its placement, by coordinates or by anchor text, and
 * its selected, required and locked flags, all as Gson-mapped strings. It has no documentId,
 * recipientId or tabType of its own. RadioGroupPayload carries those for the whole group and holds
 * these objects in its radios list. Null fields are left out when Gson writes a request.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One radio button of a radio group tab of the eSignature REST API.
 */
public class RadioButtonPayload {
  /**
   * The anchor fields are stored and sent as text; nothing here parses offsets or units.
   */
  @SerializedName("anchorCaseSensitive")
  private String anchorCaseSensitive = null;

  @SerializedName("anchorIgnoreIfNotPresent")
  private String anchorIgnoreIfNotPresent = null;

  @SerializedName("anchorString")
  private String anchorString = null;

  @SerializedName("anchorUnits")
  private String anchorUnits = null;

  @SerializedName("anchorXOffset")
  private String anchorXOffset = null;

  @SerializedName("anchorYOffset")
  private String anchorYOffset = null;

  /**
   * Gson fills this only from an answer that reports errorDetails for this button.
   */
  @SerializedName("errorDetails")
  private model.ErrorDetailsPayload errorDetails = null;

  /**
   * This button's own locked flag, separate from the group's locked field; nothing here keeps the
   * two in step.
   */
  @SerializedName("locked")
  private String locked = null;

  @SerializedName("value")
  private String name = null;

  @SerializedName("pageNumber")
  private String pageNumber = null;

  /**
   * Each button keeps its own required text; getOptional and setOptional derive from and write to
   * this same field.
   */
  @SerializedName("required")
  private String required = null;

  /**
   * Each button keeps its own selected text, such as "true"; the group does not check how many of
   * its buttons have it set.
   */
  @SerializedName("selected")
  private String selected = null;

  @SerializedName("tabId")
  private String tabId = null;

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

  public model.ErrorDetailsPayload getErrorDetails() {
    return errorDetails;
  }

  public void setErrorDetails(model.ErrorDetailsPayload errorDetails) {
    this.errorDetails = errorDetails;
  }

  public String getLocked() {
    return locked;
  }

  public void setLocked(String locked) {
    this.locked = locked;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(String pageNumber) {
    this.pageNumber = pageNumber;
  }

  public String getRequired() {
    return required;
  }

  public void setRequired(String required) {
    this.required = required;
  }

  /**
   * Returns null for null, "false" when required is "true" in any letter case, and "true" for any
   * other text, such as "yes".
   */
  public String getOptional() {
    return required == null ? null : String.valueOf(!Boolean.parseBoolean(required));
  }

  /**
   * Writes the inverse into required: setOptional("false") stores "true", setOptional("maybe")
   * also stores "true", and null clears the field.
   */
  public void setOptional(String required) {
    this.required = required == null ? null : String.valueOf(!Boolean.parseBoolean(required));
  }

  public String getSelected() {
    return selected;
  }

  public void setSelected(String selected) {
    this.selected = selected;
  }

  public String getValue() {
    return selected;
  }

  public void setValue(String selected) {
    this.selected = selected;
  }

  public String getTabId() {
    return tabId;
  }

  public void setTabId(String tabId) {
    this.tabId = tabId;
  }

  /**
   * Coordinates stay strings, with no conversion or range check here.
   */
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
