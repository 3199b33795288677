package signing;

import app.signing.ui.ConsumerDisclosureFragment;

/**
 * Contract for filling a ConsumerDisclosureFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface ConfirmSignerDialogFragmentInjector {
  void injectConfirmSignerDialogFragment(ConsumerDisclosureFragment consumerDisclosureFragment);
}
