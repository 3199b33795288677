/*
 * Describes one document entry with six String fields mapped by @SerializedName, each null until
 * Gson reads its key or a setter assigns it.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A document of a template in the eSignature REST API (documents of a template); pages holds its page count.
 */
public class SigningContentBinding {
  @SerializedName("display")
  private String display = null;

  @SerializedName("documentId")
  private String documentId = null;

  @SerializedName("name")
  private String name = null;

  /**
   * order and pages hold numbers as text, so sorting or counting needs parsing; compared as
   * strings, "10" comes before "2".
   */
  @SerializedName("order")
  private String order = null;

  @SerializedName("pages")
  private String pages = null;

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

  public String getPages() {
    return pages;
  }

  public void setPages(String pages) {
    this.pages = pages;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
}
