package com.dalvoza.ink;

import android.content.Intent;
import android.os.RemoteException;
import androidx.annotation.Nullable;

import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;

import java.util.List;

/**
 * Contract for an in-app purchase backend. Purchase results are delivered through
 * PurchaseCallbacks, not by return value.
 */
public interface IPurchaseHelper {
	interface PurchaseHelperReadyHandler {
		void onPurchaseReady();
	}

	void start(PurchaseHelperReadyHandler iPurchaseHelperReadyHandler);
	void destroy();

	void setPurchaseListener(PurchaseCallbacks iPurchaseCallbacks);

	List<Product> getProducts(List<String> productIds, Product.Type type) throws RemoteException;
	List<Purchase> getPurchases(Product.Type type) throws RemoteException;

	/**
	 * Starts a purchase; the outcome reaches the listener set with setPurchaseListener.
	 */
	void purchaseProduct(Product product) throws RemoteException;
	void consumePurchase(Purchase purchase) throws RemoteException;

	/**
	 * PurchaseListener
	 *
	 * Callbacks Handler for Successful and Failed purchases
	 */
	interface PurchaseCallbacks {
		void onPurchaseFinished(Purchase purchase);
		void onPurchaseFailed(String errorMessage);
	}
	/**
	 * Used when a Purchase is initiated to get the result of the purchase
	 */
	void handlePurchaseResult(@Nullable Intent data) throws RemoteException;
}
