/*
 * Stores a host string and a compound host string under two keys, writing with synchronous
 * commit() rather than apply(), so each write reaches disk before the setter returns.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPHost implements IHost
{
	private SharedPreferences m_SharedPrefs;

	private static final String HOST = "Host";
	private static final String COMPOUND_HOST = "CompoundHost";
	/**
	 * Fallback returned by getHost whenever no Host value is stored, including after clear().
	 */
	private static final String DEFAULT_HOST = "https://na3.docusign.net/";

	public SPHost(SharedPreferences sp)
	{
		m_SharedPrefs = sp;
	}

	@Override
	public void clear()
	{
		Editor sp = m_SharedPrefs.edit();
		sp.clear().commit();
	}

	@Override
	public void setHost(String host)
	{
		Editor sp = m_SharedPrefs.edit();
		sp.putString(HOST, host);
		sp.commit();
	}

	@Override
	public void setCompoundHost(String compoundHost)
	{
		Editor sp = m_SharedPrefs.edit();
		sp.putString(COMPOUND_HOST, compoundHost);
		sp.commit();
	}

	@Override
	public String getHost()
	{
		return m_SharedPrefs.getString(HOST, DEFAULT_HOST);
	}

    @Override
	public String getCompoundHost()
	{
		// When nothing is stored this yields an empty string, not null.
		return m_SharedPrefs.getString(COMPOUND_HOST, "");
    }

	@Override
	public String setHostToDefault()    {
		// getHost, called right after, reads back the value just stored, so this returns
		// DEFAULT_HOST.
		this.setHost(DEFAULT_HOST);
		return this.getHost();
	}
}
