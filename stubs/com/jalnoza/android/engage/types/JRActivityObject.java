// Stand-in for the social sign-in library's com.jalnoza.android.engage.types.JRActivityObject (the
// Engage sign-in SDK, not served by any registry): an activity to publish; the app only receives it.
package com.jalnoza.android.engage.types;

public class JRActivityObject {
}
