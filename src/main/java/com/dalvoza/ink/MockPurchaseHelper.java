/*
 * Answers billing calls from in-memory data instead of a store: six subscription products are
 * built once as shared static instances, each tied to a BillingConfig successor plan name.
 * getProducts maps requested plan names onto those instances. purchaseProduct reports a finished
 * purchase straight to the listener given to setPurchaseListener, and start reports readiness at
 * once. No purchase is ever kept, so getPurchases has nothing to return and consuming does
 * nothing.
 */
package com.dalvoza.ink;

import com.dalvoza.core.data.billing.BillingConfig;
import android.content.Intent;
import android.os.RemoteException;

import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MockPurchaseHelper implements IPurchaseHelper {

    /**
     * Each constant pairs a display title, a dollar price and the name of a successor plan;
     * getProducts returns these same objects, so every caller shares one instance per plan.
     */
    public static Product MOCK_MONTHLY_PERSONAL = new MockProduct("Personal, Monthly", 9.99f, BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getName());
    public static Product MOCK_YEARLY_PERSONAL = new MockProduct("Personal, Yearly", 99.99f, BillingConfig.SuccessorPlans.YEARLY_PERSONAL.getName());
    public static Product MOCK_MONTHLY_STANDARD = new MockProduct("Standard, Monthly", 14.99f, BillingConfig.SuccessorPlans.MONTHLY_STANDARD.getName());
    public static Product MOCK_YEARLY_STANDARD = new MockProduct("Standard, Yearly", 14.99f, BillingConfig.SuccessorPlans.YEARLY_STANDARD.getName());
    public static Product MOCK_MONTHLY_REALESTATE = new MockProduct("Real Estate, Monthly", 14.99f, BillingConfig.SuccessorPlans.MONTHLY_REALESTATE.getName());
    public static Product MOCK_YEARLY_REALESTATE = new MockProduct("Real Estate, Yearly", 99.99f, BillingConfig.SuccessorPlans.YEARLY_REALESTATE.getName());

    private static class MockProduct extends Product {
        private final String title;
        private final float price;
        private final String productId;

        public MockProduct(String title, float price, String productId) {
            this.title = title;
            this.price = price;
            this.productId = productId;
        }

        @Override
        public String getProductDescription() {
            return "Something something unlimited sends";
        }

        public String getTitle() {
            return title;
        }

        /** The mock plans are named "<plan>, Monthly" or "<plan>, Yearly". */
        @Override
        public String getSubscriptionPeriod() {
            // The values are ISO 8601 durations: one year for titles ending in "Yearly", one month
            // for anything else.
            return title.endsWith("Yearly") ? "P1Y" : "P1M";
        }

        @Override
        public String getPriceString() {
            // String.format uses the default locale, so the decimal separator follows the device,
            // whereas getAnnualToMonthlyPriceString pins Locale.US.
            return String.format("$%.2f", price);
        }

        @Override
        public String getAnnualToMonthlyPriceString() {
            // Divides the price by twelve and rounds half up to whole cents before formatting; for
            // 99.99: 8.3325, times 100 is 833.25, rounds to 833, giving "$8.33".
            return NumberFormat.getCurrencyInstance(Locale.US).format(Math.round(getPrice() / 12 * 100.0) / 100.0);
        }

        @Override
        public float getPrice() {
            return price;
        }

        @Override
        public Currency getCurrency() {
            return Currency.getInstance("USD");
        }

        @Override
        public Type getType() {
            return Type.SUBS;
        }

        @Override
        public String getProductId() {
            return productId;
        }

        @Override
        public int getQuantity() {
            return 1;
        }

        @Override
        public long getPriceAmountMicros() {
            return 0;
        }

        @Override
        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    private static class MockPurchase extends Purchase {

        private final Product product;

        public MockPurchase(Product product) {
            this.product = product;
        }

        @Override
        public String getPurchaseOrderId() {
            // A new random UUID is built on every call, so two reads of the same purchase give
            // different ids; the token below works the same way.
            return UUID.randomUUID().toString();
        }

        @Override
        public Product getProduct() {
            return product;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public String getToken() {
            return UUID.randomUUID().toString();
        }

        @Override
        public String getSignature() {
            return "asdf";
        }
    }

    /**
     * Stays null until setPurchaseListener is called; purchaseProduct dereferences it, so the
     * listener must be set first.
     */
    private PurchaseCallbacks mListener;

    @Override
    public void start(final PurchaseHelperReadyHandler purchaseHelperReadyHandler) {
        // Calls back synchronously on the caller's thread, before start returns.
        purchaseHelperReadyHandler.onPurchaseReady();
    }

    @Override
    public void destroy() {}

    @Override
    public List<Product> getProducts(List<String> skuList, Product.Type type) throws RemoteException {
        // Requires exactly six plan names, one for each mock product; any other count throws
        // before anything is mapped.
        if (skuList.size() != 6) {
            throw new IllegalArgumentException("Number of products to mock in upgrade has changed");
        }

        List<Product> products = new ArrayList<>();
        for (String sku : skuList) {
            // Names that fromName does not resolve give null and are skipped, so the result can be
            // shorter than the input. Output keeps input order, and a repeated name adds the same
            // instance twice.
            BillingConfig.SuccessorPlans plan = BillingConfig.SuccessorPlans.fromName(sku);
            if (plan != null) {
                switch (plan) {
                    case MONTHLY_PERSONAL:
                        products.add(MOCK_MONTHLY_PERSONAL);
                        break;
                    case YEARLY_PERSONAL:
                        products.add(MOCK_YEARLY_PERSONAL);
                        break;
                    case MONTHLY_STANDARD:
                        products.add(MOCK_MONTHLY_STANDARD);
                        break;
                    case YEARLY_STANDARD:
                        products.add(MOCK_YEARLY_STANDARD);
                        break;
                    case YEARLY_REALESTATE:
                        products.add(MOCK_YEARLY_REALESTATE);
                        break;
                    case MONTHLY_REALESTATE:
                        products.add(MOCK_MONTHLY_REALESTATE);
                        break;
                }
            }
        }
        return products;
    }

    @Override
    public void setPurchaseListener(PurchaseCallbacks purchaseListener) {
        mListener = purchaseListener;
    }

    @Override
    public void handlePurchaseResult(Intent data) {
    }

    @Override
    public void purchaseProduct(Product product) throws RemoteException {
        // Completes the purchase within this call: the listener receives a MockPurchase wrapping
        // the given product before purchaseProduct returns.
        mListener.onPurchaseFinished(new MockPurchase(product));
    }

    @Override
    public void consumePurchase(Purchase purchase) throws RemoteException {
    }

    @Override
    public List<Purchase> getPurchases(Product.Type type) throws RemoteException {
        // A new empty list is built on each call, whatever type is asked for.
        return new ArrayList<>();
    }
}
