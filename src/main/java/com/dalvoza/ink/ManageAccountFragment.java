/*
 * Shows a user's plan, sends remaining and renewal date, with loading and error states and a child
 * PurchaseUpgradeFragment for upgrade options. newInstance stores the User in the arguments;
 * onCreate builds a ManageAccountViewModel from that user and any saved state. onCreateView
 * inflates and injects the views, and onViewCreated attaches the child fragment. Between onResume
 * and onPause, view-model observables drive the text and visibility of the views through one
 * CompositeSubscription. State is written back through saveTo, loaders are served by the view
 * model, and the view model is destroyed in onDestroy.
 */
package com.dalvoza.ink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.models.ManageAccountViewModel;
import com.dalvoza.ink.utils.DSUiUtils;

import rx.subscriptions.CompositeSubscription;

public class ManageAccountFragment extends
        DSFragment<ManageAccountFragment.IPurchaseContainers> implements
        PurchaseUpgradeFragment.IEvvaDor
{
    /**
     * Arguments key for the User parcelable; onCreate and onViewCreated both read it back.
     */
    private static final String PARAM_USER = ".User";
    public static final String TAG = ManageAccountFragment.class.getSimpleName();
    @InjectView(R.id.account_details_heading)
    TextView mAccountDetailsHeading;
    @InjectView(R.id.manage_account_field)
    View mAccountView;
    @InjectView(R.id.account_container)
    View mAccountViewContainer;
    @InjectView(R.id.account_manage_plan)
    protected TextView mManagePlan;
    @InjectView(R.id.account_error_container)
    LinearLayout mErrorContainer;
    @InjectView(R.id.account_plan_name)
    TextView mPlanName;
    @InjectView(R.id.account_progress)
    ProgressBar mProgress;
    @InjectView(R.id.account_renewal_date_value)
    TextView mRenewalDate;
    @InjectView(R.id.account_renewal_container)
    View mRenewalDateContainer;
    @InjectView(R.id.account_sends_remaining_count)
    TextView mSendsRemainingCount;
    @InjectView(R.id.account_upgrade_options_fragment)
    View mUpgradeContainer;
    private ManageAccountViewModel mViewModel;
    /**
     * Holds every subscription made in onResume; clear in onPause unsubscribes them but leaves the
     * composite usable for the next onResume, unlike unsubscribe, which would make later additions
     * unsubscribe immediately.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public ManageAccountFragment() {
        super(IPurchaseContainers.class);
    }

    /**
     * The user goes into the arguments rather than a field, so it is still available after the
     * system recreates the fragment.
     */
    public static ManageAccountFragment newInstance(User user) {
        ManageAccountFragment frag = new ManageAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_USER, user);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Tries the store app's market URI first; if no activity can handle it, the
     * ActivityNotFoundException leads to the same listing opened as a web URL.
     */
    @OnClick(R.id.account_manage_plan)
    void manageSubscription() {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("upgrade", "managePlan", null, null);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvoza.ink")));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvoza.ink")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Requires the fragment to have been created through newInstance; otherwise getArguments
        // returns null and this line throws.
        User user = getArguments().getParcelable(PARAM_USER);
        // Passing savedInstanceState lets the view model restore what saveTo wrote in
        // onSaveInstanceState.
        mViewModel = new ManageAccountViewModel(getActivity(), this,
                savedInstanceState, user);
        mViewModel.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = inflater
                .inflate(R.layout.manage_account_fragment, container, false);
        // Fills the @InjectView fields and the click handler, so onViewCreated and onResume can
        // use them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager already holds the tagged instance, so it is
        // reused and only a missing one is built from the user.
        PurchaseUpgradeFragment purchaseUpgradeFragment = (PurchaseUpgradeFragment)
                getChildFragmentManager().findFragmentByTag(PurchaseUpgradeFragment.TAG);

        if (purchaseUpgradeFragment == null) {
            User user = getArguments().getParcelable(PARAM_USER);
            purchaseUpgradeFragment = PurchaseUpgradeFragment.newInstance(user);
        }

        // Place the PurchaseUpgradeFragment in its container
        getChildFragmentManager().beginTransaction()
                .replace(R.id.account_upgrade_options_fragment, purchaseUpgradeFragment, PurchaseUpgradeFragment.TAG)
                .commit();

        // Runs after injection because it styles mAccountDetailsHeading.
        setFontStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are made anew on each resume and dropped on pause, so views update only
        // while visible and repeated resumes do not stack duplicate subscriptions.
        ViewSubscriptions.subscribeTextView(mCompositeSubscription, mSendsRemainingCount, mViewModel.sendsRemainingObservable());
        ViewSubscriptions.subscribeTextView(mCompositeSubscription, mRenewalDate, mViewModel.renewalDateObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mProgress, mViewModel.shouldShowLoadingObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mAccountViewContainer, mViewModel.shouldShowAccountContainerObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mAccountView, mViewModel.shouldShowAccountViewObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mUpgradeContainer, mViewModel.shouldShowUpgradeContainerObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mErrorContainer, mViewModel.shouldShowErrorObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mRenewalDateContainer, mViewModel.shouldShowRenewalDateObservable());
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mManagePlan, mViewModel.shouldShowManageSubscriptionObservable());
        ViewSubscriptions.subscribeTextView(mCompositeSubscription, mPlanName, mViewModel.planNameObservable());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes everything added in onResume so no observable keeps writing to views while
        // the fragment is paused.
        mCompositeSubscription.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the view model add its own state to the bundle that onCreate later passes back to
        // it.
        mViewModel.saveTo(outState);
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected views once the hierarchy is destroyed; the view model lives on until
        // onDestroy, so it can outlast several views.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the view model built in onCreate, matching its lifetime to the fragment's
        // rather than the view's.
        mViewModel.destroy();
        super.onDestroy();
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        // Loader callbacks for any id come from the view model, which also receives this
        // fragment's LoaderManager.
        return mViewModel.getLoaderCallbacks(id, getLoaderManager());
    }

    private void setFontStyle() {
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mAccountDetailsHeading);
    }

    @Override
    public void purchaseUpgradePurchaseOccurred() {
    }

    /**
     * Declares no methods, so it places no requirements on the class passed to DSFragment in the
     * constructor.
     */
    public interface IPurchaseContainers {
    }
}
