/*
 * Contract the generated component implements to inject a UserInfoActivity's fields.
 */
package com.dalvoza.settings.ui.view.activity;

public interface UserInfoActivityInjector {
  void injectUserInfoActivity(UserInfoActivity userInfoActivity);
}
