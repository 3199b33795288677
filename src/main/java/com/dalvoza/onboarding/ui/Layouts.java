/*
 * Gathers the onboarding screens' layout ids under one class, each constant being the same-named
 * layout of com.dalvoza.ink.R, so onboarding code names its layouts here rather than through that
 * R class; renaming a layout resource means renaming its constant here too.
 */
package com.dalvoza.onboarding.ui;

import com.dalvoza.ink.R;

/** onboarding module layout id container **/
public final class Layouts {
  public static final int onboarding_card = R.layout.onboarding_card;
  public static final int onboarding_card_selection_view = R.layout.onboarding_card_selection_view;
  public static final int get_started = R.layout.get_started;
  public static final int personal_use_follow_up = R.layout.personal_use_follow_up;
  public static final int business_use_follow_up = R.layout.business_use_follow_up;
  public static final int onboarding_questions_activity = R.layout.onboarding_questions_activity;
  public static final int onboarding_questions_notification = R.layout.onboarding_questions_notification;
  public static final int onboarding_success_fragment = R.layout.onboarding_success_fragment;
  public static final int progress_layout = R.layout.progress_layout;
}
