/*
 * Declares a single method that takes a HomeFragment instance and injects its dependencies.
 */
package com.dalvoza.ink;

public interface HomeFragmentInjector {
    void injectHomeFragment(HomeFragment homeFragment);
}
