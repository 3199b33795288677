package com.dalvoza.ink;

import app.config3.DsConfig;

import app.analytics.DsAnalytics;

public final class DSSVLActivityMembersInjector implements dagger.MembersInjector<DSSVLActivity>
{
	/**
	 * These methods assign straight to the activity's fields, so those fields cannot be private.
	 */
	public static void injectDispatcher(DSSVLActivity instance, DsAnalytics dispatcher)
	{
		instance.dispatcher = dispatcher;
	}

	public static void injectSessionHelper(DSSVLActivity instance, DsConfig helper)
	{
		instance.sessionHelper = helper;
	}
}
