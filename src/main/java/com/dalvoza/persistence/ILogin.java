/*
 * Persists an account name, an email address and a has-logged-in flag, with the inherited clear().
 */
package com.dalvoza.persistence;

public interface ILogin extends ISharedPrefs
{
	void setAcctName(String acct);

	void setEmailAddress(String email);

	void setHasLoggedIn(boolean hasLoggedIn);

	String getAcctName();

	String getEmailAddress();

	boolean getHasLoggedIn();

}
