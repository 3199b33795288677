/*
 * Shows an upgrade prompt as a dialog whose titles come from a view model built from the
 * fragment's arguments, and sends analytics events when the dialog is shown or cancelled and when
 * either button is pressed. newInstance packs the analytics label, free-sends flag and user into
 * arguments that onCreate reads without checking for their absence, so instances should come from
 * newInstance. When the in-app upgrade feature is on, onCreateView embeds a child purchase
 * fragment in the plans container. A scroll listener then shows Upgrade Now only while the plans
 * are out of view, and the child reports back through the IUpgrade callbacks. With the feature
 * off, Upgrade Now opens an external upgrade page instead.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.models.UpgradeDialogFragmentViewModel;

import rx.subscriptions.CompositeSubscription;

/**
 * Displays pricing and subscription options and invites the user
 * to either upgrade immediately or to continue with their free account.
 */
public class UpgradeDialogFragment extends DSDialogFragment<UpgradeDialogFragment.IUpgradeDialog>
    implements PurchaseUpgradeFragment.IUpgrade
{
    public static final String TAG = UpgradeDialogFragment.class.getSimpleName();

    public interface IUpgradeDialog
    {

    }

    /**
     * Each key is TAG plus a suffix, e.g. "UpgradeDialogFragment.user".
     */
    public static final String PARAM_ORIGIN_CLASS_ANALYTICS_STRING = TAG + ".originClassAnalyticsString";

    public static final String PARAM_USED_ALL_FREE_SENDS = TAG + ".usedAllFreeSends";

    public static final String PARAM_USER = TAG + ".user";

    /**
     * Emptied on every onPause.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private UpgradeDialogFragmentViewModel mViewModel;

    /**
     * Origin label read from the arguments and sent as the label of every analytics event below.
     */
    private String mAnalyticsLabel;

    @InjectView(R.id.upgrade_dialog_title_1)
    TextView mTitle1;

    @InjectView(R.id.upgrade_dialog_title_2)
    TextView mTitle2;

    @InjectView(R.id.upgrade_dialog_plans_container)
    FrameLayout mUpgradeContainer;

    @InjectView(R.id.upgrade_dialog_discount_banner)
    TextView mDiscountBanner;

    @InjectView(R.id.upgrade_dialog_scroll_container)
    ScrollView mScrollContainer;

    @InjectView(R.id.upgrade_now_dialog_upgrade_btn)
    Button mUpgradeNow;

    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    public UpgradeDialogFragment()
    {
        super(IUpgradeDialog.class);
    }

    @OnClick(R.id.upgrade_later_dialog_upgrade_btn)
    void upgradeLater()
    {
        // dismiss() does not trigger onCancel, so this choice is not also logged as a
        // cancellation.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent(
            "upgrade",
            "upgradeLater",
            mAnalyticsLabel, null);
        this.dismiss();
    }

    @OnClick(R.id.upgrade_now_dialog_upgrade_btn)
    void upgradeNow()
    {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent(
            "upgrade",
            "upgradeNow",
            mAnalyticsLabel, null);

        ((DSActivity) getActivity()).isConnectedThrowToast();

        // With in-app upgrade on, the plans are already embedded below, so the button scrolls to
        // reveal them and the dialog stays open.
        if (Feature.IN_APP_UPGRADE.on())
        {
            mScrollContainer.fullScroll(View.FOCUS_DOWN);
        }
        else
        {
            // With the feature off, the upgrade URL is opened by another activity and the dialog
            // closes.
            startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://secure.example/upgrade")));

            dismiss();
        }
    }

    public static UpgradeDialogFragment newInstance(
        String originStringForAnalytics,
        boolean usedAllFreeSends,
        User user)
    {
        // Values go into arguments rather than fields because the arguments Bundle is restored
        // when the system re-creates the fragment.
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_ORIGIN_CLASS_ANALYTICS_STRING, originStringForAnalytics);
        args.putBoolean(PARAM_USED_ALL_FREE_SENDS, usedAllFreeSends);
        args.putParcelable(PARAM_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog is created, and onCreate runs before that.
        setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_Dialog);

        Bundle args = getArguments();

        mAnalyticsLabel = args.getString(PARAM_ORIGIN_CLASS_ANALYTICS_STRING);

        User user = args.getParcelable(PARAM_USER);
        boolean usedAllFreeSends = args.getBoolean(PARAM_USED_ALL_FREE_SENDS);

        // savedInstanceState is passed so the view model can restore what saveTo wrote in
        // onSaveInstanceState; this fragment is passed as the ResumableLoader.
        mViewModel = new UpgradeDialogFragmentViewModel(
            getActivity(),
            this,
            savedInstanceState,
            user,
            usedAllFreeSends);

        mViewModel.init();

        // Re-evaluates Upgrade Now's visibility on every scroll of the container.
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                toggleUpgradeNowVisibility();
            }
        };

        // Sent on each onCreate, including when the fragment is re-created.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent(
            "upgrade",
            "showDialog",
            mAnalyticsLabel, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_upgrade_dialog, container, false);
        // Must run before the fields below are used, since it fills them from rootView.
        ButterKnife.inject(this, rootView);

        // The view model picks both resource ids from the free-sends flag.
        mTitle1.setText(mViewModel.getTitleResId());
        mTitle2.setText(mViewModel.getSubtitleResId());

        if (Feature.IN_APP_UPGRADE.on())
        {
            // Replace the default contents of ScrollView with the payment information
            // for in-app payment purchases.
            FragmentManager fm = getChildFragmentManager();
            // After re-creation the child FragmentManager may already hold the purchase fragment,
            // and reusing it keeps a second one from being added.
            PurchaseUpgradeFragment puf =
                (PurchaseUpgradeFragment) fm.findFragmentById(mUpgradeContainer.getId());

            if(puf == null)
            {
                puf = PurchaseUpgradeFragment.newInstance(mViewModel.getUser(), false);

                fm.beginTransaction()
                    .replace(mUpgradeContainer.getId(), puf, PurchaseUpgradeFragment.TAG)
                    .commit();
            }

            // Registered only in this branch, so with the feature off toggleUpgradeNowVisibility
            // runs only from onResume.
            mScrollContainer.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }

        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Reached when the dialog is cancelled, e.g. by back press, not by the dismiss() calls in
        // this class.
        DSAnalyticsUtil.
            getTrackerInstance(getActivity()).
            sendEvent(
                "upgrade",
                "upgradeDialogCancelled",
                mAnalyticsLabel, null);

        super.onCancel(dialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sets the button's state on resume, before any scroll event has run the listener.
        toggleUpgradeNowVisibility();

        ((DSActivity) getActivity()).isConnectedThrowToast();
    }

    // PurchaseUpgradeFragment.IUpgrade implementation
    @Override
    public void purchaseUpgradePlanViewSizeChanged()
    {
        // Keeps the bottom of the resized plan view in sight by scrolling to the end.
        mScrollContainer.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void purchaseUpgradeVisibilityChanged(int visibility)
    {
        // Only VISIBLE shows the banner; INVISIBLE and GONE both collapse it to GONE.
        mDiscountBanner.setVisibility(
            visibility == View.VISIBLE ? View.VISIBLE : View.GONE);

        toggleUpgradeNowVisibility();
    }

    @Override
    public void purchaseUpgradePurchaseOccurred()
    {
        // A finished purchase closes the dialog without a cancel or upgradeLater event.
        dismiss();
    }

    /**
     * Shows Upgrade Now button if it's time, hides it otherwise
     */
    private void toggleUpgradeNowVisibility()
    {
        Rect rect = new Rect();

        // Figure out where the upgrade container is currently placed relative
        // the currently visible portion of the ScrollView.
        //
        // Hide "Upgrade Now" if the user can see all of the plans they can choose from,
        // show "Upgrade Now" only if the user needs to scroll down to see the plans.
        //

        mUpgradeContainer.getHitRect(rect);

        // The plans count as visible when their top is below 0 and above a line five top-margins
        // short of the visible bottom; the multiplication binds first. E.g. scrollY 0, height 1000
        // and a 16 px margin give a limit of 1000 - 80 = 920, so top 600 hides the button while
        // 950, or a top of 0, shows it.
        boolean allUpgradeContainerVisible = (rect.top > 0) &&
            (rect.top < mScrollContainer.getScrollY() +
                mScrollContainer.getHeight() -
                getResources().getDimensionPixelOffset(R.dimen.home_card_margin_top) *
                5);

        mUpgradeNow.setVisibility(allUpgradeContainerVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Lets the view model write its state so onCreate can pass it back on re-creation.
        mViewModel.saveTo(outState);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // clear unsubscribes the held subscriptions but, unlike unsubscribe, leaves the composite
        // usable after the next resume.
        mCompositeSubscription.clear();
    }

    @Override
    public void onDestroyView()
    {
        // Must precede ButterKnife.reset, which nulls mScrollContainer.
        mScrollContainer.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);

        ButterKnife.reset(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The view model lives across onDestroyView, so it is released only when the fragment
        // itself is destroyed.
        mViewModel.destroy();

        super.onDestroy();
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id)
    {
        // The view model supplies the callbacks for each loader id, using this fragment's
        // LoaderManager.
        return mViewModel.getLoaderCallbacks(id, getLoaderManager());
    }
}
