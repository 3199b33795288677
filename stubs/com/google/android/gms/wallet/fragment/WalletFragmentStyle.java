// Stand-in for com.google.android.gms.wallet.fragment.WalletFragmentStyle (Google Wallet fragment styling).
// Keeps what the payment screens set; the wallet stand-in shows no wallet UI.
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;

public final class WalletFragmentStyle {
    private final Bundle attributes = new Bundle();
    private int styleResourceId;

    public WalletFragmentStyle setStyleResourceId(int resourceId) {
        styleResourceId = resourceId;
        return this;
    }

    public int getStyleResourceId() {
        return styleResourceId;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        attributes.putInt("maskedWalletDetailsBackgroundColor", color);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundResource(int resourceId) {
        attributes.putInt("maskedWalletDetailsBackgroundResource", resourceId);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resourceId) {
        attributes.putInt("maskedWalletDetailsTextAppearance", resourceId);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resourceId) {
        attributes.putInt("maskedWalletDetailsHeaderTextAppearance", resourceId);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonBackgroundColor(int color) {
        attributes.putInt("maskedWalletDetailsButtonBackgroundColor", color);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonBackgroundResource(int resourceId) {
        attributes.putInt("maskedWalletDetailsButtonBackgroundResource", resourceId);
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonTextAppearance(int resourceId) {
        attributes.putInt("maskedWalletDetailsButtonTextAppearance", resourceId);
        return this;
    }

    public Bundle getAttributes() {
        return attributes;
    }
}
