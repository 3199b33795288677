package com.dalvoza.restapi;

import android.net.Uri;

import app.envelope.StringUtils;

public class RESTUtils {

	public static String getEnvironmentUrl(String url) {		
		Uri uri = Uri.parse(url);
		return StringUtils.withTrailingSlash(uri.getScheme() + "://" + uri.getEncodedAuthority());
	}	
}
