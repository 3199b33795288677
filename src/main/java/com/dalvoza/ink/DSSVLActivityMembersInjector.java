/*
 * Sets the dispatcher and sessionHelper fields of a DSSVLActivity through Dagger member injection.
 * injectMembers takes one value from each provider at call time and passes it to the static
 * setters, which can also be called directly with existing values.
 */
package com.dalvoza.ink;

import app.config3.DsConfig;

import app.analytics.DsAnalytics;

public final class DSSVLActivityMembersInjector implements dagger.MembersInjector<DSSVLActivity>
{
	private final dagger.internal.Provider<DsAnalytics> dispatcherProvider;

	private final dagger.internal.Provider<DsConfig> helperProvider;

	public DSSVLActivityMembersInjector(dagger.internal.Provider<DsAnalytics> dispatcherProvider, dagger.internal.Provider<DsConfig> helperProvider) {
		this.dispatcherProvider = dispatcherProvider;
		this.helperProvider = helperProvider;
	}

	public static dagger.MembersInjector<DSSVLActivity> create(dagger.internal.Provider<DsAnalytics> dispatcherProvider, dagger.internal.Provider<DsConfig> helperProvider) {
		return new DSSVLActivityMembersInjector(dispatcherProvider, helperProvider);
	}

	@Override
	public void injectMembers(DSSVLActivity instance) {
		// Each call asks the providers again, so whether a fresh instance arrives depends on how
		// each provider is scoped.
		injectDispatcher(instance, dispatcherProvider.get());
		injectSessionHelper(instance, helperProvider.get());
	}

	public static void injectDispatcher(DSSVLActivity instance, DsAnalytics dispatcher)
	{
		instance.dispatcher = dispatcher;
	}

	public static void injectSessionHelper(DSSVLActivity instance, DsConfig helper)
	{
		instance.sessionHelper = helper;
	}
}
