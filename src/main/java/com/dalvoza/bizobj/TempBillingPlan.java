package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TempBillingPlan extends BillingPlan {

    private String mPlanName;
    private String mPlanId;
    private PaymentMethod mPaymentMethod;
    private PaymentCycle mPaymentCycle;
    private List<? extends SuccessorPlan> mSuccessorPlans;

    public TempBillingPlan(String planId, String planName, PaymentMethod paymentMethod,
                           PaymentCycle paymentCycle, List<? extends SuccessorPlan> successorPlans) {
        mPlanId = planId;
        mPlanName = planName;
        // A null payment method defaults to FREEMIUM and a null cycle to MONTHLY. The setters
        // store null unchanged.
        if (paymentMethod == null)
            mPaymentMethod = PaymentMethod.FREEMIUM;
        else
            mPaymentMethod = paymentMethod;

        if (paymentCycle == null)
            mPaymentCycle = PaymentCycle.MONTHLY;
        else
            mPaymentCycle = paymentCycle;
        // A null list becomes an empty ArrayList. A non-null list is stored as given, not copied.
        mSuccessorPlans = (successorPlans == null ? new ArrayList<SuccessorPlan>() : successorPlans);
    }

    @Override
    public String getName() {
        return mPlanName;
    }

    public void setName(String name) {
        this.mPlanName = name;
    }

    @Override
    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String id) {
        this.mPlanId = id;
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.mPaymentMethod = paymentMethod;
    }

    @Override
    public PaymentCycle getPaymentCycle() {
        return mPaymentCycle;
    }

    @Override
    public List<? extends SuccessorPlan> getSuccessorPlans() {
        return mSuccessorPlans;
    }

    public void setSuccessorPlans(List<? extends SuccessorPlan> successorPlans) {
        this.mSuccessorPlans = successorPlans;
    }

    public void setPaymentCycle(PaymentCycle paymentCycle) {
        this.mPaymentCycle = paymentCycle;
    }

    /*********************************
     * Begin Parcelable Stub Methods *
     *********************************/

    private TempBillingPlan(Parcel in) {
        mPlanId = in.readString();
        mPlanName = in.readString();
        // Enums travel as ordinals, so reader and writer need the same constant order.
        mPaymentMethod = PaymentMethod.values()[in.readInt()];
        mPaymentCycle = PaymentCycle.values()[in.readInt()];
        // The class loader lets each element's CREATOR be found. copyOf throws ArrayStoreException
        // for an element that is not a SuccessorPlan, and asList returns a fixed-size list.
        Parcelable[] successorPlans = in.readParcelableArray(getClass().getClassLoader());
        mSuccessorPlans =
                Arrays.asList(Arrays.copyOf(successorPlans, successorPlans.length, SuccessorPlan[].class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlanId);
        dest.writeString(mPlanName);
        // Throws NullPointerException if setPaymentMethod or setPaymentCycle was given null.
        dest.writeInt(mPaymentMethod.ordinal());
        dest.writeInt(mPaymentCycle.ordinal());
        // Requires a non-null list, which setSuccessorPlans does not enforce.
        dest.writeParcelableArray(mSuccessorPlans.toArray(new SuccessorPlan[mSuccessorPlans.size()]), 0);
    }

    public static final Creator<BillingPlan> CREATOR = new Creator<BillingPlan>() {
        @Override
        public TempBillingPlan createFromParcel(Parcel source) {
            return new TempBillingPlan(source);
        }

        @Override
        public BillingPlan[] newArray(int size) {
            return new BillingPlan[size];
        }
    };
}
