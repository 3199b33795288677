/*
 * Extends a RESTBase call so that its headers also carry distributor credentials, added on top of
 * the parent call's headers.
 */
package com.dalvoza.restapi;

import com.dalvoza.core.data.user.User;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * A call that sends distributor credentials in its headers.
 */
class DistributorCall extends RESTBase.Call {
	private final String mDistributorCode;
	private final String mDistributorPassword;
	
	public DistributorCall(RESTBase parent, URL path, RESTBase.RequestType type, User inUser, 
			String distributorCode, String distributorPassword) {
		// Call is an inner class of RESTBase, so its constructor must be invoked on the parent
		// instance.
		parent.super(path, type, inUser);

		mDistributorCode = distributorCode;
		mDistributorPassword = distributorPassword;
	}
	
	/**
	 * Headers need to include distributor code and distributor password.
	 */
	@Override
	public Map<String, String> getRequestProperties() {
		
		Map<String, String> headers = super.getRequestProperties();
		
		// Code C and password P give
		// "<DistributorCredentials><DistributorCode>C</DistributorCode><Password>P</Password></DistributorCredentials>".
		headers.put("X-DocuSign-Distributor", String.format(Locale.US,"<DistributorCredentials>%s%s</DistributorCredentials>", 
				String.format(Locale.US,"<DistributorCode>%s</DistributorCode>", mDistributorCode), 
				String.format(Locale.US,"<Password>%s</Password>", mDistributorPassword)));
		return headers;
	}
}
