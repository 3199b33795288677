package com.dalvoza.bizobj;

import android.os.Parcel;

public class TempAppStoreProduct extends AppStoreProduct {

    private String mProductId;
    private String mMarketPlace;

    /**
     * Neither value is checked for null.
     */
    public TempAppStoreProduct(String productId, String marketPlace) {
        this.mProductId = productId;
        this.mMarketPlace = marketPlace;
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public String getMarketPlace() {
        return mMarketPlace;
    }

    /**
     * Reads the product ID first, then the marketplace, matching writeToParcel.
     */
    private TempAppStoreProduct(Parcel in) {
        mProductId = in.readString();
        mMarketPlace = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mMarketPlace);
    }

    /**
     * Typed on the base class so parceled arrays can be copied into AppStoreProduct[] by
     * TempSuccessorPlan.
     */
    public static final Creator<AppStoreProduct> CREATOR = new Creator<AppStoreProduct>() {
        @Override
        public TempAppStoreProduct createFromParcel(Parcel source) {
            return new TempAppStoreProduct(source);
        }

        @Override
        public AppStoreProduct[] newArray(int size) {
            return new AppStoreProduct[size];
        }
    };
}
