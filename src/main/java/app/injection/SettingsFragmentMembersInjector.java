package app.injection;

import com.dalvoza.settings.ui.view.fragment.SettingsFragment;

import app.config3.EventHandler;
import app.config3.Matcher2;

import inject.MembersInjector;

import telemetry.AppLogger;

public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {

    /**
     * Parameter names differ from the fields they fill: feature, logger and version. Each setter
     * writes one field directly.
     */
    public static void injectFormatPreference(SettingsFragment instance, EventHandler formatPreference) {
        instance.feature = formatPreference;
    }

    public static void injectSvlFormatter(SettingsFragment instance, AppLogger svlFormatter) {
        instance.logger = svlFormatter;
    }

    public static void injectServiceConfig(SettingsFragment instance, Matcher2 serviceConfig) {
        instance.version = serviceConfig;
    }
}
