/*
 * Abstract holder for an offline signing's GPS position, device model and name, account id and
 * signing hash. The coordinates are boxed Doubles, so either one can be null.
 */
package com.dalvoza.bizobj;

import android.os.Parcelable;

/**
 * Where and on what device an envelope was signed offline, and the hash of that signing.
 */
public abstract class OfflineAttributes implements Parcelable {

    public abstract Double getGpsLongitude();

    public abstract Double getGpsLatitude();

    public abstract String getDeviceModel();

    public abstract String getDeviceName();

    public abstract String getAccountEsignId();

    public abstract String getOfflineSigningHash();

    public abstract void setGpsLongitude(Double gpsLongitude);

    public abstract void setGpsLatitude(Double gpsLatitude);

    public abstract void setDeviceModel(String deviceModel);

    public abstract void setDeviceName(String deviceName);

    public abstract void setAccountEsignId(String accountEsignId);

    public abstract void setOfflineSigningHash(String offlineSigningHash);

    @Override
    public int describeContents() {
        return 0;
    }
}
