/*
 * Declares one injection entry point, taking an ActivityDialogHost.
 */
package app.ui5;

public interface GenericConfirmationDialogInjector {
    void injectGenericConfirmationDialogFragment(ActivityDialogHost activity);
}
