/*
 * Groups the String fields that fill one template role with a nested RecipientTabs object, each
 * mapped by @SerializedName so Gson reads and writes the JSON keys directly.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A template role of an envelope created from a template in the eSignature REST API: who fills the role, with the tabs the SDK prefills.
 */
public class TemplateRole {
  @SerializedName("email")
  private String email = null;

  @SerializedName("inPersonSignerName")
  private String inPersonSignerName = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("roleName")
  private String roleName = null;

  /**
   * routingOrder is text, so a JSON number 2 is read as "2"; ordering roles by it needs parsing,
   * since "10" sorts before "2" as a string.
   */
  @SerializedName("routingOrder")
  private String routingOrder = null;

  /**
   * Holds the RecipientTabs object itself; the getter returns that same object, so changes to it
   * appear in this role's JSON.
   */
  @SerializedName("tabs")
  private RecipientTabs tabs = null;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getInPersonSignerName() {
    return inPersonSignerName;
  }

  public void setInPersonSignerName(String inPersonSignerName) {
    this.inPersonSignerName = inPersonSignerName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public String getRoutingOrder() {
    return routingOrder;
  }

  public void setRoutingOrder(String routingOrder) {
    this.routingOrder = routingOrder;
  }

  public RecipientTabs getTabs() {
    return tabs;
  }

  public void setTabs(RecipientTabs tabs) {
    this.tabs = tabs;
  }
}
