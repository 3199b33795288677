package signing;

import com.dalvoza.signing.ui.view.fragment.SigningFragment;

/**
 * Contract for filling a SigningFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface SigningFragmentInjector {
  void injectSigningFragment(SigningFragment signingFragment);
}
