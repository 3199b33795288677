package signing;

import app.signing.ui.CcRecipientsFragment;

/**
 * Contract for filling a CcRecipientsFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface ShareDocumentDialogFragmentInjector {
  void injectShareDocumentDialogFragment(CcRecipientsFragment ccRecipientsFragment);
}
