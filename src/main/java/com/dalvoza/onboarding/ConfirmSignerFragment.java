package com.dalvoza.onboarding;

import androidx.fragment.app.Fragment;

/**
 * The signer-confirmation step of sign-up. While it is on screen the user has no access token
 * yet, and RESTBase lets its calls through instead of asking for a new login. The sign-up flow
 * clears sUrlGeneratedTrusted when the user abandons it.
 */
public class ConfirmSignerFragment extends Fragment {

    /** Whether the signing URL of the current sign-up was generated as trusted. */
    public static boolean sUrlGeneratedTrusted = false;

    private static boolean sShowing = false;

    public static boolean isShowing() {
        return sShowing;
    }

    @Override
    public void onResume() {
        super.onResume();
        sShowing = true;
    }

    @Override
    public void onPause() {
        sShowing = false;
        super.onPause();
    }
}
