package com.dalvoza.bizobj;

import android.os.Parcelable;

public abstract class AppStoreProduct implements Parcelable {

    public abstract String getProductId();
    /**
     * Compared against "googleplay_app_store" in BillingPlan; must not be null.
     */
    public abstract String getMarketPlace();

    @Override
    public int describeContents() {
        return 0;
    }
}
