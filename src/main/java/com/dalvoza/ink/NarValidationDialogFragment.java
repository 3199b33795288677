/*
 * Collects a realtor's identity in a dialog whose layout is data-bound to an IdentityFormViewModel
 * scoped to this fragment, and reacts to three LiveData streams from it: an error resource, a
 * validated flag and a submitted flag. The plan name travels in the arguments bundle set by
 * newInstance and is read back only when validation succeeds. The observers use the binding and
 * model made in onCreateView, so that step must come first.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.dalvoza.common.DSDialogFragment;

import account.settings.IdentityFormViewModel;
import app.binding.NarValidationBinding;

/**
 * Asks a realtor for the last name and NRDS ID before a REALTORS plan is bought. Send checks the
 * entries; once they are valid the host hears onValidated with the plan name it gave, and cancel
 * closes the dialog.
 */
public class NarValidationDialogFragment extends DSDialogFragment<NarValidationDialogFragment.NarValidationListener> {
    public static final String TAG = NarValidationDialogFragment.class.getSimpleName();
    /**
     * Arguments key for the plan name; onValidated hands back exactly the string stored under it.
     */
    private static final String ARG_PLAN_NAME = "NarValidationDialogFragment.planName";

    public interface NarValidationListener {
        void onValidated(String planName);
    }

    /**
     * Both fields are null until onCreateView assigns them.
     */
    private NarValidationBinding binding;
    private IdentityFormViewModel viewModel;

    public NarValidationDialogFragment() {
        super(NarValidationListener.class);
    }

    public static NarValidationDialogFragment newInstance(String planName) {
        NarValidationDialogFragment fragment = new NarValidationDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAN_NAME, planName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NarValidationBinding.inflate(inflater);
        // Scoping the model to this fragment keeps the entered values across a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(IdentityFormViewModel.class);
        // Without a lifecycle owner the layout's LiveData bindings would not update the views.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A non-null value is a string resource id to show; null hides the error line.
        viewModel.getErrorRes().observe(getViewLifecycleOwner(), errorRes -> {
            if (errorRes != null) {
                binding.errorText.setText(errorRes);
                binding.errorText.setVisibility(View.VISIBLE);
            } else {
                binding.errorText.setVisibility(View.GONE);
            }
        });
        viewModel.getValidated().observe(getViewLifecycleOwner(), validated -> {
            // Boolean.TRUE.equals treats a null or false value as not yet valid.
            if (Boolean.TRUE.equals(validated)) {
                NarValidationListener listener = getInterface();
                // With no listener found, the dialog still closes but nobody hears the plan name.
                if (listener != null) {
                    // Relies on newInstance having set the arguments.
                    listener.onValidated(getArguments().getString(ARG_PLAN_NAME));
                }
                // Avoids the IllegalStateException a plain dismiss throws once the state has been
                // saved.
                dismissAllowingStateLoss();
            }
        });
        // Cancel submits without validating: the dialog closes and no plan is bought.
        viewModel.getSubmitted().observe(getViewLifecycleOwner(), submitted -> {
            if (Boolean.TRUE.equals(submitted)) {
                dismissAllowingStateLoss();
            }
        });
    }
}
