package signing.viewmodel;

import app.model.provider.UserProvider;

public final class InjectorHelper implements gj.a_2<CcRecipientsViewModel> {
  /**
   * Writes the provider straight into the view model's userInfo field.
   */
  public static void injectTarget(CcRecipientsViewModel instance, UserProvider userInfo) {
    instance.userInfo = userInfo;
  }
}
