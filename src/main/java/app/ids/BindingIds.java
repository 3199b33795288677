package app.ids;

/**
 * The data binding variable ids of the plan screens' bindings (PlanItemBinding,
 * PlansUpgradeBinding), as their setters report them to notifyPropertyChanged.
 */
public class BindingIds {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int product = 2;

  public static final int viewState = 3;
}
