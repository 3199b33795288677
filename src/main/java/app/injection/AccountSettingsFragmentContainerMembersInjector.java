package app.injection;

import com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer;

import inject.MembersInjector;

import telemetry.Analytics;

public final class AccountSettingsFragmentContainerMembersInjector
        implements MembersInjector<AccountSettingsFragmentContainer> {

    /**
     * Despite the method name, this sets only the analytics field.
     */
    public static void injectNavigator(AccountSettingsFragmentContainer instance,
                                       Analytics analytics) {
        instance.analytics = analytics;
    }
}
