/*
 * Groups the recipients into eight lists, one per JSON key, which Gson fills from a recipients
 * object. Signers use ApiRecipient, in-person signers use ApiSigningRecipient, and the other six
 * kinds share ApiCarbonCopyRecipient. getSigningRecipients and getRecipients, with their setters,
 * are second names for inPersonSigners and signers. A list stays null, not empty, when its key is
 * missing, so callers check for null before iterating.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The recipients of an envelope or template in the eSignature REST API, one list a recipient kind.
 */
public class ApiEnvelopeBody {
  @SerializedName("agents")
  private List<ApiCarbonCopyRecipient> agents = null;

  @SerializedName("carbonCopies")
  private List<ApiCarbonCopyRecipient> carbonCopies = null;

  @SerializedName("certifiedDeliveries")
  private List<ApiCarbonCopyRecipient> certifiedDeliveries = null;

  @SerializedName("editors")
  private List<ApiCarbonCopyRecipient> editors = null;

  /**
   * Only this list and signers use element types with tabs and signing fields; for the other six
   * kinds Gson skips such keys, since their class has no field for them.
   */
  @SerializedName("inPersonSigners")
  private List<ApiSigningRecipient> inPersonSigners = null;

  @SerializedName("intermediaries")
  private List<ApiCarbonCopyRecipient> intermediaries = null;

  @SerializedName("seals")
  private List<ApiCarbonCopyRecipient> seals = null;

  /**
   * The element type is ApiRecipient, whose email field maps to the JSON key email, unlike
   * ApiSigningRecipient which reads signerEmail.
   */
  @SerializedName("signers")
  private List<ApiRecipient> signers = null;

  public List<ApiCarbonCopyRecipient> getAgents() {
    return agents;
  }

  public void setAgents(List<ApiCarbonCopyRecipient> agents) {
    this.agents = agents;
  }

  public List<ApiCarbonCopyRecipient> getCarbonCopies() {
    return carbonCopies;
  }

  public void setCarbonCopies(List<ApiCarbonCopyRecipient> carbonCopies) {
    this.carbonCopies = carbonCopies;
  }

  public List<ApiCarbonCopyRecipient> getCertifiedDeliveries() {
    return certifiedDeliveries;
  }

  public void setCertifiedDeliveries(List<ApiCarbonCopyRecipient> certifiedDeliveries) {
    this.certifiedDeliveries = certifiedDeliveries;
  }

  public List<ApiCarbonCopyRecipient> getEditors() {
    return editors;
  }

  public void setEditors(List<ApiCarbonCopyRecipient> editors) {
    this.editors = editors;
  }

  public List<ApiSigningRecipient> getInPersonSigners() {
    return inPersonSigners;
  }

  public void setInPersonSigners(List<ApiSigningRecipient> inPersonSigners) {
    this.inPersonSigners = inPersonSigners;
  }

  /**
   * Same list as getInPersonSigners; it does not include the signers list.
   */
  public List<ApiSigningRecipient> getSigningRecipients() {
    return inPersonSigners;
  }

  public void setSigningRecipients(List<ApiSigningRecipient> inPersonSigners) {
    this.inPersonSigners = inPersonSigners;
  }

  public List<ApiCarbonCopyRecipient> getIntermediaries() {
    return intermediaries;
  }

  public void setIntermediaries(List<ApiCarbonCopyRecipient> intermediaries) {
    this.intermediaries = intermediaries;
  }

  public List<ApiCarbonCopyRecipient> getSeals() {
    return seals;
  }

  public void setSeals(List<ApiCarbonCopyRecipient> seals) {
    this.seals = seals;
  }

  public List<ApiRecipient> getSigners() {
    return signers;
  }

  public void setSigners(List<ApiRecipient> signers) {
    this.signers = signers;
  }

  /**
   * Returns only the signers list, not every recipient kind; the other seven lists are reached
   * through their own getters.
   */
  public List<ApiRecipient> getRecipients() {
    return signers;
  }

  public void setRecipients(List<ApiRecipient> signers) {
    this.signers = signers;
  }
}
