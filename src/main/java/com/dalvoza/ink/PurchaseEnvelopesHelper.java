package com.dalvoza.ink;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;

import java.util.List;

/**
 * The envelope pack store of PurchaseEnvelopesFragment: in-app products of Play billing, bought
 * one pack at a time and consumed once the server has credited them, so that they can be bought
 * again. It binds to the billing service as soon as it is made; the ready handler runs once it is
 * bound. Unlike PurchaseProductHelper it hands the buy intent to the caller, whose host activity
 * starts it and passes the result back to handlePurchaseResult.
 */
public class PurchaseEnvelopesHelper extends PurchaseProductHelper {

    /**
     * Callbacks of one purchase: the host starts the buy intent, then the purchase finishes or
     * fails.
     */
    public interface PurchaseCallbacks extends IPurchaseHelper.PurchaseCallbacks {
        void performPurchase(IntentSender intentSender);
    }

    private PurchaseCallbacks mCallbacks;

    public PurchaseEnvelopesHelper(Activity activity, PurchaseHelperReadyHandler readyHandler) {
        super(activity);
        start(readyHandler);
    }

    /** The envelope packs with the given ids, as the store describes them. */
    public List<Product> getProducts(List<String> productIds) throws RemoteException {
        return getProducts(productIds, Product.Type.INAPP);
    }

    /**
     * Asks the store for the pack's buy intent and hands it to the callbacks. A pack still owned
     * from an earlier purchase that was not consumed finishes at once with that purchase.
     */
    public void purchaseProduct(Product product, PurchaseCallbacks callbacks) throws RemoteException {
        if (mService == null)
            throw new IllegalStateException("Not yet bound to service.");
        mCallbacks = callbacks;
        setPurchaseListener(callbacks);

        Bundle buyIntentBundle = mService.getBuyIntent(BILLING_VERSION, mActivity.getPackageName(),
                product.getProductId(), getItemType(product.getType()), PAYLOAD);
        int responseCode = buyIntentBundle.getInt(RESPONSE_CODE);
        switch (responseCode) {
            case BILLING_RESPONSE_RESULT_OK:
                PendingIntent buyIntent = buyIntentBundle.getParcelable(EXTRA_BUY_INTENT);
                callbacks.performPurchase(buyIntent.getIntentSender());
                break;
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                for (Purchase purchase : getPurchases(Product.Type.INAPP)) {
                    if (product.getProductId().equals(purchase.getProduct().getProductId())) {
                        callbacks.onPurchaseFinished(purchase);
                        return;
                    }
                }
                callbacks.onPurchaseFailed("Response code: " + responseCode);
                break;
            default:
                callbacks.onPurchaseFailed("Response code: " + responseCode);
                break;
        }
    }

    /**
     * The result of the buy intent; a store that cannot be reached fails the purchase.
     */
    @Override
    public void handlePurchaseResult(@Nullable Intent data) {
        try {
            super.handlePurchaseResult(data);
        } catch (RemoteException e) {
            if (mCallbacks != null) {
                mCallbacks.onPurchaseFailed(e.getMessage());
            }
        }
    }
}
