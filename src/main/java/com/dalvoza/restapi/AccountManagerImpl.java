/*
 * Implements the app's account operations over its REST API. Each public method names the REST
 * service on this instance and returns a ChainLoader. When the loader runs, its doLoad builds a
 * Call or DistributorCall, sends it through processJson or request, and maps the JSON reply into
 * app objects; nothing is sent before that. Several loaders also write results elsewhere as a side
 * effect: payment method, plan name and billing country go to the general settings store, and the
 * Play Store product list goes to the application object. Login and account creation set up a
 * local user database for each user they return. The nested static classes are the Gson request
 * and reply shapes these calls use.
 */
package com.dalvoza.restapi;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.dalvoza.billing.domain.models.BillingAddress;
import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;
import com.dalvoza.bizobj.UserConsumerDisclosure;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.account.TempAccount;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.billing.DowngradeProductInfo;
import com.dalvoza.core.data.billing.TempBillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.BillingPlansListModel;
import com.dalvoza.restapi.models.EnvironmentSavingsModel;
import com.dalvoza.restapi.models.ErrorDetailsModel;
import com.dalvoza.restapi.models.UserConsumerDisclosureModel;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Every public method follows the same two-step pattern: it sets the service name when the loader
 * is created, and it sends the request only when the loader loads. Because the name is set on this
 * shared instance, creating a second loader changes the name before the first one runs.
 */
public class AccountManagerImpl extends RESTBase implements AccountManager {

    /**
     * PLATFORM, APP_NAME and STORE_NAME are fixed values copied into every envelope-purchase body
     * by PurchasedEnvelopesModel.
     */
    private static final String PLATFORM = "Android";
    private static final String APP_NAME = "DocuSignIt";
    private static final String STORE_NAME = "play";
    /**
     * Platform value placed in the single mobile-notifier configuration entry, the same for
     * register and unregister.
     */
    private static final String KEY_FCM_REGISTER = "AndroidFCM";
    /**
     * Set once by the constructor and sent as the referrer name in every account-creation body
     * built by createAccount.
     */
    private final String mReferrerCode;

    public AccountManagerImpl(Context context, URL url, String restServiceName,
                              String referrerCode) {
        super(context, url, restServiceName);

        mReferrerCode = referrerCode;
    }

