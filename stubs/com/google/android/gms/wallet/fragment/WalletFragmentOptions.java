// Stand-in for com.google.android.gms.wallet.fragment.WalletFragmentOptions (Google Wallet fragment options).
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentOptions {
    private int environment;
    private int theme;
    private int mode = WalletFragmentMode.BUY_BUTTON;
    private WalletFragmentStyle fragmentStyle;

    private WalletFragmentOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getEnvironment() {
        return environment;
    }

    public int getTheme() {
        return theme;
    }

    public int getMode() {
        return mode;
    }

    public WalletFragmentStyle getFragmentStyle() {
        return fragmentStyle;
    }

    public static final class Builder {
        private final WalletFragmentOptions options = new WalletFragmentOptions();

        public Builder setEnvironment(int environment) {
            options.environment = environment;
            return this;
        }

        public Builder setTheme(int theme) {
            options.theme = theme;
            return this;
        }

        public Builder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle style) {
            options.fragmentStyle = style;
            return this;
        }

        public WalletFragmentOptions build() {
            return options;
        }
    }
}
