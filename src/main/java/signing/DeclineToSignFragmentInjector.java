package signing;

import app.signing.ui.DeclineFragment;

/**
 * Contract for filling a DeclineFragment's dependency fields once it is attached; the fragment component
 * implements it, and the fragment's Hilt base calls it at most once.
 */
public interface DeclineToSignFragmentInjector {
  void injectDeclineToSignFragment(DeclineFragment declineFragment);
}
