/*
 * Persists a host and a compound host; setHostToDefault returns the reset host.
 */
package com.dalvoza.persistence;

public interface IHost extends ISharedPrefs
{
	void setHost(String host);

	void setCompoundHost (String compoundHost);

	String getHost();

	String getCompoundHost();

	String setHostToDefault();
}
