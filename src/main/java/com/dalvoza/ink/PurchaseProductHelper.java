/*
 * Connects the app to the Play Store in-app billing service and turns its Bundle and JSON replies
 * into Product and Purchase objects. start binds to the service asynchronously, and only after
 * onServiceConnected sets mService do getProducts, purchaseProduct, consumePurchase and
 * getPurchases work; before that they throw IllegalStateException. A purchase runs in two steps:
 * purchaseProduct gets a buy intent and launches it with request code 2, and handlePurchaseResult
 * takes the returned Intent, parses the receipt, attaches product details and tells the listener.
 * Gson fills the private ProductModel and PurchaseModel classes, whose inner Impl classes expose
 * those fields through the Product and Purchase APIs. destroy unbinds and clears all shared state.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;
import com.dalvoza.common.DSApplication;
import com.dalvoza.restapi.util.EnumDeserializer;
import com.dalvoza.ink.utils.DSLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * An implementation of the IPurchaseHelper that uses the Google Play Store for handling orders and payments.
 */
public class PurchaseProductHelper implements IPurchaseHelper
{
    private static final String TAG = PurchaseProductHelper.class.getSimpleName();

    // Play Store prices are given in micro-units of the currency
    public static final long PLAY_STORE_PRICE_PER_MICROUNIT = 1000000;
    // 99 cents per envelope
    public static final float ENVELOPE_PRICE = 0.99f;

    /**
     * Bundle key read from every service reply and from the purchase result Intent; 0
     * (BILLING_RESPONSE_RESULT_OK) means success.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Developer payload string sent with every buy request, whether new or replacing.
     */
    public static final String PAYLOAD = "payload";

    /**
     * Null until onServiceConnected runs and again after a disconnect or destroy; each
     * service-calling method checks it first.
     */
    protected IInAppBillingService mService;
    protected Activity mActivity;
    private ServiceConnection mServiceConn;

    /**
     * Receives purchase outcomes; purchaseProduct refuses to run until it is set, and destroy
     * clears it.
     */
    private transient PurchaseCallbacks mPurchaseListener;

    // Version to use in requests
    public static final int BILLING_VERSION = 5;
    // Response code returned when billing was successful
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    // Response code returned when user pressed the back button in the purchase flow
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    // Response code returned when billing service is unavailable
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    // Response code returned when the device doesn't support Play Store in App Purchase API
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // Response code returned when the requested product is not available for purchase
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    // Response code returned when invalid arguments are provided to the API
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    // Response code returned when an error has occurred in the Play Store
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    // Response code returned when a product is already owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    // Response code returned if attempting to consume a product that is unknown
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Keys for the requests to and responses from InAppBillingService
    public static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String EXTRA_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String EXTRA_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String EXTRA_BUY_INTENT = "BUY_INTENT";
    public static final String EXTRA_PURCHASE_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String EXTRA_PURCHASE_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String EXTRA_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String EXTRA_DETAILS_LIST = "DETAILS_LIST";

    public static final String EXTRA_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public static final String EXTRA_ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * Only stores the activity; nothing is bound until start is called.
     */
    public PurchaseProductHelper(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public void start(final PurchaseHelperReadyHandler handler)
    {
        // On connect the raw binder becomes the AIDL interface and the ready handler fires; on
        // disconnect mService is cleared, so later calls throw IllegalStateException until the
        // service reconnects.
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (handler != null)
                {
                    handler.onPurchaseReady();
                }
            }
        };

