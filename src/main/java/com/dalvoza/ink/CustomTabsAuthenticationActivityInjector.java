/*
 * Declares a single method that takes a CustomTabsAuthenticationActivity instance and injects its
 * dependencies.
 */
package com.dalvoza.ink;

public interface CustomTabsAuthenticationActivityInjector {
    void injectCustomTabsAuthenticationActivity(CustomTabsAuthenticationActivity customTabsAuthenticationActivity);
}
