/*
 * Fills the dsAnalytics field of an AccountSettingsFragmentContainer as a Dagger MembersInjector.
 * The constructor and create only store the provider. Each injectMembers call requests a fresh
 * value from it and passes that value to the static setter, which can also be called on its own.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer;

import app.analytics.DsAnalytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountSettingsFragmentContainerMembersInjector
        implements MembersInjector<AccountSettingsFragmentContainer> {
    private final Provider<DsAnalytics> analyticsProvider;

    public AccountSettingsFragmentContainerMembersInjector(Provider<DsAnalytics> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<AccountSettingsFragmentContainer> create(
            Provider<DsAnalytics> analyticsProvider) {
        return new AccountSettingsFragmentContainerMembersInjector(analyticsProvider);
    }

    @Override
    public void injectMembers(AccountSettingsFragmentContainer instance) {
        injectNavigator(instance, analyticsProvider.get());
    }

    /**
     * Assigns the field directly, so it must stay visible to this package.
     */
    public static void injectNavigator(AccountSettingsFragmentContainer instance,
                                       DsAnalytics analytics) {
        instance.dsAnalytics = analytics;
    }
}
