/*
 * Declares one method that receives an AccountSettingsFragmentContainer to be injected.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer;

public interface AccountSettingsFragmentContainerInjector {
    void injectAccountSettingsFragmentContainer(AccountSettingsFragmentContainer target);
}
