package app.evvador;

/**
 * Contract for filling ManageAccountFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface ManageAccountFragment_GeneratedInjector {
  void injectManageAccountFragment(ManageAccountFragment manageAccountFragment);
}
