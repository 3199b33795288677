package app.ids;

import com.dalvoza.ink.R;

/**
 * Layout ids of the plan screens' bindings.
 */
public final class LayoutIds {
  public static final int plan_item = R.layout.plan_item;

  public static final int plans_upgrade_fragment = R.layout.plans_upgrade_fragment;

  private LayoutIds() {
  }
}
