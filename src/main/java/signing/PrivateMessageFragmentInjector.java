package signing;

import app.signing.ui.PrivateMessageFragment;

/**
 * Contract for filling a PrivateMessageFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface PrivateMessageFragmentInjector {
  void injectPrivateMessageFragment(PrivateMessageFragment privateMessageFragment);
}
