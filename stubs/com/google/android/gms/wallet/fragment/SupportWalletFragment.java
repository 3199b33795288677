// Stand-in for com.google.android.gms.wallet.fragment.SupportWalletFragment (the Google Wallet / Android Pay
// fragment, whose API play-services-wallet no longer holds). The wallet service is not rebuilt: the fragment
// shows no wallet and, once initialized, reports WALLET_UNAVAILABLE to its state listener, so the payment
// screens keep to card, bank and PayPal.
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportWalletFragment extends Fragment {

    public interface OnStateChangedListener {
        void onStateChanged(SupportWalletFragment fragment, int oldState, int newState, Bundle extras);
    }

    private WalletFragmentOptions options;
    private WalletFragmentInitParams initParams;
    private OnStateChangedListener listener;
    private int state = WalletFragmentState.UNINITIALIZED;

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        SupportWalletFragment fragment = new SupportWalletFragment();
        fragment.options = options;
        return fragment;
    }

    public void initialize(WalletFragmentInitParams params) {
        initParams = params;
        setState(WalletFragmentState.WALLET_UNAVAILABLE);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public WalletFragmentOptions getOptions() {
        return options;
    }

    public WalletFragmentInitParams getInitParams() {
        return initParams;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (listener != null && oldState != newState) {
            listener.onStateChanged(this, oldState, newState, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setVisibility(View.GONE);
        return view;
    }
}
