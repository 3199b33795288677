/*
 * Stores and returns one User object, with the inherited clear().
 */
package com.dalvoza.persistence;

import com.dalvoza.bizobj.User;

public interface ILoggedInUser extends ISharedPrefs
{
	void setLoggedInUser(User user);

	User getLoggedInUser();
}
