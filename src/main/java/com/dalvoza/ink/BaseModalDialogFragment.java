package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import oj.g_2;

/**
 * inject casts this fragment to IamDialogFragment and its component to IamDialogFragmentComponent,
 * so a subclass of another type fails on attach.
 */
public abstract class BaseModalDialogFragment extends SizedDialogFragment {

    private ContextWrapper mContextWrapper;

    private boolean mInjected = false;

    private boolean hiltEnabled;

    @Override
    protected void inject() {
        // Both onAttach overloads call this; the flag makes injection happen once per instance.
        if (!mInjected) {
            mInjected = true;
            IamDialogFragmentComponent fragmentComponent = (IamDialogFragmentComponent) ((rj.c_2) rj.e_2
                    .a(this)).generatedComponent();
            fragmentComponent.injectIAMDialogFragment((IamDialogFragment) rj.e_2.a(this)); // Hilt created fragment to inject
        }
    }

    private void initializeComponentContext() {
        // The wrapper and hiltEnabled are computed once, from the first context available.
        if (mContextWrapper == null) {
            mContextWrapper = g_2.b(super.getContext(), this);
            hiltEnabled = kj.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless hiltEnabled; otherwise the wrapped context.
        if (super.getContext() == null && !hiltEnabled) {
            return null;
        }
        initializeComponentContext();
        return mContextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrappedContext = mContextWrapper;
        rj.d_2.d(wrappedContext == null
                        || g_2.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initializeComponentContext();
        inject();
    }
}
