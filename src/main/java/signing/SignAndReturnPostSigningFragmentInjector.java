package signing;

import app.signing.ui.SigningCompleteFragment;

/**
 * Contract for filling a SigningCompleteFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface SignAndReturnPostSigningFragmentInjector {
  void injectSignAndReturnPostSigningFragment(SigningCompleteFragment signingCompleteFragment);
}
