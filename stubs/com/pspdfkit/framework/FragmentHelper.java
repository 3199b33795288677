// Stand-in for PSPDFKit's internal com.pspdfkit.framework.FragmentHelper (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentHelper {
    private FragmentHelper() {
    }

    /** Adds the headless fragment under the tag. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().add(fragment, tag).commitNow();
    }

    /** Removes the fragment; nothing happens without a fragment manager. */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
