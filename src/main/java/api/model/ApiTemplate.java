/*
 * Holds a template as Gson-mapped fields with one getter and setter each, plus nested objects for
 * custom fields, documents and recipients. Reading the recipients goes through getEnvelopeBody,
 * whose lists split recipients by kind. All fields start null and remain null for keys the JSON
 * lacks; counts and dates stay strings.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A template of the eSignature REST API (accounts/{accountId}/templates/{templateId}); its recipients are the envelopeBody.
 */
public class ApiTemplate {
  @SerializedName("brandId")
  private String brandId = null;

  @SerializedName("customFields")
  private CustomFields customFields = null;

  @SerializedName("description")
  private String description = null;

  /**
   * Element type SigningContentBinding; the list is whatever Gson built or the setter passed in,
   * returned without copying.
   */
  @SerializedName("documents")
  private List<SigningContentBinding> documents = null;

  @SerializedName("emailBlurb")
  private String emailBlurb = null;

  @SerializedName("emailSubject")
  private String emailSubject = null;

  /**
   * The JSON key recipients maps to envelopeBody; Gson uses the annotation, so renaming the field
   * does not change the key.
   */
  @SerializedName("recipients")
  private ApiEnvelopeBody envelopeBody = null;

  /**
   * A template also carries envelopeId under its own key; nothing here relates it to templateId.
   */
  @SerializedName("envelopeId")
  private String envelopeId = null;

  @SerializedName("envelopeIdStamping")
  private String envelopeIdStamping = null;

  /**
   * lastModified is kept as the raw string from the server; no date parsing happens here.
   */
  @SerializedName("lastModified")
  private String lastModified = null;

  @SerializedName("name")
  private String name = null;

  /**
   * pageCount is text, so a count of 5 reads as "5" and must be parsed before arithmetic.
   */
  @SerializedName("pageCount")
  private String pageCount = null;

  @SerializedName("templateId")
  private String templateId = null;

  /**
   * uri is stored as text, not resolved or checked as a URI.
   */
  @SerializedName("uri")
  private String uri = null;

  public String getBrandId() {
    return brandId;
  }

  public void setBrandId(String brandId) {
    this.brandId = brandId;
  }

  public CustomFields getCustomFields() {
    return customFields;
  }

  public void setCustomFields(CustomFields customFields) {
    this.customFields = customFields;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<SigningContentBinding> getDocuments() {
    return documents;
  }

  public void setDocuments(List<SigningContentBinding> documents) {
    this.documents = documents;
  }

  public String getEmailBlurb() {
    return emailBlurb;
  }

  public void setEmailBlurb(String emailBlurb) {
    this.emailBlurb = emailBlurb;
  }

  public String getEmailSubject() {
    return emailSubject;
  }

  public void setEmailSubject(String emailSubject) {
    this.emailSubject = emailSubject;
  }

  /**
   * Returns null when the JSON had no recipients key, so check before calling getSigners on it.
   */
  public ApiEnvelopeBody getEnvelopeBody() {
    return envelopeBody;
  }

  public void setEnvelopeBody(ApiEnvelopeBody envelopeBody) {
    this.envelopeBody = envelopeBody;
  }

  public String getEnvelopeId() {
    return envelopeId;
  }

  public void setEnvelopeId(String envelopeId) {
    this.envelopeId = envelopeId;
  }

  public String getEnvelopeIdStamping() {
    return envelopeIdStamping;
  }

  public void setEnvelopeIdStamping(String envelopeIdStamping) {
    this.envelopeIdStamping = envelopeIdStamping;
  }

  public String getLastModified() {
    return lastModified;
  }

  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPageCount() {
    return pageCount;
  }

  public void setPageCount(String pageCount) {
    this.pageCount = pageCount;
  }

  public String getTemplateId() {
    return templateId;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
}
