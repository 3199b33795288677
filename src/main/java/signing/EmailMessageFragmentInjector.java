package signing;

import app.signing.ui.EmailMessageDialog;

/**
 * Contract for filling a EmailMessageDialog's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface EmailMessageFragmentInjector {
  void injectEmailMessageFragment(EmailMessageDialog emailMessageDialog);
}
