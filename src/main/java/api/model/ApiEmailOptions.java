/*
 * Holds three Gson-mapped strings, each reachable through two getter and setter pairs that share
 * one field: getEmailBody and getBody, getEmailSubject and getSubject, getEmailSupportedLanguage
 * and getSupportedLanguage. Writing through either name replaces the value both names return.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recipient's own email subject, body and language (emailNotification of a recipient in the eSignature REST API).
 */
public class ApiEmailOptions {
  @SerializedName("emailBody")
  private String emailBody = null;

  @SerializedName("emailSubject")
  private String emailSubject = null;

  /**
   * The field name says emailSupportedLanguage but Gson reads and writes the JSON key
   * supportedLanguage.
   */
  @SerializedName("supportedLanguage")
  private String emailSupportedLanguage = null;

  /**
   * Returns null when the JSON had no emailBody key and nothing set it.
   */
  public String getEmailBody() {
    return emailBody;
  }

  public void setEmailBody(String emailBody) {
    this.emailBody = emailBody;
  }

  public String getBody() {
    return emailBody;
  }

  public void setBody(String emailBody) {
    this.emailBody = emailBody;
  }

  public String getEmailSubject() {
    return emailSubject;
  }

  public void setEmailSubject(String emailSubject) {
    this.emailSubject = emailSubject;
  }

  public String getSubject() {
    return emailSubject;
  }

  public void setSubject(String emailSubject) {
    this.emailSubject = emailSubject;
  }

  public String getEmailSupportedLanguage() {
    return emailSupportedLanguage;
  }

  public void setEmailSupportedLanguage(String emailSupportedLanguage) {
    this.emailSupportedLanguage = emailSupportedLanguage;
  }

  public String getSupportedLanguage() {
    return emailSupportedLanguage;
  }

  public void setSupportedLanguage(String emailSupportedLanguage) {
    this.emailSupportedLanguage = emailSupportedLanguage;
  }
}
