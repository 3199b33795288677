/*
 * Fragment that loads the user's account and then, once that succeeds, the account's billing plan
 * through two chained loaders. It fills in the plan name and remaining envelope count. Every
 * outcome is reported to the host through onAccountLoaded(loaded, canUpgrade, showError). The User
 * comes from arguments set by newInstance and read in onCreate, and onCreateView either starts the
 * load or, when offline, reports failure at once.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.RESTException;

/**
 * This DSFragment displays a summary of the current user's Account. The displayed information includes the type of account (free account, paid account, etc.)
 * and the account's envelopes limit.
 */
public class AccountOverviewFragment extends DSFragment<AccountOverviewFragment.IAccountOverview>
{
    private static final String PARAM_USER = "user";
    public static final String TAG = "com.dalvoza.ink.AccountOverviewFragment";

    /**
     * Separate ids keep the billing loader from replacing the account loader in the LoaderManager.
     */
    private static final int LOADER_ACCOUNT = 0;
    private static final int LOADER_BILLING = 1;

    private Account mAccount;
    private TextView m_AccountType;
    private TextView m_EnvelopesRemaining;
    private LinearLayout m_AccountViewContainer;
    private ProgressBar m_AccountViewSpinner;

    /**
     * Stays null when the fragment was created without newInstance's arguments, and is then passed
     * as null to both loaders.
     */
    private User mUser;

    public static AccountOverviewFragment newInstance(User user)
    {

        AccountOverviewFragment fragment = new AccountOverviewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    public AccountOverviewFragment() {
        super(IAccountOverview.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if(args != null)
        {
            mUser = args.getParcelable(PARAM_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.account_overview_fragment, container, false);

        m_AccountType = v.findViewById(R.id.envelopes_overview_accounttypefield);
        m_EnvelopesRemaining = v.findViewById(R.id.envelopes_overview_envelopes_number);
        m_AccountViewContainer = v.findViewById(R.id.account_view_container);
        m_AccountViewSpinner = v.findViewById(R.id.envelopes_overview_loading_spinner);

        // When offline no loader is started. The spinner is hidden, the account container keeps
        // its layout visibility, and the host is told loading failed with an error to show.
        DSApplication app = (DSApplication)getActivity().getApplication();
        if(!app.isConnected())
        {
            Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
            m_AccountViewSpinner.setVisibility(View.GONE);
            getInterface().onAccountLoaded(false, false, true);
        }
        else
            updateAccountInfo();

        return v;
    }

    /**
     * restartLoader discards any earlier result for LOADER_ACCOUNT, so calling this again always
     * fetches afresh. The billing request is only made inside the account callback because it
     * needs the loaded Account.
     */
    public void updateAccountInfo()
    {
        getLoaderManager().restartLoader(LOADER_ACCOUNT, null, new AccountManager.GetAccount(mUser, true)
        {
            @Override
            public void onLoadFinished(Loader<ChainResult<Account>> loader, ChainResult<Account> data)
            {
                try
                {
                    mAccount = data.get();
                    if(mAccount != null)
                    {
                        // mAccount, not the local result, is read later inside the nested
                        // callback, so it must still hold this account when the billing result
                        // arrives.
                        getLoaderManager().restartLoader(LOADER_BILLING, null, new AccountManager.GetBillingPlan(mUser, mAccount, true)
                        {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<BillingPlan>> loader, ChainResult<BillingPlan> data)
                            {
                                try
                                {
                                    BillingPlan plan = data.get();
                                    m_AccountType.setText(plan.getName());

                                    Account.BillingPeriod bill = mAccount.getBillingPeriod();
                                    // A negative allowance means unlimited. Otherwise remaining is
                                    // allowed minus sent, clamped at zero: 10 allowed and 3 sent
                                    // shows 7, while 5 allowed and 7 sent shows 0.
                                    if(bill.getEnvelopesAllowed() < 0)
                                        m_EnvelopesRemaining.setText(R.string.account_unlimited);
                                    else
                                        m_EnvelopesRemaining.setText(Integer.toString(Math.max(bill.getEnvelopesAllowed() - bill.getEnvelopesSent(), 0)));

                                    m_AccountViewContainer.setVisibility(View.VISIBLE);
                                    m_AccountViewSpinner.setVisibility(View.GONE);
                                    // canUpgrade is true only for a limited allowance (0 or more,
                                    // matching the unlimited test above) on a FREEMIUM payment
                                    // method, and showError is passed as true here as well.
                                    getInterface().onAccountLoaded(true, bill.getEnvelopesAllowed() > -1 && plan.getPaymentMethod() == BillingPlan.PaymentMethod.FREEMIUM, true);
                                }
                                catch (ChainLoaderException e)
                                {
                                    Log.e("DocuSign", "Received a null Account in EnvelopesOverviewFragment.GetAccount.onLoadFinished");
                                    m_AccountViewSpinner.setVisibility(View.GONE);
                                    // A failed billing load hides the spinner, leaves the
                                    // container as it was and asks the host to show an error.
                                    getInterface().onAccountLoaded(false, false, false);
                                }
                            }
                        });
                    }
                    else
                    {
                        Log.e("DocuSign","Received a null Account in EnvelopesOverviewFragment.GetAccount.onLoadFinished");
                        m_AccountViewSpinner.setVisibility(View.GONE);
                        getInterface().onAccountLoaded(false, false, false);
                    }
                }
                catch (ChainLoaderException e)
                {
                    m_AccountViewSpinner.setVisibility(View.GONE);
                    // Errors are shown for every failure except a RESTException whose code is
                    // USER_NOT_ACCOUNT_ADMIN, which fails quietly.
                    getInterface().onAccountLoaded(false, false,!(e instanceof RESTException) || ((RESTException) e).getErrorCode() != RESTException.ErrorCode.USER_NOT_ACCOUNT_ADMIN);
                }
            }
        });
    }

    /**
     * Contract the host activity provides to DSFragment: loaded says whether both loads finished,
     * and canUpgrade and showError steer the host's response.
     */
    public interface IAccountOverview
    {
        void onAccountLoaded(boolean loaded, boolean canUpgrade, boolean showError);
    }
}
