/*
 * Declares one method that receives a SettingsContainerFragment to be injected.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.SettingsContainerFragment;

public interface SettingsContainerFragmentInjector {
    void injectSettingsContainerFragment(SettingsContainerFragment target);
}
