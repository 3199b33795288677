/*
 * Declares one method that receives a SettingsFragment to be injected.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.SettingsFragment;

public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment target);
}
