/*
 * Holds one document entry of an envelope as Gson reads it from JSON, with every field null until
 * parsed or set. All scalar values are kept as String. One JSON key maps to a field with a
 * different Java name, and the page list is left untyped.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A document of an envelope in the eSignature REST API (envelopeDocuments of an envelope, documents of a request).
 */
public class Document2 {
  @SerializedName("display")
  private String display = null;

  @SerializedName("documentId")
  private String documentId = null;

  @SerializedName("includeInDownload")
  private String includeInDownload = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("order")
  private String order = null;

  /**
   * Typed as Object, so with Gson's default settings each JSON object becomes a map and each
   * number a Double. A page number 2 therefore reads as 2.0, and callers must cast the entries.
   */
  @SerializedName("pages")
  private List<Object> pages = null;

  /**
   * The JSON key signerMustAcknowledge is bound to the field supplementalOption.
   * getSupplementalOption and setSupplementalOption therefore read and write that key, whatever
   * the accessor names suggest.
   */
  @SerializedName("signerMustAcknowledge")
  private String supplementalOption = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("uri")
  private String uri = null;

  public String getDisplay() {
    return display;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public String getDocumentId() {
    return documentId;
  }

  public void setDocumentId(String documentId) {
    this.documentId = documentId;
  }

  public String getIncludeInDownload() {
    return includeInDownload;
  }

  public void setIncludeInDownload(String includeInDownload) {
    this.includeInDownload = includeInDownload;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOrder() {
    return order;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public List<Object> getPages() {
    return pages;
  }

  public void setPages(List<Object> pages) {
    this.pages = pages;
  }

  /**
   * Returns the text as parsed; a JSON boolean false arrives as "false", which is not null.
   */
  public String getSupplementalOption() {
    return supplementalOption;
  }

  public void setSupplementalOption(String supplementalOption) {
    this.supplementalOption = supplementalOption;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
}
