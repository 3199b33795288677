/*
 * Implements AccountServerManager by handing each call unchanged to the fallback manager given at
 * construction and returning the fallback's loader as is. Nothing is read from or written to the
 * database here.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.forklift.ChainResult;

import java.util.List;

/**
 * Database layer over another AccountServerManager. Tokens and the users they log in are never
 * stored, so every call goes to the fallback.
 */
public class AccountServerTable extends BaseTable<AccountServerManager> implements AccountServerManager {

    /**
     * BaseTable keeps the context, the fallback and the flag; m_Fallback is what each method below
     * calls.
     */
    public AccountServerTable(Context context, AccountServerManager fallback, boolean allowReadCached) {
        super(context, fallback, allowReadCached);
    }

    @Override
    public Loader<ChainResult<List<User>>> getAccessToken(String code) {
        return m_Fallback.getAccessToken(code);
    }

    @Override
    public Loader<ChainResult<List<User>>> getUserInfo(AccessToken token) {
        return m_Fallback.getUserInfo(token);
    }

    @Override
    public Loader<ChainResult<User>> refreshAccessToken(User destinationUser, AccessToken token) {
        return m_Fallback.refreshAccessToken(destinationUser, token);
    }

    @Override
    public Loader<ChainResult<AccessToken>> getTemporaryAccessToken(User desiredUser, String accountId) {
        return m_Fallback.getTemporaryAccessToken(desiredUser, accountId);
    }
}
