package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Purchase;
import com.dalvoza.bizobj.UserConsumerDisclosure;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.EnvironmentSavingsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The account of a user: its details, billing plan, purchases, log in by token and the device's
 * registration for notifications.
 */
public interface AccountManager {

    Loader<ChainResult<Void>> deleteAccount(User user);

    /**
     * Creates an account with the user as its first user, on the given plan, through the
     * distributor whose credentials are given; gives the created user.
     */
    Loader<ChainResult<User>> createAccount(User user, String planId, String distributorCode, String distributorPassword, String advertisingId);

    Loader<ChainResult<Account>> getAccount(User user);

    Loader<ChainResult<Account>> getAccount(User user, UUID accountId);

    Loader<ChainResult<List<CustomField>>> getAccountCustomFields(User user);

    Loader<ChainResult<BillingPlan>> getBillingPlan(User user, String distributorCode, String distributorPassword);

    Loader<ChainResult<ArrayList<String>>> getPlayStoreBillingPlansList(User user, String distributorCode, String distributorPassword);

    Loader<ChainResult<UserConsumerDisclosure>> getUserConsumerDisclosure(User user);

    Loader<ChainResult<List<User>>> loginAccount(String accessToken);

    /** Logs in with a user name (email) and password; gives the users of its accounts. */
    Loader<ChainResult<List<User>>> loginAccount(String email, String password);

    Loader<ChainResult<EnvironmentSavingsModel.SavingsInfo>> postEnvironmentSavings(User user);

    Loader<ChainResult<Void>> purchaseEnvelopes(User user, Purchase purchase);

    Loader<ChainResult<Void>> registerMobileNotifier(User user, String deviceId);

    Loader<ChainResult<Void>> unregisterMobileNotifier(User user, String deviceId);

    Loader<ChainResult<Void>> updateBillingPlan(User user, Purchase purchase, String downgradeId, String distributorCode, String distributorPassword, String planId);

    /** Loads the user's account. */
    abstract class GetAccount extends DataAccessFactory.DAFLoaderCallback<Account> {
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetAccount(User user, boolean useCache) {
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Account>> createLoader(DataAccessFactory factory) {
            return factory.accountManager(mCallUseCache).getAccount(mCallUser);
        }
    }

    /** Loads the billing plan of the user's account (of the given account's distributor). */
    abstract class GetBillingPlan extends DataAccessFactory.DAFLoaderCallback<BillingPlan> {
        private final User mCallUser;
        private final String mCallDistributorCode;
        private final boolean mCallUseCache;

        public GetBillingPlan(User user, boolean useCache) {
            this(user, null, useCache);
        }

        public GetBillingPlan(User user, Account account, boolean useCache) {
            mCallUser = user;
            mCallDistributorCode = account != null ? account.getDistributorCode() : null;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<BillingPlan>> createLoader(DataAccessFactory factory) {
            return factory.accountManager(mCallUseCache).getBillingPlan(mCallUser, mCallDistributorCode, null);
        }
    }

    /**
     * Logs in with an OAuth access token, or with a user name and password; gives the users of
     * its accounts.
     */
    abstract class LoginAccount extends DataAccessFactory.DAFLoaderCallback<List<User>> {
        private final String mCallAccessToken;
        private final String mCallEmail;
        private final String mCallPassword;

        public LoginAccount(String accessToken) {
            mCallAccessToken = accessToken;
            mCallEmail = null;
            mCallPassword = null;
        }

        public LoginAccount(String email, String password) {
            mCallAccessToken = null;
            mCallEmail = email;
            mCallPassword = password;
        }

        @Override
        protected Loader<ChainResult<List<User>>> createLoader(DataAccessFactory factory) {
            if (mCallAccessToken == null) {
                return factory.accountManager(false).loginAccount(mCallEmail, mCallPassword);
            }
            return factory.accountManager(false).loginAccount(mCallAccessToken);
        }
    }

    /** Creates an account for a new user (see createAccount); gives the created user. */
    abstract class CreateAccount extends DataAccessFactory.DAFLoaderCallback<User> {
        private final User mCallUser;
        private final String mCallPlanId;
        private final String mCallDistributorCode;
        private final String mCallDistributorPassword;
        private final String mCallAdvertisingId;

        public CreateAccount(User user, String planId, String distributorCode, String distributorPassword, String advertisingId) {
            mCallUser = user;
            mCallPlanId = planId;
            mCallDistributorCode = distributorCode;
            mCallDistributorPassword = distributorPassword;
            mCallAdvertisingId = advertisingId;
        }

        @Override
        protected Loader<ChainResult<User>> createLoader(DataAccessFactory factory) {
            return factory.accountManager(false).createAccount(mCallUser, mCallPlanId, mCallDistributorCode, mCallDistributorPassword, mCallAdvertisingId);
        }
    }

    /** Trades an authorization code (from the account server) for the users it logs in. */
    abstract class GetAccessToken extends DataAccessFactory.DAFLoaderCallback<List<User>> {
        private final String mCallCode;

        public GetAccessToken(String code) {
            mCallCode = code;
        }

        @Override
        protected Loader<ChainResult<List<User>>> createLoader(DataAccessFactory factory) {
            return factory.accountServerManager(false).getAccessToken(mCallCode);
        }
    }

    /** Records a purchase of envelopes. */
    abstract class PurchaseEnvelopes extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final Purchase mCallPurchase;

        public PurchaseEnvelopes(User user, Purchase purchase) {
            mCallUser = user;
            mCallPurchase = purchase;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.accountManager(false).purchaseEnvelopes(mCallUser, mCallPurchase);
        }
    }
}
