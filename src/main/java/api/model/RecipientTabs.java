/*
 * Bundles every tab of one recipient as separate lists keyed by kind, which Gson maps to and from
 * the JSON tab arrays of the API. Many text-like kinds, including email, name, number, date, note,
 * ssn and zip tabs, share NameTabPayload, so the list a tab sits in decides its kind. Radio groups
 * nest their buttons, and list tabs nest their items. Each list starts null and is left out of
 * what Gson writes until set, and setters keep the caller's list rather than a copy. Three
 * accessor pairs are second names for existing lists and add no JSON keys.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A recipient's tabs in the eSignature REST API, one list a tab kind (recipients/{recipientId}/tabs and the tabs of a recipient). Text, first and last name and email tabs that the SDK sends go in textTabs, each with its tabType.
 */
public class RecipientTabs {
  /**
   * Every list field follows one rule: null omits the key entirely, an empty list writes an empty
   * array, and Gson fills only the lists an answer contains.
   */
  @SerializedName("approveTabs")
  private List<ApproveTabPayload> approveTabs = null;

  @SerializedName("checkboxTabs")
  private List<CheckboxTabPayload> checkboxTabs = null;

  @SerializedName("companyTabs")
  private List<CompanyTabPayload> companyTabs = null;

  @SerializedName("dateSignedTabs")
  private List<DateSignedTabPayload> dateSignedTabs = null;

  @SerializedName("declineTabs")
  private List<DeclineTabPayload> declineTabs = null;

  /**
   * emailAddressTabs and emailTabs are distinct JSON keys with separate lists, though both hold
   * NameTabPayload; a tab put in one does not appear in the other.
   */
  @SerializedName("emailAddressTabs")
  private List<NameTabPayload> emailAddressTabs = null;

  @SerializedName("emailTabs")
  private List<NameTabPayload> emailTabs = null;

  @SerializedName("envelopeIdTabs")
  private List<NameTabPayload> envelopeIdTabs = null;

  @SerializedName("firstNameTabs")
  private List<NameTabPayload> firstNameTabs = null;

  @SerializedName("formulaTabs")
  private List<NameTabPayload> formulaTabs = null;

  @SerializedName("fullNameTabs")
  private List<FullNameTabPayload> fullNameTabs = null;

  /**
   * The Java name initialsTabs and the JSON key initialHereTabs differ; only the annotation ties
   * them, so the key must stay as written.
   */
  @SerializedName("initialHereTabs")
  private List<InitialsTabPayload> initialsTabs = null;

  @SerializedName("lastNameTabs")
  private List<NameTabPayload> lastNameTabs = null;

  @SerializedName("listTabs")
  private List<ListTabPayload> listTabs = null;

  @SerializedName("noteTabs")
  private List<NameTabPayload> noteTabs = null;

  @SerializedName("numberTabs")
  private List<NameTabPayload> numberTabs = null;

  /**
   * Each element is a whole group with its buttons nested in radios, not a single button.
   */
  @SerializedName("radioGroupTabs")
  private List<RadioGroupPayload> radioGroupTabs = null;

  /**
   * The field signatureTabs is sent as signHereTabs; getStampTabs and setStampTabs also read and
   * write this same list.
   */
  @SerializedName("signHereTabs")
  private List<SignatureTabPayload> signatureTabs = null;

  @SerializedName("dateTabs")
  private List<NameTabPayload> dateTabs = null;

  @SerializedName("notarizeTabs")
  private List<NameTabPayload> notarizeTabs = null;

  @SerializedName("signerAttachmentTabs")
  private List<NameTabPayload> signerAttachmentTabs = null;

  @SerializedName("ssnTabs")
  private List<NameTabPayload> ssnTabs = null;

  /**
   * Its own list key, independent of the tabGroupLabels fields on single tabs; nothing here links
   * a label to a group.
   */
  @SerializedName("tabGroups")
  private List<TabGroupPayload> tabGroups = null;

