// Stand-in for com.google.android.gms.wallet.fragment.WalletFragmentMode (Google Wallet fragment modes).
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentMode {
    public static final int BUY_BUTTON = 1;
    public static final int SELECTION_DETAILS = 2;

    private WalletFragmentMode() {
    }
}