    /**
     * Shared by register and unregister, which differ only in HTTP method. The request body is the
     * same in both cases: a one-entry configuration holding the notifier platform and the device
     * ID passed in.
     */
    private Loader<ChainResult<Void>> updateMobileNotifier(final User user,
            final String deviceId, final RequestType requestType) {
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // Use the GUID account ID when set, otherwise fall back to the integer account ID.
                String accountID;
                // The GUID counts as unset when it is null or its string form equals the literal
                // below. In that case the integer ID goes into the path instead, even if it is
                // itself null.
                if ((user.getAccountID() != null) &&
                    !(user.getAccountID().toString().equals("00000000-0000-0000-0000-000000000000"))) {
                    accountID = user.getAccountID().toString();
                } else {
                    accountID = user.getAccountIDInt();
                }

                // With the flag on, the URL starts from the user's own base URL plus the restapi
                // segment at version 2. With the flag off, the shorter buildURL overload builds it
                // from the path and account ID alone.
                if (DSApplication.getInstance().getDsFeature()
                            .isFeatureEnabled(FeatureFlag.ENABLE_ADDING_USERS)) {
                    try {
                        processJson(new Call(
                                buildURL(new URL(user.getBaseURL() + "/restapi/"), RestVersion.V2,
                                        "/accounts/%s/connect/mobile_notifiers", accountID),
                                requestType, user) {
                            @Override
                            public String getMessage() {
                                // A fresh model is built each time the call asks for its message:
                                // one configuration, with the platform constant and this loader's
                                // device ID.
                                MobileNotifierConfigurationsModel model =
                                        new MobileNotifierConfigurationsModel();
                                model.mobileNotifierConfigurations = new MobileNotifierModel[1];
                                model.mobileNotifierConfigurations[0] = new MobileNotifierModel();
                                model.mobileNotifierConfigurations[0].platform = KEY_FCM_REGISTER;
                                model.mobileNotifierConfigurations[0].deviceId = deviceId;
                                return getGson().toJson(model);
                            }
                        }, MobileNotifierConfigurationsModel.class);
                    }  catch (MalformedURLException exc) {
                        // A malformed base URL is logged and the load fails. No request is sent.
                        AppLog.logInfoCore(
                                101,
                                "REST",
                                "User's baseURL can not be converted to url",
                                exc,
                                1);
                        throw new DataProviderException(
                                "User's baseURL can not be converted to url");
                    }
                } else {
                    // Same body as the flag-on branch; only the way the URL is built differs.
                    processJson(new Call(
                            buildURL("/accounts/%s/connect/mobile_notifiers",
                                    accountID),
                            requestType, user) {
                        @Override
                        public String getMessage() {
                            MobileNotifierConfigurationsModel model =
                                    new MobileNotifierConfigurationsModel();
                            model.mobileNotifierConfigurations = new MobileNotifierModel[1];
                            model.mobileNotifierConfigurations[0] = new MobileNotifierModel();
                            model.mobileNotifierConfigurations[0].platform = KEY_FCM_REGISTER;
                            model.mobileNotifierConfigurations[0].deviceId = deviceId;
                            return getGson().toJson(model);
                        }
                    }, MobileNotifierConfigurationsModel.class);
                }
                // Success yields null; any failure leaves through the DataProviderException the
                // loader declares.
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> registerMobileNotifier(
            final User user, final String deviceId) {
        // The registration request uses PUT on the mobile notifiers endpoint.
        setRestServiceName("PUT Mobile Notifier");

        return updateMobileNotifier(user, deviceId, RequestType.PUT);
    }

    @Override
    public Loader<ChainResult<Void>> unregisterMobileNotifier(
            final User user, final String deviceId) {
        // Unregistering sends the same body with DELETE.
        setRestServiceName("DELETE Mobile Notifier");

        return updateMobileNotifier(user, deviceId, RequestType.DELETE);
    }

    @Override
    public Loader<ChainResult<Void>> deleteAccount(final User user) {
        setRestServiceName("DELETE Account");

        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // Targets the user's own account by its GUID. The reply body is not parsed here,
                // and the loader yields null once request returns.
                request(new Call(buildURL("accounts/%s", user.getAccountID()),
                        RequestType.DELETE, user));

                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Account>> getAccount(User u) {
        // Looks up the account the user belongs to by its GUID, delegating to the two-argument
        // form.
        final User user = u;
        final UUID accountId = user.getAccountID();

        return getAccount(u, accountId);
    }

    @Override
    public Loader<ChainResult<Account>> getAccount(final User u, final UUID accountId) {
        // Unlike most loaders here, this one accepts a null user.
        setRestServiceName("GET Account");

        return new ChainLoader<Account>(getContext(), null) {
            @Override
            public Account doLoad() throws DataProviderException {
                User user = u;

                // The fallback to the application's current user happens at load time, not when
                // the loader is created. If there is no current user either, the load fails with a
                // bare DataProviderException.
                if (user == null) {
                    user = DSApplication.getInstance().getCurrentUser();

                    if (user == null) {
                        throw new DataProviderException();
                    }
                }

                GetAccountModel model = processJson(
                    new Call(buildURL("accounts/%s", accountId), RequestType.GET, user),
                    GetAccountModel.class
                );

                // The raw payment method string from the account reply is stored as is.
                // getBillingPlan writes the same setting in lower case, so whichever of the two
                // loads last decides the stored value.
                SharedPrefsFactory.generalSettingsStore(getContext().getApplicationContext())
                        .setPaymentMethod(GetAccountModel.paymentMethodOf(model));
                Account account = model.getAccount();
                // Fills in the integer account ID only when the fetched account is the user's own
                // (the GUIDs match) and the user has none yet. An integer ID that is already set
                // is never replaced, and another account's ID is never copied onto this user.
                if (Objects.equals(user.getAccountID(), account.getAccountId()) && user.getAccountIDInt() == null) {
                    user.setAccountIDInt(account.getExternalAccountId());
                }
                return  account;
            }
        };
    }


    @Override
    public Loader<ChainResult<Void>> purchaseEnvelopes(
            final User user, final Purchase purchase) {
        setRestServiceName("PUT Purchased Envelopes");

        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // Sends the purchase as a PurchasedEnvelopesModel to the account's billing plan;
                // the caller gets nothing back.
                request(
                    new Call(
                    buildURL("accounts/%s/billing_plan/purchased_envelopes", user.getAccountID()),
                        RequestType.PUT, user) {
                        @Override
                        public String getMessage() {
                            return getGson().toJson(new PurchasedEnvelopesModel(purchase));
                        }
                    });

                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<BillingPlan>> getBillingPlan(
            final User user,final String distributorCode,
            final String distributorPassword) {
        setRestServiceName("GET Billing Plan");

        return new ChainLoader<BillingPlan>(getContext(), null) {
            @Override
            public BillingPlan doLoad() throws DataProviderException {
                // Uses API version 2.1 and asks for downgrade information but not successor plans
                // or card details. The distributor code and password travel with the call through
                // DistributorCall.
                BillingModel model = processJson(
                    new DistributorCall(AccountManagerImpl.this, buildURL(RestVersion.V21,
                            "accounts/%s/billing_plan?include_successor_plans=false" +
                            "&include_downgrade_information=true" +
                            "&include_credit_card_information=false", user.getAccountID()),
                            RequestType.GET, user,
                            distributorCode, distributorPassword),
                    BillingModel.class);
                // getCurrentPlan pairs the returned plan fields with the reply's downgrade
                // information.
                BillingPlan billingPlan = model.getBilling().getCurrentPlan();
                // Every successful load also caches the plan name in the general settings store.
                SharedPrefsFactory
                        .generalSettingsStore(getContext().getApplicationContext())
                        .setBillingPlanName(billingPlan.getName());
                // So is its payment method, in lower case, which the sending screens read as the
                // account's plan type.
                SharedPrefsFactory
                        .generalSettingsStore(getContext().getApplicationContext())
                        .setPaymentMethod(billingPlan.getPaymentMethod() == null ? null
                                : billingPlan.getPaymentMethod().toString().toLowerCase(Locale.ENGLISH));
                // The billing country is written only when the reply carries an address; otherwise
                // any stored country is left untouched.
                if (model.billingAddress != null) {
                    SharedPrefsFactory
                            .generalSettingsStore(getContext().getApplicationContext())
                            .setBillingCountry(model.billingAddress.getCountry());
                }
                return billingPlan;
            }
        };
    }


    @Override
    public Loader<ChainResult<ArrayList<String>>> getPlayStoreBillingPlansList(final User user,
                                                                                    final String distributorCode,
                                                                                    final String distributorPassword) {
        setRestServiceName("GET Billing Plans List");

        return new ChainLoader<ArrayList<String>>(getContext(), null) {
            @Override
            public ArrayList<String> doLoad() throws DataProviderException {
                // Fetches every billing plan at version 2.1 and keeps only the Play Store product
                // IDs. The same list is stored on the application object before being returned.
                BillingPlansListModel listModel = processJson(
                        new DistributorCall(AccountManagerImpl.this, buildURL(RestVersion.V21,
                                "billing_plans"), RequestType.GET, user,
                                distributorCode, distributorPassword),
                        BillingPlansListModel.class);
                ArrayList<String> productIDs = listModel.getPlayStoreProductIds();
                DSApplication.getInstance().setBillingPlansList(productIDs);
                return productIDs;
            }
        };
    }


    @Override
    public Loader<ChainResult<Void>> updateBillingPlan(
            final User user, final Purchase purchase,
            final String downgradeId, final String distributorCode,
            final String distributorPassword,
            final String planId) {
        setRestServiceName("PUT Billing Plan");

        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad()
                    throws ChainLoaderException {
                // Fails before any request is made when there is no user, no account GUID, or the
                // GUID equals the literal below, since the GUID forms part of the URL.
                if ((user == null) || (user.getAccountID() == null) ||
                    (user.getAccountID().toString().equals("00000000-0000-0000-0000-000000000000"))) {
                    throw new DataProviderException(
                            "Account ID is null or empty");
                }

                // The reply is parsed into a BillingPlanModel but not handed back; the loader
                // yields null on success.
                BillingPlanModel model = processJson(
                    new DistributorCall(AccountManagerImpl.this,
                        buildURL(RestVersion.V21, "accounts/%s/billing_plan",
                                user.getAccountID()), RequestType.PUT,
                        user, distributorCode, distributorPassword) {
                        @Override
                        public String getMessage() {
                            // The body is built only when the call asks for its message.
                            // UpdateBillingPlanModel therefore reads the application's current
                            // billing plan at that moment, not when the loader was created.
                            return getGson().toJson(
                                    new UpdateBillingPlanModel(purchase,
                                            downgradeId, planId));
                        }
                    },
                    BillingPlanModel.class);

                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<List<User>>> loginAccount(final String accessToken) {
        setRestServiceName("GET Login Information");

        return new ChainLoader<List<User>>(getContext(), null) {
            @Override
            public List<User> doLoad()
                    throws ChainLoaderException {
                // Token login: the call carries no user, so the bearer token in the Authorization
                // header is its only credential. Both login forms ask the reply to include the
                // account GUID and the API password.
                LoginResponseModel model = processJson(
                        new Call(buildURL("/login_information?include_account_id_guid=true" +
                                "&api_password=true"), RequestType.GET, null) {
                            @Override
                            public Map<String, String> getRequestProperties() {
                                // Starts from the base properties and then puts the auth and JSON
                                // headers. HashMap.put replaces any base value stored under the
                                // same key.
                                HashMap<String, String> properties = getBaseRequestProperties();
                                properties.put("Authorization", "bearer " + accessToken);
                                properties.put("Accept", "application/json");
                                properties.put("Content-Type", "application/json");
                                return properties;
                            }
                        }, LoginResponseModel.class);
                // Each User is built by LoginResponseModel.getAccounts, which also sets up that
                // user's local database.
                return model.getAccounts();
            }
        };
    }

    @Override
    public Loader<ChainResult<List<User>>> loginAccount(final String email, final String password) {
        setRestServiceName("GET Login Information");

        return new ChainLoader<List<User>>(getContext(), null) {
            @Override
            public List<User> doLoad()
                    throws ChainLoaderException {
                // The credentials travel in the legacy authentication header instead of a token.
                LoginResponseModel model = processJson(
                        new Call(buildURL("/login_information?include_account_id_guid=true" +
                                "&api_password=true"), RequestType.GET, null) {
                            @Override
                            public Map<String, String> getRequestProperties() {
                                HashMap<String, String> properties = getBaseRequestProperties();
                                // Email and password are XML-escaped, so a password containing <
                                // or & cannot break the credentials element. mIntegratorKey is
                                // inserted as is.
                                properties.put("X-DocuSign-Authentication", String.format(Locale.US,
                                        "<DocuSignCredentials><Username>%s</Username><Password>%s</Password><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
                                        escapeXml(email), escapeXml(password), mIntegratorKey));
                                properties.put("Accept", "application/json");
                                properties.put("Content-Type", "application/json");
                                return properties;
                            }
                        }, LoginResponseModel.class);
                // Returns the same account list shape as the token login.
                return model.getAccounts();
            }
        };
    }

    @Override
    public Loader<ChainResult<User>> createAccount(final User user, final String planId,
            final String distributorCode, final String distributorPassword, final String advertisingId) {
        setRestServiceName("POST Create Account");

        return new ChainLoader<User>(getContext(), null) {
            @Override
            public User doLoad() throws ChainLoaderException {
                // Posts a NewAccountModel together with the distributor credentials and with no
                // user on the call. The new IDs from the reply are then written into the same User
                // object that was passed in, and that object is returned.
                NewAccountResponseModel model = processJson(
                        new DistributorCall(AccountManagerImpl.this, buildURL("accounts"),
                                RequestType.POST, null, distributorCode, distributorPassword) {
                            @Override
                            public String getMessage() {
                                return getGson().toJson(new NewAccountModel(user, planId, advertisingId, mReferrerCode));
                            }
                        }, NewAccountResponseModel.class);
                // The GUID, the integer account ID and the user ID are all taken from the reply
                // without null checks.
                user.setAccountID(model.accountIdGuid);
                user.setAccountIDInt(model.accountId);
                user.setUserID(model.userId);
                // Like the login's, the API password stands in for the password from now on.
                if (model.apiPassword != null) {
                    user.setM_Password(model.apiPassword);
                }
                // The local database is set up once the new IDs and any API password have been
                // copied onto the user.
                UserDB.INSTANCE.initializeNewDB(user, "AccountManagerImpl");
                // A reply without a base URL leaves the user's existing base URL unchanged;
                // otherwise it is normalized through RESTUtils.getEnvironmentUrl.
                if (model.baseUrl != null) {
                    user.setBaseURL(RESTUtils.getEnvironmentUrl(model.baseUrl));
                }
                return user;
            }
        };
    }

    /**
     * Replaces the five XML special characters with entities, ampersand first so the ampersands of
     * later entities are not escaped again. For example, a<b&c becomes a&lt;b&amp;c; null gives
     * "".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public Loader<ChainResult<EnvironmentSavingsModel.SavingsInfo>> postEnvironmentSavings(final User user) {
        setRestServiceName("POST Environment Savings");

        return new ChainLoader<EnvironmentSavingsModel.SavingsInfo>(getContext(), null) {
            @Override
            public EnvironmentSavingsModel.SavingsInfo doLoad() throws ChainLoaderException {
                // Posts a default-constructed request payload to the account's environment savings
                // endpoint at version 2.1. Only the savings info part of the reply is returned.
                EnvironmentSavingsModel.EnvironmentSavingsModelResponse environmentSavingsModelResponse =
                        processJson(
                                new Call(buildURL(
                                        RestVersion.V21,
                                        "accounts/%s/environmentsavings/",
                                        user.getAccountID()),
                                        RequestType.POST, user) {
                                    @Override
                                    public String getMessage() {
                                        return getGson().toJson(new EnvironmentSavingsModel
                                                .EnvironmentSavingsModelRequestPayload());
                                    }
                                },
                                EnvironmentSavingsModel.EnvironmentSavingsModelResponse.class);
                return environmentSavingsModelResponse.getSavingsInfo();
            }
        };
    }

    @Override
    public Loader<ChainResult<List<CustomField>>> getAccountCustomFields(final User user) {
        setRestServiceName("GET Account Custom Fields");

        return
            new ChainLoader<List<CustomField>>(getContext(), null) {
                @Override
                public List<CustomField> doLoad() throws ChainLoaderException {

                    // Fetches the account's custom fields; the list returned is whatever
                    // getAllFieldsList gathers from the reply model.
                    EnvelopeCustomFieldsModel model = processJson(
                            new Call(
                                    buildURL("accounts/%s/custom_fields", user.getAccountID()),
                                    RequestType.GET,
                                    user
                            ),
                            EnvelopeCustomFieldsModel.class
                    );
                    return model.getAllFieldsList();
                }
            };
    }

    @Override
    public Loader<ChainResult<UserConsumerDisclosure>> getUserConsumerDisclosure(
            final User user) {
        setRestServiceName("GET User Consumer Disclosure");

        return new ChainLoader<UserConsumerDisclosure>(getContext(), null) {
            @Override
            public UserConsumerDisclosure doLoad() throws ChainLoaderException {
                // The reply model builds the returned UserConsumerDisclosure itself.
                UserConsumerDisclosureModel model =
                        processJson(
                                new Call(
                                        buildURL("accounts/%s/consumer_disclosure",
                                                user.getAccountID()),
                                        RequestType.GET, user),
                                UserConsumerDisclosureModel.class
                        );

                return model.buildUserConsumerDisclosure();
            }
        };
    }

    /**
     * Body of the billing-plan update, made of plan information and a store receipt. When there is
     * a purchase, both are filled from it; otherwise the receipt comes from the application's
     * current plan.
     */
    static class UpdateBillingPlanModel {

        public UpdateBillingPlanModel() {
        }

        public UpdateBillingPlanModel(Purchase purchase, String downgradeId, String planId) {
            this.planInformation = new PlanInformation();
            // Read from the application at construction time. When it is null, the currency below
            // comes from the product, and the no-purchase case sends no receipt.
            BillingPlan billingPlan = DSApplication.getInstance().getBillingPlan();

            // If purchase has actually been made
            if (purchase != null) {
                // Generating billing plan update request
                Product product = purchase.getProduct();
                // Currency comes from the current plan when one is known and from the purchased
                // product otherwise. planId is always the caller's target plan.
                if (billingPlan != null) {
                    this.planInformation.currencyCode = billingPlan.getCurrencyCode();
                } else {
                    this.planInformation.currencyCode = purchase.getProduct().getCurrency().getCurrencyCode();
                }
                this.planInformation.planId = planId;
                // The purchase signature is sent as the receipt data, and no downgrade target is
                // given.
                appStoreReceipt = new AppStoreReceipt(
                        product.getProductId(),
                        purchase.getSignature(), null);
            } else if (billingPlan != null) {
                // No purchase: send the current plan's product with the downgrade target
                appStoreReceipt = new AppStoreReceipt(billingPlan.getCurrentPlanGooglePlayProductID(),
                        "", downgradeId);
            }
        }

        /**
         * Always created by the argument constructor, even when none of its fields get set.
         */
        UpdateBillingPlanModel.PlanInformation planInformation;
        UpdateBillingPlanModel.AppStoreReceipt appStoreReceipt;

        private static class PlanInformation {
            String currencyCode;
            String planId;
        }

        /**
         * The constructor's second argument becomes receiptData; both callers pass either the
         * purchase signature or a blank value.
         */
        private static class AppStoreReceipt {
            String productId;
            String receiptData;
            String downgradeProductId;

            public AppStoreReceipt(String productId, String base64EncodedData, String downgradeId) {
                this.productId = productId;
                this.receiptData = base64EncodedData;
                this.downgradeProductId = downgradeId;
            }
        }
    }

    /**
     * Body of an envelope purchase. Every value goes out as a string, including amount and
     * quantity.
     */
    @SuppressWarnings("unused")
    private static class PurchasedEnvelopesModel {

        String productId;
        String amount;
        String currencyCode;
        String platform;
        String appName;
        String transactionId;
        String quantity;
        String receiptData;
        String storeName;

        public PurchasedEnvelopesModel() {
        }

        public PurchasedEnvelopesModel(Purchase purchase) {
            Product product = purchase.getProduct();
            // The amount is the unit price times the quantity, written as a float string. For a
            // price of 3 and a quantity of 4 it is "12.0".
            amount = Float.toString(product.getPrice() * product.getQuantity());
            appName = APP_NAME;
            currencyCode = product.getCurrency().getCurrencyCode();
            platform = PLATFORM;
            productId = product.getProductId();
            quantity = Integer.toString(product.getQuantity());
            // The purchase signature serves as the receipt data, and the store order ID as the
            // transaction ID below.
            receiptData = purchase.getSignature();
            storeName = STORE_NAME;
            transactionId = purchase.getPurchaseOrderId();
        }
    }

    /**
     * Address part of the account-creation request; CreateAccountRequestModel sets only its
     * country.
     */
    private static class AddressModel {

        String country;
        String phone;
        String fax;
        String address1;
        String address2;
        String city;
        String state;
        String postalCode;
    }

    /**
     * Social sign-in identity for the account-creation request.
     */
    private static class SocialAccountModel {

        String email;
        String userName;
        String provider;
        String socialId;

        ErrorDetailsModel errorDetails;

        public SocialAccountModel() {
        }

        /**
         * The user must carry social info, because both the provider and the identifier are read
         * from it without a null check.
         */
        public SocialAccountModel(User user) {
            email = user.getEmail();
            userName = user.getUserName();
            provider = user.getSocialInfo().getSocialProvider();
            socialId = user.getSocialInfo().getSocialIdentifier();
        }
    }

    /**
     * Referral part of CreateAccountRequestModel; only referralCode and referrerName are set
     * there.
     */
    private static class ReferralModel {

        String referralCode;
        String referrerName;
        String promoCode;
        String advertisementId;
        String shopperId;
        String groupMemberId;
        String idType;
        String planStartMonth;
        String industry;
        String includedSeats;
        String saleDiscountPercent;
        String enableSupport;
        String publisherId;
    }

    /**
     * Per-currency fees of a plan feature set.
     */
    private static class CurrencyFeatureSetModel {
        String currencySymbol;
        String currencyCode;
        String seatFee;
        String fixedFee;
        String envelopeFee;
    }

    /**
     * A plan feature set, with its own fees and its prices per currency.
     */
    private static class PlanFeatureSetModel {
        String name;
        String featureSetId;
        String isActive;
        String isEnabled;
        String fixedFee;
        String seatFee;
        String envelopeFee;
        CurrencyFeatureSetModel[] currencyFeatureSetPrices;
    }

    private static class CreditCardModel {
        String cardType;
        String cardNumber;
        String nameOnCard;
        String expirationMonth;
        String experationYear;
    }

    /**
     * A name and value pair, used both for the account settings list and for a user's settings
     * array.
     */
    private static class AccountSettingsModel {
        String name;
        String value;
    }

    /**
     * Reply of the billing-plan GET: the plan fields, an optional billing address, and the
     * downgrade details.
     */
    private static class BillingModel {

        BillingPlanModel billingPlan;
        BillingAddress billingAddress;
        DowngradeProductInfo downgradeRequestInformation;

        /**
         * Each call returns a new BillingImpl view over this model's current fields.
         */
        public BillingImpl getBilling() {
            return new BillingModel.BillingImpl();
        }

        /**
         * Kept non-static so it can read the enclosing model's billingPlan and
         * downgradeRequestInformation.
         */
        private class BillingImpl {

            public BillingPlan getCurrentPlan() {
                return billingPlan.getBillingPlan(downgradeRequestInformation);
            }
        }
    }

    /**
     * Plan fields used both by the billing-plan GET reply and by the type the update reply is
     * parsed into.
     */
    @SuppressWarnings("unused")
    private static class BillingPlanModel {

        String planId;
        String planName;
        BillingPlan.PaymentMethod paymentMethod;
        BillingPlan.PaymentCycle paymentCycle;
        int notificationType;
        String currencyCode;

        String appStoreReceiptExpirationDate;
        String appStoreReceiptPurchaseDate;
        String productId;

        /**
         * Copies the fields into a new TempBillingPlan, adding the downgrade information passed
         * in.
         */
        public BillingPlan getBillingPlan(DowngradeProductInfo downgradeProductInfo) {
            return new TempBillingPlan(
                    planId,
                    planName,
                    paymentMethod,
                    paymentCycle,
                    notificationType,
                    appStoreReceiptExpirationDate,
                    appStoreReceiptPurchaseDate,
                    productId,
                    downgradeProductInfo,
                    currencyCode
            );
        }
    }

    /**
     * The argument constructor sets only planId; currencyCode stays null.
     */
    private static class PlanModel {

        String planId;
        String currencyCode;

        public PlanModel() {
        }

        public PlanModel(String planId) {
            this.planId = planId;
        }
    }

    /**
     * First user of a new account, as CreateAccountRequestModel sends it.
     */
    private static class UserModel {

        String userName;
        String password;
        String email;
        String firstName;
        String middleName;
        String lastName;
        String suffixName;
        String title;
        AccountSettingsModel[] userSettings;
        String activationAccessCode;
        boolean sendActivationOnInvalidLogin;
        boolean enableConnectForUser;
        GroupModel[] groupList;
        String countryCode;
        ForgottenPassowrdModel forgottenPasswordInfo;
        boolean subscribe;

        public UserModel() {
        }

        public UserModel(User user) {
            email = user.getEmail();
            userName = user.getUserName();

            // Connect and sending activation on an invalid login are both turned off for the new
            // user.
            enableConnectForUser = false;
            sendActivationOnInvalidLogin = false;

            // Social sign-ups get a random password
            if (user.getSocialInfo() != null) {
                // Social sign-ups have no password of their own, so one is generated here.
                SecureRandom random = new SecureRandom();
                int passwordLength = 12;
                char[] letters = new char[passwordLength];
                // Each of the 12 characters is 65 plus a random value from 0 to 61, so the
                // character codes run from 65 to 126.
                for (int i = 0; i < passwordLength; i++) letters[i] = (char) (random.nextInt(62) + 65);
                password = String.valueOf(letters, 0, passwordLength);
            } else {
                // Otherwise the user's own password is sent.
                password = user.getM_Password();
            }
        }
    }

    private static class GroupModel {
        String groupId;
        String groupName;
        String groupType;
        String permissionProfileId;

        ErrorDetailsModel errorDetails;
    }

    /**
     * Four question and answer pairs for password recovery.
     */
    private static class ForgottenPassowrdModel {

        String forgottenPasswordQuestion1;
        String forgottenPasswordAnswer1;
        String forgottenPasswordQuestion2;
        String forgottenPasswordAnswer2;
        String forgottenPasswordQuestion3;
        String forgottenPasswordAnswer3;
        String forgottenPasswordQuestion4;
        String forgottenPasswordAnswer4;
    }

    /**
     * Full account-creation body, with plan, first-user, referral, social, address and card parts.
     * createAccount sends NewAccountModel instead.
     */
    private static class CreateAccountRequestModel {

        String accountName;
        String distributorCode;
        String distributorPassword;
        PlanModel planInformation;
        UserModel initialUser;
        ReferralModel referralInformation;
        SocialAccountModel socialAccountInformation;
        AddressModel addressInformation;
        CreditCardModel creditCardInformation;
        List<AccountSettingsModel> accountSettings;

        public CreateAccountRequestModel() {
        }

        public CreateAccountRequestModel(
                User user,
                String planId,
                String distributorCode,
                String distributorPassword,
                String referrerCode,
                String referrerName,
                String countryCode,
                boolean subscribeFlag) {
            accountName = user.getAccountName();

            this.distributorPassword = distributorPassword;
            this.distributorCode = distributorCode;

            planInformation = new PlanModel(planId);

            initialUser = new UserModel(user);
            referralInformation = new ReferralModel();
            referralInformation.referralCode = referrerCode;
            referralInformation.referrerName = referrerName;

            // The social block is added only for social sign-ups, which is the same condition
            // under which UserModel generates a random password.
            if (user.getSocialInfo() != null) {
                socialAccountInformation = new SocialAccountModel(user);
            }

            // Country data is added only when the code is non-empty; it then goes into both the
            // address and the initial user.
            if (!TextUtils.isEmpty(countryCode)) {
                addressInformation = new AddressModel();
                addressInformation.country = countryCode;
                initialUser.countryCode = countryCode;
                // Subscribe is true for the US code in any letter case. For example, "us" with
                // subscribeFlag false still gives true, while "FR" follows the flag.
                initialUser.subscribe = countryCode.equalsIgnoreCase("US") || subscribeFlag;
            }
        }
    }

    /**
     * Reply of account creation, with a helper that copies its IDs, API password and base URL into
     * a User.
     */
    private static class CreateAccountResponseModel {

        UUID accountIdGuid;
        String accountId;
        UUID userId;
        String apiPassword;
        String baseUrl;

        public User getUpdatedUser(User user) {
            user.setAccountID(accountIdGuid);
            user.setAccountIDInt(accountId);
            user.setUserID(userId);
            // The API password is copied even when it is null.
            user.setM_Password(apiPassword);
            // When restapi occurs after the first character of the base URL, the URL is cut just
            // before it, keeping everything up to and including the preceding slash. When restapi
            // is absent, the user's base URL is left alone.
            if (baseUrl.indexOf("restapi") > 0) {
                user.setBaseURL(
                        baseUrl.substring(0, baseUrl.indexOf("restapi")));
            }
            return user;
        }
    }

    /**
     * Reply of the account GET. Its count fields arrive as strings and are converted when the
     * Account is built.
     */
    private static class GetAccountModel {

        UUID accountIdGuid;
        String accountName;
        String planName;
        String currencyCode;
        Date planStartDate;
        Date planEndDate;
        Date billingPeriodStartDate;
        Date billingPeriodEndDate;
        String billingPeriodEnvelopesAllowed;
        String billingPeriodEnvelopesSent;
        String suspensionStatus;
        Date suspensionDate;
        String forgottenPasswordQuestionsCount;
        String status21CFRPart11;
        String connectPermission;
        String paymentMethod;
        UUID currentPlanId;
        String seatsAllowed;
        String planClassification;
        String docuSignLandingUrl;
        String distributorCode;
        String externalAccountId;

        /**
         * Cache for getAccount: built on the first request, then reused.
         */
        private Account m_Account = null;

        /**
         * Gives the outer class the raw payment method string without any conversion.
         */
        static String paymentMethodOf(GetAccountModel model) {
            return model.getPaymentMethod();
        }

        private UUID getAccountId() {
            return accountIdGuid;
        }

        private String getAccountName() {
            return accountName;
        }

        private String getPlanName() {
            return planName;
        }

        private String getPlanClassification() {
            return planClassification;
        }

        private String getSeatsAllowed() {
            return seatsAllowed;
        }

        private Date getPlanStartDate() {
            return planStartDate;
        }

        private Date getPlanEndDate() {
            return planEndDate;
        }

        private Date getBillingPeriodStart() {
            return billingPeriodStartDate;
        }

        private Date getBillingPeriodEnd() {
            return billingPeriodEndDate;
        }

        /**
         * Returns the parsed count, or -1 when the field is missing or is not an integer. For
         * example, "25" gives 25 and "abc" gives -1.
         */
        private int getBillingPeriodEnvelopesAllowed() {
            if (billingPeriodEnvelopesAllowed != null) {
                try {
                    return Integer.parseInt(billingPeriodEnvelopesAllowed);
                } catch (NumberFormatException ex) {
                    return -1;
                }
            }
            return -1;
        }

        /**
         * Follows the same rule as the allowed count: -1 for missing or non-numeric text.
         */
        private int getBillingPeriodEnvelopesSent() {
            if (billingPeriodEnvelopesSent != null) {
                try {
                    return Integer.parseInt(billingPeriodEnvelopesSent);
                } catch (NumberFormatException ex) {
                    return -1;
                }
            }
            return -1;
        }

        private UUID getCurrentBillingPlanId() {
            return currentPlanId;
        }

        private String getDistributorCode() {
            return distributorCode;
        }

        private String getExternalAccountId() {
            return externalAccountId;
        }

        private String getPaymentMethod() {
            return paymentMethod;
        }

        /**
         * Null or empty text counts as zero questions; any other text is parsed as an integer.
         */
        private int getForgottenPasswordQuestionCount() {
            return forgottenPasswordQuestionsCount != null && forgottenPasswordQuestionsCount.length() > 0
                    ? Integer.parseInt(forgottenPasswordQuestionsCount) : 0;
        }

        private String getStatus21CFRPart11() {
            return status21CFRPart11;
        }

        /**
         * Copies the reply into a new TempAccount. The plan dates are read from the fields
         * directly, and the billing period is assembled from its start, end, allowed count and
         * sent count.
         */
        private Account buildAccount() {
            TempAccount account = new TempAccount();
            account.setAccountId(getAccountId());
            account.setName(getAccountName());
            account.setPlanName(getPlanName());
            account.setPlanClassification(getPlanClassification());
            account.setDistributorCode(getDistributorCode());
            account.setPlanStartDate(planStartDate);
            account.setPlanEndDate(planEndDate);
            account.setSuspensionStatus(suspensionStatus);
            account.setBillingPeriod(new TempAccount.TempBillingPeriod(
                    getBillingPeriodStart(),
                    getBillingPeriodEnd(),
                    getBillingPeriodEnvelopesAllowed(),
                    getBillingPeriodEnvelopesSent()));
            account.setCurrentBillingPlanId(getCurrentBillingPlanId());
            account.setForgottenPasswordQuestionCount(getForgottenPasswordQuestionCount());
            account.setStatus21CFRPart11(getStatus21CFRPart11());
            account.setSeatsAllowed(getSeatsAllowed());
            account.setExternalAccountId(getExternalAccountId());

            return  account;
        }
        /**
         * The first call builds the Account, and later calls on the same model return that same
         * instance.
         */
        public Account getAccount() {
            if (m_Account == null) {
                m_Account = buildAccount();
            }
            return m_Account;
        }
    }

    /**
     * Body of both the register and unregister requests, and also the type their replies are
     * parsed into.
     */
    private static class MobileNotifierConfigurationsModel {

        MobileNotifierModel[] mobileNotifierConfigurations;
    }

    private static class MobileNotifierModel {

        String platform;
        String deviceId;
    }

    /** The new account's definition: its name, its first user, its plan and who referred it. */
    private static class NewAccountModel {
        String accountName;
        InitialUserModel initialUser;
        PlanInformationModel planInformation;
        ReferralInformationModel referralInformation;

        /**
         * Of the user, only the email, user name and password are sent. The referrer code passed
         * in goes into the referrerName field.
         */
        NewAccountModel(User user, String planId, String advertisingId, String referrerCode) {
            accountName = user.getAccountName();
            initialUser = new InitialUserModel();
            initialUser.email = user.getEmail();
            initialUser.userName = user.getUserName();
            initialUser.password = user.getM_Password();
            planInformation = new PlanInformationModel();
            planInformation.planId = planId;
            referralInformation = new ReferralInformationModel();
            referralInformation.advertisementId = advertisingId;
            referralInformation.referrerName = referrerCode;
        }

        private static class InitialUserModel {
            String email;
            String userName;
            String password;
        }

        private static class PlanInformationModel {
            String planId;
        }

        private static class ReferralInformationModel {
            String advertisementId;
            String referrerName;
        }
    }

    /**
     * Reply of createAccount. The string and GUID account IDs and the user ID are copied onto the
     * user, and the API password is copied only when present.
     */
    private static class NewAccountResponseModel {
        String accountId;
        UUID accountIdGuid;
        UUID userId;
        String apiPassword;
        String baseUrl;
    }

    /**
     * Login reply: one API password shared by the whole login, plus an array of the accounts the
     * credentials can reach.
     */
    private static class LoginResponseModel {

        String apiPassword;
        LoginAccountsModel[] loginAccounts;

        /**
         * Builds one User per login account, each given the shared top-level API password in place
         * of a password. A reply without accounts gives an empty list, not null.
         */
        public List<User> getAccounts() {
            String apiPw = apiPassword;
            List<User> accounts = new ArrayList<User>();
            if (loginAccounts != null) {
                for (LoginAccountsModel loginAccount : loginAccounts) {
                    User user = new User(loginAccount.email, apiPw, loginAccount.name,
                            loginAccount.accountIdGuid, loginAccount.isDefault,
                            loginAccount.userName,
                            loginAccount.userId, false, null, null);
                    // Each user's database is set up before that user's base URL and integer
                    // account ID are set.
                    UserDB.INSTANCE.initializeNewDB(user, "AccountManagerImpl");
                    // The account's base URL passes through RESTUtils.getEnvironmentUrl, just as
                    // in createAccount.
                    user.setBaseURL(RESTUtils.getEnvironmentUrl(loginAccount.baseUrl));
                    user.setAccountIDInt(loginAccount.accountId);
                    accounts.add(user);
                }
            }
            return accounts;
        }

        /**
         * One account entry of the login reply; isDefault marks the login's default account.
         */
        private static class LoginAccountsModel {

            String email;
            String name;
            UUID accountIdGuid;
            String baseUrl;
            String userName;
            UUID userId;
            boolean isDefault;
            String accountId;
        }
    }
}
