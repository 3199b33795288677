package signing;

import app.signing.ui.RecipientsDialogFragment;

/**
 * Contract for filling a RecipientsDialogFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface ShareWithOthersDialogFragmentInjector {
  void injectShareWithOthersDialogFragment(RecipientsDialogFragment recipientsDialogFragment);
}
