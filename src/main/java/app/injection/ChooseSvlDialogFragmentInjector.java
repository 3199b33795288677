/*
 * Declares one method that receives a ChooseSvlDialogFragment to be injected.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.ChooseSvlDialogFragment;

public interface ChooseSvlDialogFragmentInjector {
    void injectChooseSvlDialogFragment(ChooseSvlDialogFragment target);
}
