package app.profile.hilt;

/**
 * Implemented by the generated component; inject calls it once per fragment.
 */
public interface ViewProfileFragmentInjector {
  void injectViewProfileFragment(ManageIdentityFragment manageIdentityFragment);
}
