package com.dalvoza.bizobj;

/**
 * A completed store purchase of a {@link Product}.
 */
public abstract class Purchase {

    public abstract Product getProduct();

    public abstract String getPurchaseOrderId();

    public abstract String getSignature();

    public abstract int getState();

    public abstract String getToken();
}
