package com.dalvoza.signing.ui.view.activity;

import app.model.provider.UserProvider;

public final class SignAndReturnEmailDialogActivityMembersInjector implements dagger.MembersInjector<SignAndReturnEmailDialogActivity> {
  /**
   * Assigns the field directly, with no check, so a null provider is stored as given.
   */
  public static void injectUserInfo(SignAndReturnEmailDialogActivity instance,
      UserProvider userInfo) {
    instance.userInfo = userInfo;
  }
}
