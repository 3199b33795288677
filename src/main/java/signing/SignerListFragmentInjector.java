package signing;

import app.signing.ui.SignerListFragment;

/**
 * Contract for filling a SignerListFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface SignerListFragmentInjector {
  void injectSignerListFragment(SignerListFragment signerListFragment);
}
