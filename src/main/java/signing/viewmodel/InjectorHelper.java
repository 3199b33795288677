/*
 * Dagger members injector for CcRecipientsViewModel. injectMembers asks the provider for a
 * UserProvider on every call and assigns it to the view model's userInfo field through
 * injectTarget. create wraps the constructor, and the static injectTarget lets a caller set the
 * field directly with a UserProvider it already has.
 */
package signing.viewmodel;

import app.model.provider.UserProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class InjectorHelper implements MembersInjector<CcRecipientsViewModel> {
  private final Provider<UserProvider> userInfoProvider;

  public InjectorHelper(Provider<UserProvider> userInfoProvider) {
    this.userInfoProvider = userInfoProvider;
  }

  public static MembersInjector<CcRecipientsViewModel> create(Provider<UserProvider> userInfoProvider) {
    return new InjectorHelper(userInfoProvider);
  }

  @Override
  public void injectMembers(CcRecipientsViewModel instance) {
    injectTarget(instance, userInfoProvider.get());
  }

  public static void injectTarget(CcRecipientsViewModel instance, UserProvider userInfo) {
    instance.userInfo = userInfo;
  }
}
