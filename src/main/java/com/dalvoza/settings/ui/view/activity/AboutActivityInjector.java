/*
 * Contract the generated component implements to inject an AboutActivity's fields.
 */
package com.dalvoza.settings.ui.view.activity;

public interface AboutActivityInjector {
  void injectAboutActivity(AboutActivity aboutActivity);
}
