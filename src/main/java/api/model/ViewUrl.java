package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * In EnvelopesApi: the answer of viewsPostAccountConsoleView, viewsPostEnvelopeCorrectView, viewsPostEnvelopeEditView, viewsPostEnvelopeRecipientView, ...: the URL of the view.
 */
public class ViewUrl {
  @SerializedName("url")
  private String url = null;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
