package signing;

import com.dalvoza.signing.ui.view.fragment.SigningView;

/**
 * Contract for filling a SigningView's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface SigningApiFragmentInjector {
  void injectSigningApiFragment(SigningView signingView);
}
