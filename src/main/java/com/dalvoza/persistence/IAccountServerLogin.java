/*
 * Persists a three-way override as an int, with clear() from ISharedPrefs.
 */
package com.dalvoza.persistence;

public interface IAccountServerLogin extends ISharedPrefs
{
        /**
         * Values for setAccountServerLoginOverride; SPAccountServerLogin reads back NONE when
         * nothing is stored.
         */
        final int ACCOUNT_SERVER_OVERRIDE_NONE = 0;
        final int ACCOUNT_SERVER_OVERRIDE_TRUE = 1;
        final int ACCOUNT_SERVER_OVERRIDE_FALSE = 2;

        void setAccountServerLoginOverride (int aslo);
        int getAccountServerLoginOverride ();
}
