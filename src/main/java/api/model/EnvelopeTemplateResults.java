/*
 * Holds one listing of templates as Gson parses it: a list of ApiTemplate entries and two counts,
 * all null until parsed or set. Accessors read and write fields directly.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A page of the account's templates (accounts/{accountId}/templates in the eSignature REST API).
 */
public class EnvelopeTemplateResults {
  @SerializedName("envelopeTemplates")
  private List<ApiTemplate> envelopeTemplates = null;

  /**
   * Counts are text, so a reply of 20 reads as "20". Parse both values before comparing them as
   * numbers.
   */
  @SerializedName("resultSetSize")
  private String resultSetSize = null;

  @SerializedName("totalSetSize")
  private String totalSetSize = null;

  public List<ApiTemplate> getEnvelopeTemplates() {
    return envelopeTemplates;
  }

  public void setEnvelopeTemplates(List<ApiTemplate> envelopeTemplates) {
    this.envelopeTemplates = envelopeTemplates;
  }

  public String getResultSetSize() {
    return resultSetSize;
  }

  public void setResultSetSize(String resultSetSize) {
    this.resultSetSize = resultSetSize;
  }

  public String getTotalSetSize() {
    return totalSetSize;
  }

  public void setTotalSetSize(String totalSetSize) {
    this.totalSetSize = totalSetSize;
  }
}