        // Android 5.0 and later reject implicit intents in bindService, so setPackage on the next
        // line names the Play Store package explicitly.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous, so
        // callers must wait for onPurchaseReady before using the other methods.
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the SKU IDs in one getSkuDetails call and parses each returned JSON detail into a
     * Product. A non-OK response code gives an empty list rather than an exception.
     */
    @Override
    public List<Product> getProducts(List<String> skus, Product.Type type) throws RemoteException
    {
        // Queries are limited to twenty SKUs.
        if (skus.size() > 20){
            throw new IllegalArgumentException("Can only accept up to twenty SKUs at a time.");
        }

        if (mService == null)
            throw new IllegalStateException("Not yet bound to service.");

        Bundle skuBundle = new Bundle();
        ArrayList<String> skuList;
        // Bundle.putStringArrayList needs an ArrayList, so an ArrayList argument is passed as is
        // and any other List is copied.
        if (skus instanceof ArrayList) {
            skuList = (ArrayList<String>)skus;
        } else {
            skuList = new ArrayList<>();
            skuList.addAll(skus);
        }
        skuBundle.putStringArrayList(EXTRA_ITEM_ID_LIST, skuList);

        ArrayList<Product> products = new ArrayList<>();

        // getItemType turns the enum into the "inapp" or "subs" string the service expects.
        Bundle result = mService.getSkuDetails(BILLING_VERSION, "com.dalvoza.ink", getItemType(type), skuBundle);
        int responseCode = result.getInt(PurchaseProductHelper.RESPONSE_CODE);
        if (responseCode == BILLING_RESPONSE_RESULT_OK)
        {
            ArrayList<String> productsList = result.getStringArrayList(PurchaseProductHelper.EXTRA_DETAILS_LIST);

            // EnumDeserializer is registered for the whole Enum hierarchy, so enum fields such as
            // type are read through it.
            Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Enum.class, EnumDeserializer.INSTANCE).create();
            for (String productJson : productsList)
            {
                // Gson fills ProductModel fields by name from the detail JSON (productId, type,
                // price, price_currency_code, price_amount_micros and so on); getProduct returns a
                // view over those fields.
                ProductModel fromJson = gson.fromJson(productJson, ProductModel.class);
                ProductModel.ProductImpl product = fromJson.getProduct();
                products.add(product);
            }
        }

