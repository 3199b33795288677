/*
 * Implements AccountManager with each user's account table in front of the fallback for
 * getAccount, and passes every other call to the fallback unchanged. getAccount builds a
 * DatabaseAsyncChainLoader around the fallback's loader. Its doLoad looks the account up by id in
 * the user's DaoSession, and its onFallbackDelivered hook inserts each delivered account that has
 * an id. When cached reads are not allowed or no id is given, doLoad gives no result.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Purchase;
import com.dalvoza.bizobj.UserConsumerDisclosure;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult.ChainLoaderResultSource;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.EnvironmentSavingsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Database layer over another AccountManager. The account itself is kept in the account table:
 * a read may answer from it, and each account the fallback delivers is stored there. Everything
 * else goes to the fallback.
 */
public class AccountTable extends BaseTable<AccountManager> implements AccountManager {

    public AccountTable(Context context, AccountManager fallback, boolean allowReadCached) {
        super(context, fallback, allowReadCached);
    }

    @Override
    public Loader<ChainResult<Void>> deleteAccount(User user) {
        return m_Fallback.deleteAccount(user);
    }

    @Override
    public Loader<ChainResult<Account>> getAccount(User user) {
        // Uses the user's own account id; if that is null, the two-argument form gives no database
        // result.
        return getAccount(user, user.getAccountID());
    }

    @Override
    public Loader<ChainResult<Account>> getAccount(final User user, final UUID accountId) {
        // The fallback's loader is created at once, when getAccount is called, and handed to the
        // database loader alongside doLoad.
        return new DatabaseAsyncChainLoader<Account>(m_Context, m_Fallback.getAccount(user, accountId)) {
            @Override
            public Account doLoad() throws ChainLoaderException {
                // Throwing NO_RESULT rather than returning null is how doLoad reports that the
                // database has no answer, for example when allowReadCached is false or the id is
                // null.
                if (!m_AllowReadCached || accountId == null) {
                    throw ChainLoader.NO_RESULT;
                }
                // The session belongs to the given user, so the lookup covers only that user's
                // stored accounts.
                DaoSession session = UserDB.INSTANCE.getDBSession(user);
                // Matches the stored account id against accountId.toString(); unique() yields the
                // single matching row, or null when there is none.
                AccountModel model = session.getAccountModelDao().queryBuilder()
                        .where(AccountModelDao.Properties.AccountIdGuid.eq(accountId.toString())).unique();
                if (model == null) {
                    throw ChainLoader.NO_RESULT;
                }
                return model.getAccount();
            }

            @Override
            protected Account onFallbackDelivered(Account account, ChainLoaderResultSource source) throws ChainLoaderException {
                // Accounts with no id are not stored, since doLoad can only find accounts by id;
                // the account is still passed on to super either way.
                if (account != null && account.getAccountId() != null) {
                    AccountModel.createAndInsert(UserDB.INSTANCE.getDBSession(user), account);
                }
                // Returns whatever the base hook returns for this account, after any insert.
                return super.onFallbackDelivered(account, source);
            }
        };
    }

    @Override
    public Loader<ChainResult<List<CustomField>>> getAccountCustomFields(User user) {
        // From here on, each method forwards to the fallback unchanged, and nothing is cached.
        return m_Fallback.getAccountCustomFields(user);
    }

    @Override
    public Loader<ChainResult<BillingPlan>> getBillingPlan(User user, String distributorCode, String distributorPassword) {
        return m_Fallback.getBillingPlan(user, distributorCode, distributorPassword);
    }

    @Override
    public Loader<ChainResult<ArrayList<String>>> getPlayStoreBillingPlansList(User user, String distributorCode, String distributorPassword) {
        return m_Fallback.getPlayStoreBillingPlansList(user, distributorCode, distributorPassword);
    }

    @Override
    public Loader<ChainResult<UserConsumerDisclosure>> getUserConsumerDisclosure(User user) {
        return m_Fallback.getUserConsumerDisclosure(user);
    }

    @Override
    public Loader<ChainResult<List<User>>> loginAccount(String accessToken) {
        return m_Fallback.loginAccount(accessToken);
    }

    @Override
    public Loader<ChainResult<List<User>>> loginAccount(String email, String password) {
        return m_Fallback.loginAccount(email, password);
    }

    @Override
    public Loader<ChainResult<User>> createAccount(User user, String planId, String distributorCode, String distributorPassword, String advertisingId) {
        return m_Fallback.createAccount(user, planId, distributorCode, distributorPassword, advertisingId);
    }

    @Override
    public Loader<ChainResult<EnvironmentSavingsModel.SavingsInfo>> postEnvironmentSavings(User user) {
        return m_Fallback.postEnvironmentSavings(user);
    }

    @Override
    public Loader<ChainResult<Void>> purchaseEnvelopes(User user, Purchase purchase) {
        return m_Fallback.purchaseEnvelopes(user, purchase);
    }

    @Override
    public Loader<ChainResult<Void>> registerMobileNotifier(User user, String deviceId) {
        return m_Fallback.registerMobileNotifier(user, deviceId);
    }

    @Override
    public Loader<ChainResult<Void>> unregisterMobileNotifier(User user, String deviceId) {
        return m_Fallback.unregisterMobileNotifier(user, deviceId);
    }

    @Override
    public Loader<ChainResult<Void>> updateBillingPlan(User user, Purchase purchase, String downgradeId, String distributorCode, String distributorPassword, String planId) {
        return m_Fallback.updateBillingPlan(user, purchase, downgradeId, distributorCode, distributorPassword, planId);
    }
}
