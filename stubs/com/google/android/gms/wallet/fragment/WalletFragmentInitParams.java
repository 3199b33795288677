// Stand-in for com.google.android.gms.wallet.fragment.WalletFragmentInitParams (Google Wallet fragment start
// parameters).
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWallet;

public final class WalletFragmentInitParams {
    private MaskedWallet maskedWallet;
    private int maskedWalletRequestCode = -1;

    private WalletFragmentInitParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public MaskedWallet getMaskedWallet() {
        return maskedWallet;
    }

    public int getMaskedWalletRequestCode() {
        return maskedWalletRequestCode;
    }

    public static final class Builder {
        private final WalletFragmentInitParams params = new WalletFragmentInitParams();

        public Builder setMaskedWallet(MaskedWallet maskedWallet) {
            params.maskedWallet = maskedWallet;
            return this;
        }

        public Builder setMaskedWalletRequestCode(int requestCode) {
            params.maskedWalletRequestCode = requestCode;
            return this;
        }

        public WalletFragmentInitParams build() {
            return params;
        }
    }
}