  /**
   * getNameTabs and setNameTabs reach this same list, so tabs set through either appear under
   * textTabs in the JSON.
   */
  @SerializedName("textTabs")
  private List<NameTabPayload> textTabs = null;

  @SerializedName("titleTabs")
  private List<TitleTabPayload> titleTabs = null;

  @SerializedName("viewTabs")
  private List<ViewTabPayload> viewTabs = null;

  @SerializedName("zipTabs")
  private List<NameTabPayload> zipTabs = null;

  /**
   * Getters return the stored list itself, so adding to a returned list changes what Gson writes,
   * and a list never set returns null, not an empty list.
   */
  public List<ApproveTabPayload> getApproveTabs() {
    return approveTabs;
  }

  public void setApproveTabs(List<ApproveTabPayload> approveTabs) {
    this.approveTabs = approveTabs;
  }

  public List<CheckboxTabPayload> getCheckboxTabs() {
    return checkboxTabs;
  }

  public void setCheckboxTabs(List<CheckboxTabPayload> checkboxTabs) {
    this.checkboxTabs = checkboxTabs;
  }

  public List<CompanyTabPayload> getCompanyTabs() {
    return companyTabs;
  }

  public void setCompanyTabs(List<CompanyTabPayload> companyTabs) {
    this.companyTabs = companyTabs;
  }

  public List<DateSignedTabPayload> getDateSignedTabs() {
    return dateSignedTabs;
  }

  public void setDateSignedTabs(List<DateSignedTabPayload> dateSignedTabs) {
    this.dateSignedTabs = dateSignedTabs;
  }

  public List<DeclineTabPayload> getDeclineTabs() {
    return declineTabs;
  }

  public void setDeclineTabs(List<DeclineTabPayload> declineTabs) {
    this.declineTabs = declineTabs;
  }

  public List<NameTabPayload> getEmailAddressTabs() {
    return emailAddressTabs;
  }

  public void setEmailAddressTabs(List<NameTabPayload> emailAddressTabs) {
    this.emailAddressTabs = emailAddressTabs;
  }

  public List<NameTabPayload> getEmailTabs() {
    return emailTabs;
  }

  public void setEmailTabs(List<NameTabPayload> emailTabs) {
    this.emailTabs = emailTabs;
  }

  public List<NameTabPayload> getEnvelopeIdTabs() {
    return envelopeIdTabs;
  }

  public void setEnvelopeIdTabs(List<NameTabPayload> envelopeIdTabs) {
    this.envelopeIdTabs = envelopeIdTabs;
  }

  public List<NameTabPayload> getFirstNameTabs() {
    return firstNameTabs;
  }

  public void setFirstNameTabs(List<NameTabPayload> firstNameTabs) {
    this.firstNameTabs = firstNameTabs;
  }

  public List<NameTabPayload> getFormulaTabs() {
    return formulaTabs;
  }

  public void setFormulaTabs(List<NameTabPayload> formulaTabs) {
    this.formulaTabs = formulaTabs;
  }

  public List<FullNameTabPayload> getFullNameTabs() {
    return fullNameTabs;
  }

  public void setFullNameTabs(List<FullNameTabPayload> fullNameTabs) {
    this.fullNameTabs = fullNameTabs;
  }

  public List<InitialsTabPayload> getInitialsTabs() {
    return initialsTabs;
  }

  public void setInitialsTabs(List<InitialsTabPayload> initialsTabs) {
    this.initialsTabs = initialsTabs;
  }

  public List<NameTabPayload> getLastNameTabs() {
    return lastNameTabs;
  }

  public void setLastNameTabs(List<NameTabPayload> lastNameTabs) {
    this.lastNameTabs = lastNameTabs;
  }

  public List<ListTabPayload> getListTabs() {
    return listTabs;
  }

  public void setListTabs(List<ListTabPayload> listTabs) {
    this.listTabs = listTabs;
  }

