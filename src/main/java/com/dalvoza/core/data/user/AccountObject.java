package com.dalvoza.core.data.user;

import com.dalvoza.core.data.account.Account;

/**
 * Holds the current user's account for readers outside DSApplication; DSApplication and the view
 * models that fetch the account set it together with DSApplication's own.
 */
public final class AccountObject {

    public static final AccountObject INSTANCE = new AccountObject();

    private static volatile Account account;

    private AccountObject() {
    }

    public static Account getAccount() {
        return account;
    }

    public static void setAccount(Account currentAccount) {
        account = currentAccount;
    }
}
