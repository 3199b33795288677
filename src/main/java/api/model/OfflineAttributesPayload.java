/*
 * Holds the device, location and signing-hash details of a recipient's offline signing as seven
 * String fields that Gson maps to their JSON keys. Nothing here parses coordinates or checks a
 * hash against its type. Values pass through as text, and null fields are left out of what Gson
 * writes.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where and on which device a recipient signed offline (offlineAttributes of a recipient in the REST API).
 */
public class OfflineAttributesPayload {
  /**
   * The Java name differs in case from its JSON key accountEsignId; only the annotation ties them,
   * so the field can be renamed freely but the annotation value must stay as written.
   */
  @SerializedName("accountEsignId")
  private String accountESignId = null;

  @SerializedName("deviceModel")
  private String deviceModel = null;

  @SerializedName("deviceName")
  private String deviceName = null;

  /**
   * Latitude and longitude stay strings, so no precision is lost or added in transit.
   */
  @SerializedName("gpsLatitude")
  private String gpsLatitude = null;

  @SerializedName("gpsLongitude")
  private String gpsLongitude = null;

  /**
   * The hash and its type are separate fields; nothing here keeps them consistent or computes
   * either one.
   */
  @SerializedName("offlineSigningHash")
  private String offlineSigningHash = null;

  @SerializedName("offlineSigningHashType")
  private String offlineSigningHashType = null;

  public String getAccountESignId() {
    return accountESignId;
  }

  public void setAccountESignId(String accountESignId) {
    this.accountESignId = accountESignId;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public String getGpsLatitude() {
    return gpsLatitude;
  }

  public void setGpsLatitude(String gpsLatitude) {
    this.gpsLatitude = gpsLatitude;
  }

  public String getGpsLongitude() {
    return gpsLongitude;
  }

  public void setGpsLongitude(String gpsLongitude) {
    this.gpsLongitude = gpsLongitude;
  }

  public String getOfflineSigningHash() {
    return offlineSigningHash;
  }

  public void setOfflineSigningHash(String offlineSigningHash) {
    this.offlineSigningHash = offlineSigningHash;
  }

  public String getOfflineSigningHashType() {
    return offlineSigningHashType;
  }

  public void setOfflineSigningHashType(String offlineSigningHashType) {
    this.offlineSigningHashType = offlineSigningHashType;
  }
}
