package com.dalvoza.bizobj;

import android.os.Parcelable;

import java.util.List;

/**
 * A plan this billing plan can move to, with its per-marketplace products.
 */
public abstract class SuccessorPlan implements Parcelable {

    public abstract String getPlanName();
    public abstract String getPaymentCycle();
    public abstract String getPaymentMethod();
    public abstract String getPlanId();
    public abstract List<? extends AppStoreProduct> getAppStoreProducts();

    @Override
    public int describeContents() {
        return 0;
    }
}