  public List<NameTabPayload> getNoteTabs() {
    return noteTabs;
  }

  public void setNoteTabs(List<NameTabPayload> noteTabs) {
    this.noteTabs = noteTabs;
  }

  public List<NameTabPayload> getNumberTabs() {
    return numberTabs;
  }

  public void setNumberTabs(List<NameTabPayload> numberTabs) {
    this.numberTabs = numberTabs;
  }

  public List<RadioGroupPayload> getRadioGroupTabs() {
    return radioGroupTabs;
  }

  public void setRadioGroupTabs(List<RadioGroupPayload> radioGroupTabs) {
    this.radioGroupTabs = radioGroupTabs;
  }

  /**
   * Second name for radioGroupTabs; setting through one pair replaces the list the other pair
   * returns.
   */
  public List<RadioGroupPayload> getRadioGroups() {
    return radioGroupTabs;
  }

  public void setRadioGroups(List<RadioGroupPayload> radioGroupTabs) {
    this.radioGroupTabs = radioGroupTabs;
  }

  public List<SignatureTabPayload> getSignatureTabs() {
    return signatureTabs;
  }

  public void setSignatureTabs(List<SignatureTabPayload> signatureTabs) {
    this.signatureTabs = signatureTabs;
  }

  /**
   * Alias of getSignatureTabs over the same field, so its tabs are written under signHereTabs.
   */
  public List<SignatureTabPayload> getStampTabs() {
    return signatureTabs;
  }

  public void setStampTabs(List<SignatureTabPayload> signatureTabs) {
    this.signatureTabs = signatureTabs;
  }

  public List<NameTabPayload> getDateTabs() {
    return dateTabs;
  }

  public void setDateTabs(List<NameTabPayload> dateTabs) {
    this.dateTabs = dateTabs;
  }

  public List<NameTabPayload> getNotarizeTabs() {
    return notarizeTabs;
  }

  public void setNotarizeTabs(List<NameTabPayload> notarizeTabs) {
    this.notarizeTabs = notarizeTabs;
  }

  public List<NameTabPayload> getSignerAttachmentTabs() {
    return signerAttachmentTabs;
  }

  public void setSignerAttachmentTabs(List<NameTabPayload> signerAttachmentTabs) {
    this.signerAttachmentTabs = signerAttachmentTabs;
  }

  public List<NameTabPayload> getSsnTabs() {
    return ssnTabs;
  }

  public void setSsnTabs(List<NameTabPayload> ssnTabs) {
    this.ssnTabs = ssnTabs;
  }

  public List<TabGroupPayload> getTabGroups() {
    return tabGroups;
  }

  public void setTabGroups(List<TabGroupPayload> tabGroups) {
    this.tabGroups = tabGroups;
  }

  public List<NameTabPayload> getTextTabs() {
    return textTabs;
  }

  public void setTextTabs(List<NameTabPayload> textTabs) {
    this.textTabs = textTabs;
  }

  /**
   * Alias of getTextTabs; there is no separate nameTabs key.
   */
  public List<NameTabPayload> getNameTabs() {
    return textTabs;
  }

  public void setNameTabs(List<NameTabPayload> textTabs) {
    this.textTabs = textTabs;
  }

  public List<TitleTabPayload> getTitleTabs() {
    return titleTabs;
  }

  public void setTitleTabs(List<TitleTabPayload> titleTabs) {
    this.titleTabs = titleTabs;
  }

  public List<ViewTabPayload> getViewTabs() {
    return viewTabs;
  }

  public void setViewTabs(List<ViewTabPayload> viewTabs) {
    this.viewTabs = viewTabs;
  }

  public List<NameTabPayload> getZipTabs() {
    return zipTabs;
  }

  /**
   * Like every setter here, stores the reference as given, null included, with no check of the
   * tabs' contents or kinds.
   */
  public void setZipTabs(List<NameTabPayload> zipTabs) {
    this.zipTabs = zipTabs;
  }
}
