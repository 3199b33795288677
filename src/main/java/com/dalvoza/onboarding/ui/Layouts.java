package com.dalvoza.onboarding.ui;

import com.dalvoza.ink.R;

/** onboarding module layout id container **/
public final class Layouts {
  public static final int onboarding_card = R.layout.onboarding_card;
  public static final int onboarding_card_selection_view = R.layout.onboarding_card_selection_view;
  public static final int get_started = R.layout.get_started;
  public static final int personal_use_follow_up = R.layout.personal_use_follow_up;
}