        return products;
    }

    @Override
    public void setPurchaseListener(PurchaseCallbacks listener)
    {
        mPurchaseListener = listener;
    }

    /**
     * When the application reports a current plan product ID, asks the service to replace that SKU
     * with the new one; otherwise it requests a plain buy intent. The response code then decides
     * the path: launch the flow, report an existing purchase, or report failure.
     */
    @Override
    public void purchaseProduct(Product product) throws RemoteException
    {
        if (mService == null)
            throw new IllegalStateException("Not yet bound to service.");
        if (mPurchaseListener == null)
            throw new IllegalStateException("Must set a listener callback.");

        Bundle buyIntentBundle;
        String existingSku = ((DSApplication)(mActivity.getApplication())).getBillingPlanGooglePlayProductID();
        // if there is an existing SKU purchase to replace
        if (existingSku != null)
        {
            ArrayList<String> oldProductIds = new ArrayList<>(Arrays.asList(existingSku));
            buyIntentBundle = mService.getBuyIntentToReplaceSkus(
                    BILLING_VERSION, mActivity.getPackageName(), oldProductIds,
                    product.getProductId(), getItemType(product.getType()), PAYLOAD);
        }
        else
        {
            buyIntentBundle = mService.getBuyIntent(
                    BILLING_VERSION, mActivity.getPackageName(), product.getProductId(),
                    getItemType(product.getType()), PAYLOAD);
        }
        int responseCode = buyIntentBundle.getInt(PurchaseProductHelper.RESPONSE_CODE);
        switch (responseCode)
        {
            case BILLING_RESPONSE_RESULT_OK:
                // The Play Store purchase screen is launched; its result comes back to the
                // activity's onActivityResult under request code 2 and is meant for
                // handlePurchaseResult.
                PendingIntent buyIntent = buyIntentBundle.getParcelable(EXTRA_BUY_INTENT);
                try
                {
                    // request code 2 identifies the purchase flow result
                    mActivity.startIntentSenderForResult(
                            buyIntent.getIntentSender(),
                            2,
                            new Intent(), 0, 0, 0);
                }
                catch (IntentSender.SendIntentException e)
                {
                    // A launch failure is only logged; the listener gets neither a finished nor a
                    // failed callback.
                    DSLog.e(TAG, "Error starting Google Play Billing for Upgrade", e);
                }
                break;
            // The product is already owned, so the existing purchase is looked up among INAPP
            // purchases and reported as finished instead of failing.
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                // find item in existing purchases
                List<Purchase> purchases = getPurchases(Product.Type.INAPP);
                boolean foundProduct = false;
                for (Purchase purchase : purchases)
                {
                    if (product.equals(purchase.getProduct()))
                    {
                        mPurchaseListener.onPurchaseFinished(purchase);
                        foundProduct = true;
                        break;
                    }
                }
                if (!foundProduct)
                {
                    // With no matching purchase, only a log entry is written and the listener is
                    // not called.
                    Log.wtf("DocuSign", "Billing got ALREADY_OWNED response but didn't find product " + product.getProductId() + " in existing purchases.");
                }
                break;
            default:
                // All other codes, including user cancel (1), go to the listener as text, for
                // example "Response code: 4" for an unavailable item.
                mPurchaseListener.onPurchaseFailed("Response code: " + responseCode);
                break;
        }
    }

    /**
     * A null Intent leaves the code at -1, and like any non-OK code that skips all work, so the
     * listener hears nothing. On OK the receipt JSON becomes a Purchase carrying its signature and
     * product.
     */
    @Override
    public void handlePurchaseResult(@Nullable Intent data) throws RemoteException
    {
        int responseCode = -1;
        if (data != null)
        {
            responseCode = data.getExtras().getInt(PurchaseProductHelper.RESPONSE_CODE);
        }
        if (responseCode == PurchaseProductHelper.BILLING_RESPONSE_RESULT_OK)
        {
            // Get purchase information from intent
            Gson gson = new Gson();
            String rawReceipt = data.getStringExtra(EXTRA_PURCHASE_DATA);
            PurchaseModel fromJson = gson.fromJson(rawReceipt, PurchaseModel.class);
            PurchaseModel.PurchaseImpl purchaseImpl = fromJson.getPurchase();
            String signedResponse = data.getStringExtra(EXTRA_PURCHASE_SIGNATURE);
            // The raw receipt JSON is kept beside its signature so both can be used later for
            // verification.
            purchaseImpl.setSignature(rawReceipt, signedResponse);

            // Looks up details for the purchased ID as a subscription and takes the first entry
            // returned.
            List<Product> productList = getProducts(Arrays.asList(purchaseImpl.getProductId()), Product.Type.SUBS);

            Product product = productList.get(0);
            purchaseImpl.setProduct(product);
            mPurchaseListener.onPurchaseFinished(purchaseImpl);
        }
    }

    @Override
    public void consumePurchase(Purchase purchase) throws RemoteException
    {
        if (mService == null)
            throw new IllegalStateException("Not yet bound to service.");
        // The purchase token names the item to consume; a non-OK reply is only logged, and no
        // exception or callback follows.
        int response = mService.consumePurchase(BILLING_VERSION, mActivity.getPackageName(), purchase.getToken());
        if (response != BILLING_RESPONSE_RESULT_OK)
        {
            DSLog.e(TAG, "Failed to consume product: " + purchase.getProduct().getProductId());
        }
    }

    /**
     * Collects all owned items of the given type page by page, pairing each product ID with its
     * receipt JSON and signature by index.
     */
    @Override
    public List<Purchase> getPurchases(Product.Type type) throws RemoteException
    {
        if (mService == null)
            throw new IllegalStateException("Not yet bound to service.");

        ArrayList<Purchase> purchases = new ArrayList<>();

        String continueToken = null;
        do
        {
            Bundle purchasesBundle = mService.getPurchases(BILLING_VERSION, mActivity.getPackageName(), getItemType(type), continueToken);
            int responseCode = purchasesBundle.getInt(PurchaseProductHelper.RESPONSE_CODE);
            // On a failed page, the purchases from earlier pages are returned, so the list may be
            // partial.
            if (responseCode != PurchaseProductHelper.BILLING_RESPONSE_RESULT_OK)
            {
                // Return what has been collected so far.
                DSLog.e(TAG, "getPurchases() failed, response code " + responseCode);
                return purchases;
            }

            // All three parallel lists must be present; if any is missing, the whole call fails
            // with a RuntimeException.
            if (!purchasesBundle.containsKey(PurchaseProductHelper.EXTRA_PURCHASE_ITEM_LIST)
                    || !purchasesBundle.containsKey(PurchaseProductHelper.EXTRA_PURCHASE_DATA_LIST)
                    || !purchasesBundle.containsKey(PurchaseProductHelper.EXTRA_PURCHASE_SIGNATURE_LIST))
            {
                throw new RuntimeException("Required fields missing from getPurchases()");
            }

            ArrayList<String> productIdsList = purchasesBundle.getStringArrayList(PurchaseProductHelper.EXTRA_PURCHASE_ITEM_LIST);
            ArrayList<String> purchaseDataList = purchasesBundle.getStringArrayList(PurchaseProductHelper.EXTRA_PURCHASE_DATA_LIST);
            ArrayList<String> signaturesList = purchasesBundle.getStringArrayList(PurchaseProductHelper.EXTRA_PURCHASE_SIGNATURE_LIST);

            // One getProducts call per page fills in details, so a page with more than twenty IDs
            // throws IllegalArgumentException. Purchase i is given products.get(i).
            List<Product> products = getProducts(productIdsList, Product.Type.SUBS);

            Gson gson = new Gson();
            for (int i = 0; i < productIdsList.size(); i++)
            {
                PurchaseModel fromJson = gson.fromJson(purchaseDataList.get(i), PurchaseModel.class);
                PurchaseModel.PurchaseImpl purchaseImpl = fromJson.getPurchase();
                purchaseImpl.setProduct(products.get(i));
                purchaseImpl.setSignature(purchaseDataList.get(i), signaturesList.get(i));
                purchases.add(purchaseImpl);
            }

            // A null or empty continuation token ends the loop; any other value asks for the next
            // page.
            continueToken = purchasesBundle.getString(PurchaseProductHelper.EXTRA_CONTINUATION_TOKEN);
        } while (continueToken != null && !continueToken.equals(""));

        return purchases;
    }

    @Override
    public void destroy()
    {
        // Acts only after start has created a connection, so a second call, or a call without
        // start, does nothing.
        if (mServiceConn != null)
        {
            if (mActivity != null)
            {
                mActivity.unbindService(mServiceConn);
            }
            mServiceConn = null;
            mService = null;
            mPurchaseListener = null;
        }
    }

    /**
     * Maps INAPP to "inapp" and SUBS to "subs"; any other constant gives null, and a null type
     * throws NullPointerException at the switch.
     */
    protected static String getItemType(Product.Type type)
    {
        String itemType = null;
        switch (type)
        {
            case INAPP:
                itemType = "inapp";
                break;
            case SUBS:
                itemType = "subs";
                break;
        }
        return itemType;
    }

    /**
     * Gson target for one SKU details JSON object: lowercase fields match JSON keys, while the m_
     * fields hold state kept on the Java side.
     */
    private class ProductModel {
        private ProductImpl m_Product;
        private int m_Quantity;
        private Currency m_Currency;
        String productId;
        Product.Type type;
        String price;
        String title;
        String description;
        String price_currency_code;
        long price_amount_micros;
        String subscriptionPeriod;

        /**
         * Creates the ProductImpl once and returns the same instance afterwards; it reads the
         * model's fields live rather than copying them.
         */
        public ProductImpl getProduct() {
            if(m_Product == null) {
                m_Product = new ProductImpl();
            }
            return m_Product;
        }

        public class ProductImpl extends Product {

            @Override
            public String getProductDescription() {
                return description;
            }

            /** ISO 8601 billing period of a subscription (P1M, P1Y); none for a one-time product. */
            @Override
            public String getSubscriptionPeriod() {
                return ProductModel.this.subscriptionPeriod;
            }

            public String getTitle() {
                return title;
            }

            @Override
            public String getPriceString() {
                // The formatter uses the default locale, and its currency is switched to the
                // product's code when they differ. Rounding to cents first means 9.994 prints as
                // 9.99.
                NumberFormat format = NumberFormat.getCurrencyInstance();
                if(!format.getCurrency().getCurrencyCode().equals(getPriceCurrencyCode())) {
                    format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
                }
                return format.format(Math.round(getPrice()*100.0)/ 100.0);
            }

            @Override
            public String getAnnualToMonthlyPriceString() {
                NumberFormat format = NumberFormat.getCurrencyInstance();
                if(!format.getCurrency().getCurrencyCode().equals(getPriceCurrencyCode())) {
                    format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
                }

                // Spreads an annual price over twelve months, for example 119.99 / 12 = 9.999,
                // which rounds to 10.00.
                float pricePerMonth = getPrice() / 12;
                return format.format(Math.round(pricePerMonth*100.0)/ 100.0);
            }

            // Strips any currency symbol and converts to a float number
            @Override
            public float getPrice() {
                float price;

                // The localized price string is parsed with the default-locale currency format. If
                // that fails and the device currency differs from the product's, micros are used
                // instead (4990000 gives 4.99); if the currencies match, the price falls back to
                // 0.
                try {
                    Number number = NumberFormat.getCurrencyInstance().parse(ProductModel.this.price);
                    price = number.floatValue();
                } catch (ParseException e) {
                    if(!NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode().equals(getPriceCurrencyCode())) {
                        price = getPriceAmountMicros() / 1000000f;
                    } else {
                        price = 0;
                    }
                }
                return price;
            }

            @Override
            public Type getType() {
                return ProductModel.this.type;
            }

            @Override
            public String getProductId() {
                return ProductModel.this.productId;
            }

            @Override
            public Currency getCurrency()
            {
                // Always returns the currency of the US locale, whatever the product's currency
                // code or any value passed to setCurrency.
                return NumberFormat.getCurrencyInstance(Locale.US).getCurrency();
            }

            public void setCurrency(Currency currency)
            {
                m_Currency = currency;
            }

            @Override
            public int getQuantity()
            {
                // Turns the price into a number of envelopes at 0.99 each: 9.90 gives 10, and 4.99
                // gives 5.04, which rounds to 5.
                return Math.round(getPrice() / ENVELOPE_PRICE);
            }

            @Override
            public long getPriceAmountMicros() {
                return ProductModel.this.price_amount_micros;
            }

            @Override
            public String getPriceCurrencyCode() {
                return ProductModel.this.price_currency_code;
            }
        }
    }

    /**
     * Gson target for one INAPP_PURCHASE_DATA receipt JSON; the product and combined signature are
     * attached afterwards through PurchaseImpl.
     */
    private class PurchaseModel {
        private PurchaseImpl m_Purchase;
        private String m_Signature;
        private Product m_Product;
        String orderId;
        String packageName;
        String productId;
        String purchaseTime;
        int purchaseState;
        String developerPayload;
        String purchaseToken;

        /**
         * Lazily creates one PurchaseImpl per model, so setProduct and setSignature change the
         * same object that is later returned.
         */
        public PurchaseImpl getPurchase() {
            if(m_Purchase == null) {
                m_Purchase = new PurchaseImpl();
            }
            return m_Purchase;
        }

        public class PurchaseImpl extends Purchase {

            @Override
            public String getPurchaseOrderId() {
                return PurchaseModel.this.orderId;
            }

            @Override
            public Product getProduct() {
                return PurchaseModel.this.m_Product;
            }

            public String getProductId() {
                return PurchaseModel.this.productId;
            }

            public void setProduct(Product product) {
                PurchaseModel.this.m_Product = product;
            }

            @Override
            public int getState()
            {
                return PurchaseModel.this.purchaseState;
            }

            @Override
            public String getToken()
            {
                return PurchaseModel.this.purchaseToken;
            }

            @Override
            public String getSignature()
            {
                return PurchaseModel.this.m_Signature;
            }

            public void setSignature(String data, String signature) {
                // Joins the raw receipt and its signature with the "---@@@---" separator into one
                // string; anything reading getSignature must split on that separator.
                PurchaseModel.this.m_Signature = String.format("%s---@@@---%s", data, signature);
            }
        }
    }
}
