// Stand-in for the social sign-in library's com.jalnoza.android.engage.net.async.HttpResponseHeaders
// (the Engage sign-in SDK, not served by any registry): the app only receives it.
package com.jalnoza.android.engage.net.async;

public class HttpResponseHeaders {
}
