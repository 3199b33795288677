/*
 * A non-cancelable dialog fragment waits for a new user's account to be activated. The Check and
 * Resend buttons both run loader 0, which logs in with the waiting user's email and password and
 * keeps the returned users whose account name matches. One match is reported to the host through
 * IAwaitingActivation. Several matches open a chooser whose pick is reported the same way. No
 * match, or a failed login, runs loader 1, which calls account creation again to resend the
 * activation. Each loader's result is handled on a posted Runnable, and the loader is then
 * destroyed.
 */
package com.dalvoza.ink;

import com.dalvoza.core.data.billing.BillingConfig;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IChooseUser so that the chooser dialog, shown as a child of this fragment, can hand
 * its pick back through chooseUserChosen.
 */
public class AwaitingActivationFragment extends AuthenticationFragment<AwaitingActivationFragment.IAwaitingActivation> implements ChooseUserDialogFragment.IChooseUser, View.OnClickListener {
    private static final String PARAM_USER = "user";

    public static final String TAG = "AwaitingActivationFragment";

    /**
     * The host receives activationSucceeded with the logged-in user that matched. It receives
     * activationCanceled from the Cancel button or from onCancel.
     */
    public interface IAwaitingActivation {
        void activationSucceeded(@NonNull AwaitingActivationFragment fragment, @NonNull User user);
        void activationCanceled(@NonNull AwaitingActivationFragment fragment);
    }

    /**
     * Read from the arguments in onCreate. It supplies the login credentials, the account name
     * used for matching, and the awaiting-activation flag that chooses the resend plan and
     * distributor code.
     */
    private User mWaitingUser;

    private TextView mTitle;
    private Button mResend;
    private Button mCheck;
    private Button mCancel;

