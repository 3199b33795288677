package signing;

import app.signing.ui.ForestsDialogFragment;

/**
 * Contract for filling a ForestsDialogFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface DocuSignForForestsDialogFragmentInjector {
  void injectDocuSignForForestsDialogFragment(ForestsDialogFragment forestsDialogFragment);
}
