/*
 * Declares one method that receives a ChooseDateFormatDialogFragment to be injected.
 */
package app.injection;

import com.dalvoza.settings.ui.view.fragment.ChooseDateFormatDialogFragment;

public interface ChooseDateFormatDialogFragmentInjector {
    void injectChooseDateFormatDialogFragment(ChooseDateFormatDialogFragment target);
}
