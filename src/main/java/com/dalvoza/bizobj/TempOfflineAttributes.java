/*
 * Records where and on which device a signature was captured offline, along with an account ID and
 * a signing hash, and can pass these through an Android Parcel. The coordinates are held as
 * primitive doubles. A null Double given to a constructor or setter leaves the stored value
 * unchanged, which is 0.0 for a fresh object, and the getters never return null. The private
 * Parcel constructor reads values in the order writeToParcel writes them.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class TempOfflineAttributes extends OfflineAttributes
{    
    /**
     * The value of the longitude of the place where the signature was
     * captured.
     */
    private double mGpsLongitude;
    
    /**
     * The value of the latitude of the place where the signature was
     * captured.
     */
    private double mGpsLatitude;
    
    /**
     * The device model used to capture the signature.
     */
    private String mDeviceModel;
    
    /**
     * The name of the device used to capture the signature.
     */
    private String mDeviceName;
    
    private String mAccountEsignId;
    
    private String mOfflineSigningHash;

    public TempOfflineAttributes()
    {
        // Empty constructor.        
    }
    
    /**
     * The source's GPS getters must not return null, because their values are unboxed into
     * primitive fields.
     */
    public TempOfflineAttributes(
            OfflineAttributes offlineAttributes)
    {
        this.mGpsLongitude = offlineAttributes.getGpsLongitude();
        this.mGpsLatitude = offlineAttributes.getGpsLatitude();
        this.mDeviceModel = offlineAttributes.getDeviceModel();
        this.mDeviceName = offlineAttributes.getDeviceName();
        this.mAccountEsignId = offlineAttributes.getAccountEsignId();
        this.mOfflineSigningHash = offlineAttributes.getOfflineSigningHash();
    }
    
    /**
     * The first parameter is stored as the account esign ID. Null coordinates leave the fields at
     * 0.0.
     */
    public TempOfflineAttributes(String esignId,
            Double gpsLongitude, Double gpsLatitude,
            String deviceModel, String deviceName,
            String offlineSigningHash)
    {
        if (gpsLongitude != null)
            this.mGpsLongitude = gpsLongitude;
        if (gpsLatitude != null)
            this.mGpsLatitude = gpsLatitude;
        this.mDeviceModel = deviceModel;
        this.mDeviceName = deviceName;
        this.mAccountEsignId = esignId;
        this.mOfflineSigningHash = offlineSigningHash;
    }

    @Override
    public Double getGpsLongitude()
    {
        return this.mGpsLongitude;
    }

    @Override
    public Double getGpsLatitude()
    {
        return this.mGpsLatitude;
    }

    @Override
    public String getDeviceModel()
    {
        return this.mDeviceModel;
    }

    @Override
    public String getDeviceName()
    {
        return this.mDeviceName;
    }

    @Override
    public String getAccountEsignId()
    {
        return this.mAccountEsignId;
    }

    @Override
    public String getOfflineSigningHash()
    {
        return this.mOfflineSigningHash;
    }

    @Override
    public void setGpsLongitude(Double gpsLongitude)
    {
        if (gpsLongitude != null)
            this.mGpsLongitude = gpsLongitude;
    }

    @Override
    public void setGpsLatitude(Double gpsLatitude)
    {
        if (gpsLatitude != null)
            this.mGpsLatitude = gpsLatitude;
    }

    @Override
    public void setDeviceModel(String deviceModel)
    {
        this.mDeviceModel = deviceModel;
    }

    @Override
    public void setDeviceName(String deviceName)
    {
        this.mDeviceName = deviceName;
    }

    @Override
    public void setAccountEsignId(String accountEsignId)
    {
        this.mAccountEsignId = accountEsignId;
    }

    @Override
    public void setOfflineSigningHash(String offlineSigningHash)
    {
        this.mOfflineSigningHash = offlineSigningHash;
    }
    
    // ----- Parcelable -----
    
    private TempOfflineAttributes(Parcel in)
    {
        this();
        
        mGpsLongitude = in.readDouble();
        mGpsLatitude = in.readDouble();
        mDeviceModel = in.readString();
        mDeviceName = in.readString();
        mAccountEsignId = in.readString();
        mOfflineSigningHash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null Parcel writes nothing and does not throw.
        if (dest != null)
        {
            dest.writeDouble(mGpsLongitude);
            dest.writeDouble(mGpsLatitude);
            dest.writeString(mDeviceModel);
            dest.writeString(mDeviceName);
            dest.writeString(mAccountEsignId);
            dest.writeString(mOfflineSigningHash);
        }
    }
    
    /**
     * Android uses this to rebuild attributes from a Parcel. It always creates a
     * TempOfflineAttributes.
     */
    public static final Parcelable.Creator<OfflineAttributes> CREATOR = new Parcelable.Creator<OfflineAttributes>()
    {
        @Override
        public OfflineAttributes createFromParcel(Parcel in)
        {
            return new TempOfflineAttributes(in);
        }
        
        @Override
        public OfflineAttributes[] newArray(int size)
        {
            return new TempOfflineAttributes[size];
        }
    };
}
