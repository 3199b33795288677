package account;

import app.evvador.ManageAccountFragment;

/**
 * Contract for filling the plans upgrade screen's (ManageAccountFragment's, the fragment of
 * PlansUpgradeBinding and PlansUpgradeViewModel) dependency fields once it is attached; the
 * fragment component implements it.
 */
public interface PlansUpgradeFragment_GeneratedInjector {
  void injectPlansUpgradeFragment(ManageAccountFragment manageAccountFragment);
}
