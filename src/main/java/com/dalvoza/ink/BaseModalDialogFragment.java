/*
 * Gives a sized dialog fragment Hilt member injection and a Hilt-wrapped context. Both onAttach
 * overloads build the context wrapper once, from the first attached context, and then call inject.
 * Because of mInjected, inject runs at most once per instance. getContext and onGetLayoutInflater
 * hand out the wrapped context, so lookups made through them reach the fragment's component. The
 * activity overload also checks that a re-attach targets the same activity as the existing
 * wrapper.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseModalDialogFragment extends SizedDialogFragment {

    private ContextWrapper mContextWrapper;

    /**
     * Guards inject so that the component lookup and member injection happen only on the first
     * attach, even though both onAttach overloads call it.
     */
    private boolean mInjected = false;

    private boolean disableGetContextFix;

    @Override
    protected void inject() {
        if (!mInjected) {
            mInjected = true;
            // The component comes from this fragment acting as a generated component manager, and
            // the same instance is passed in as the injection target.
            IamDialogFragmentComponent fragmentComponent = (IamDialogFragmentComponent) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts
                    .unsafeCast(this)).generatedComponent();
            fragmentComponent.injectIAMDialogFragment((IamDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)); // Hilt created fragment to inject
        }
    }

    private void initializeComponentContext() {
        // The wrapper and disableGetContextFix are computed once, from the first context available.
        if (mContextWrapper == null) {
            mContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContextFix; otherwise the wrapped context.
        if (super.getContext() == null && !disableGetContextFix) {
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
        // The inflater is cloned onto a wrapper around itself, so views it inflates see the
        // fragment's Hilt context rather than the plain activity context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrappedContext = mContextWrapper;
        // Passes when no wrapper exists yet or the wrapper resolves to this same activity. A
        // different activity throws IllegalStateException with this message.
        dagger.hilt.internal.Preconditions.checkState(wrappedContext == null
                        || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initializeComponentContext();
        inject();
    }
}