    /**
     * The user goes into the arguments bundle as a Parcelable, so it is available again when
     * Android recreates the fragment.
     */
    public static AwaitingActivationFragment newInstance(@NonNull User waitingUser) {
        AwaitingActivationFragment aaf = new AwaitingActivationFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, waitingUser);
        aaf.setArguments(b);
        return aaf;
    }

    public AwaitingActivationFragment() {
        super(IAwaitingActivation.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWaitingUser = getArguments().getParcelable(PARAM_USER);

        // Back presses and outside touches no longer close the dialog, so the buttons are the
        // normal way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.AwaitingActivation_title);

        View layout = inflater.inflate(R.layout.awaitingactivation, container, false);

        mTitle = layout.findViewById(R.id.awaiting_activation_title);
        mResend = layout.findViewById(R.id.awaiting_activation_resend);
        mCheck = layout.findViewById(R.id.awaiting_activation_check);
        mCancel = layout.findViewById(R.id.awaiting_activation_cancel);

        // The layout's title text serves as a format pattern, and the waiting user's email is its
        // argument.
        mTitle.setText(String.format(mTitle.getText().toString(), mWaitingUser.getEmail()));

        mResend.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        return layout;
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        // Ids other than 0 and 1 leave this null.
        LoaderManager.LoaderCallbacks lc = null;

        switch(id) {
            case 0:
                lc = wrapLoaderDialog(
                        0,
                        getString(R.string.AwaitingActivation_checking),
                        new AccountManager.LoginAccount(mWaitingUser.getEmail(), mWaitingUser.getM_Password()) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<List<User>>> loader, final ChainResult<List<User>> result) {
                                // Handling is posted rather than done inline, so destroying this
                                // loader and starting loader 1 happen after onLoadFinished
                                // returns.
                                Handler handler = new Handler();
                                handler.post(new Runnable() { public void run() {
                                    try {
                                        List<User> users = result.get();

                                        List<User> matchingUsers = new ArrayList<>();

                                        // Login can return several users. Only those whose account
                                        // name equals the waiting user's, ignoring case, count:
                                        // "Acme" matches "ACME".
                                        for (User user : users) {
                                            if (mWaitingUser.getAccountName().equalsIgnoreCase(user.getAccountName()))
                                                matchingUsers.add(user);
                                        }

                                        // A successful login with no matching account is treated
                                        // as not yet activated, and the activation is resent.
                                        if (matchingUsers.size() == 0)
                                            startOrResumeLoader(1);
                                        else if (matchingUsers.size() == 1)
                                            getInterface().activationSucceeded(AwaitingActivationFragment.this, matchingUsers.get(0));
                                        else {
                                            ChooseUserDialogFragment cudf = ChooseUserDialogFragment.newInstance(matchingUsers);
                                            cudf.showAllowingStateLoss(AwaitingActivationFragment.this.getChildFragmentManager(), null);
                                        }
                                    } catch (ChainLoaderException e) {
                                        // Every ChainLoaderException leads to a resend. Only an
                                        // AuthenticationException also shows the still-awaiting
                                        // toast.
                                        if (e instanceof AuthenticationException)
                                            Toast.makeText(getActivity(), "Account is still awaiting activation", Toast.LENGTH_LONG).show();

                                        startOrResumeLoader(1);
                                    } finally {
                                        // Runs on success and failure alike, so loader 0 is
                                        // removed once its result has been handled.
                                        getLoaderManager().destroyLoader(loader.getId());
                                    }
                                } });
                            }
                        }
                );
                break;

            case 1: {
                // The host picks the plan id through BillingConfig.StandardPlans. withHost stores
                // the host on the shared enum constant, and getPlanId reads it straight away. A
                // null host, or one without the demo or stage prefix, gets the plan's first listed
                // id.
                String host = ((DSApplication)getActivity().getApplication()).getHost();
                String advertisingId = ((DSActivity)getActivity()).getAdvertisingId();
                // A waiting user flagged as awaiting activation is resent with the DEFAULT plan
                // and the activation distributor code. Otherwise the NO_ACTIVATION plan and the
                // no-activation code are used. The distributor password is the same in both cases.
                lc = wrapLoaderDialog(
                        1,
                        getString(R.string.AwaitingActivation_resending),
                        new AccountManager.CreateAccount(
                                mWaitingUser,
                                mWaitingUser.getM_IsAwaitingActivation() ? BillingConfig.StandardPlans.DEFAULT.withHost(host).getPlanId() : BillingConfig.StandardPlans.NO_ACTIVATION.withHost(host).getPlanId(),
                                mWaitingUser.getM_IsAwaitingActivation() ? BillingConfig.DISTRIBUTOR_CODE : BillingConfig.DISTRIBUTOR_CODE_NO_ACTIVATION,
                                BillingConfig.DISTRIBUTOR_PASSWORD,
                                advertisingId
                        ) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<User>> loader, final ChainResult<User> result) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // The created user is discarded. get() matters only
                                            // because it throws on failure, and any exception it
                                            // throws shows the failure toast instead.
                                            result.get();
                                            Toast.makeText(getActivity(), R.string.AwaitingActivation_resent, Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), "Activation could not be resent", Toast.LENGTH_LONG).show();
                                        } finally {
                                            getLoaderManager().destroyLoader(loader.getId());
                                        }
                                    }
                                });
                            }
                        }
                );
                break;
            }
        }

        return lc;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The host is told of the cancellation before the dialog is dismissed.
            case R.id.awaiting_activation_cancel:
                getInterface().activationCanceled(this);
                dismiss();
                break;

            case R.id.awaiting_activation_check:
            case R.id.awaiting_activation_resend:
                // Both buttons log in first; the resend happens only when the account is not yet active
                if (!((DSApplication)getActivity().getApplication()).isConnected())
                    Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
                else
                    startOrResumeLoader(0);
                break;
        }
    }

    /**
     * Reports cancellation before the base class handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        getInterface().activationCanceled(this);
        super.onCancel(dialog);
    }

    /**
     * A user picked from several matching accounts counts as a successful activation, exactly like
     * a single match.
     */
    @Override
    public void chooseUserChosen(ChooseUserDialogFragment chooseUserDialogFragment, User user) {
        getInterface().activationSucceeded(this, user);
    }
}
