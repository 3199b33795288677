package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TempSuccessorPlan extends SuccessorPlan {
    private String mPlanName;
    private String mPaymentCycle;
    private String mPaymentMethod;
    private String mPlanId;
    private List<? extends AppStoreProduct> mAppStoreProducts;

    public TempSuccessorPlan(String planName, String paymentCycle, String paymentMethod,
                             String planId, List<? extends AppStoreProduct> products) {
        mPlanName = planName;
        mPaymentCycle = paymentCycle;
        mPaymentMethod = paymentMethod;
        mPlanId = planId;
        // A null product list becomes an empty ArrayList. Otherwise the given list is kept by
        // reference.
        mAppStoreProducts = (products == null ? new ArrayList<AppStoreProduct>() : products);
    }

    @Override
    public String getPlanName() {
        return mPlanName;
    }

    @Override
    public String getPaymentCycle() {
        return mPaymentCycle;
    }

    @Override
    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    @Override
    public String getPlanId() {
        return mPlanId;
    }

    @Override
    public List<? extends AppStoreProduct> getAppStoreProducts() {
        return mAppStoreProducts;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them, then the products.
     */
    private TempSuccessorPlan(Parcel in) {
        mPlanName = in.readString();
        mPaymentCycle = in.readString();
        mPaymentMethod = in.readString();
        mPlanId = in.readString();
        // The class loader resolves each product's CREATOR. The resulting list is fixed-size, so
        // it cannot be added to after unparceling.
        Parcelable[] products = in.readParcelableArray(getClass().getClassLoader());
        mAppStoreProducts =
                Arrays.asList(Arrays.copyOf(products, products.length, AppStoreProduct[].class));
    }

    public static final Creator<SuccessorPlan> CREATOR = new Creator<SuccessorPlan>() {
        @Override
        public TempSuccessorPlan createFromParcel(Parcel source) {
            return new TempSuccessorPlan(source);
        }

        @Override
        public SuccessorPlan[] newArray(int size) {
            return new SuccessorPlan[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlanName);
        dest.writeString(mPaymentCycle);
        dest.writeString(mPaymentMethod);
        dest.writeString(mPlanId);
        // Each element is written with its class name, which is why reading needs the class
        // loader.
        dest.writeParcelableArray(mAppStoreProducts.toArray(new AppStoreProduct[mAppStoreProducts.size()]), 0);
    }
}
