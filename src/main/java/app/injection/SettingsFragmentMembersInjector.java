/*
 * Fills three fields of a SettingsFragment as a Dagger MembersInjector, using three providers
 * stored at construction. Each injectMembers call asks every provider for a value and passes it to
 * a matching public static setter. Those setters can also be used one at a time, for example to
 * set a single field.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.SettingsFragment;

import app.config3.EventHandler;
import app.config3.Matcher2;
import app.util.logging.DsLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
    /**
     * This provider fills dsFeature, the DsLogger provider fills dsLogger, and the Matcher2
     * provider fills dsVersion.
     */
    private final Provider<EventHandler> formatPreferenceProvider;

    private final Provider<DsLogger> svlFormatterProvider;

    private final Provider<Matcher2> serviceConfigProvider;

    public SettingsFragmentMembersInjector(Provider<EventHandler> formatPreferenceProvider,
            Provider<DsLogger> svlFormatterProvider, Provider<Matcher2> serviceConfigProvider) {
        this.formatPreferenceProvider = formatPreferenceProvider;
        this.svlFormatterProvider = svlFormatterProvider;
        this.serviceConfigProvider = serviceConfigProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<EventHandler> formatPreferenceProvider,
            Provider<DsLogger> svlFormatterProvider, Provider<Matcher2> serviceConfigProvider) {
        return new SettingsFragmentMembersInjector(formatPreferenceProvider, svlFormatterProvider, serviceConfigProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        // Fields are set in this order. If a provider throws, the fields set before it keep their
        // new values and the later ones are left unchanged.
        injectFormatPreference(instance, formatPreferenceProvider.get());
        injectSvlFormatter(instance, svlFormatterProvider.get());
        injectServiceConfig(instance, serviceConfigProvider.get());
    }

    /**
     * Parameter names differ from the fields they fill: dsFeature, dsLogger and dsVersion. Each
     * setter writes one field directly.
     */
    public static void injectFormatPreference(SettingsFragment instance, EventHandler formatPreference) {
        instance.dsFeature = formatPreference;
    }

    public static void injectSvlFormatter(SettingsFragment instance, DsLogger svlFormatter) {
        instance.dsLogger = svlFormatter;
    }

    public static void injectServiceConfig(SettingsFragment instance, Matcher2 serviceConfig) {
        instance.dsVersion = serviceConfig;
    }
}
