package com.dalvoza.ink;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.Purchase;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.Arrays;
import java.util.List;

public class PurchaseEnvelopesFragment extends DSDialogFragment<PurchaseEnvelopesFragment.IPurchaseCredits>
        implements View.OnClickListener
{
    public final static String TAG = "PurchaseEnvelopesFragment";

    //region Properties
    private static final String PARAM_USER = "user";
    private static final String PARAM_LPUNK = "lPunk";
    private static final int LOADER_ADD_ENV = 0;

    // Member variables for in-app purchasing
    private PurchaseEnvelopesHelper mPurchaseHelper;
    private boolean mHelperConnected;
    private User mUser;
    private Parcelable m_LPunk;
    private Button mSingle;
    private Button mFive;
    private Button mTen;
    private List<Product> mProducts;

    //endregion

    //region Public Factory Methods
    public static PurchaseEnvelopesFragment newInstance(User user)
    {
        // lPunk may be null. It is only stored and handed back unchanged through creditsPurchased.
        return newInstance(user, null);
    }

    public static PurchaseEnvelopesFragment newInstance(User user, Parcelable lPunk)
    {
        PurchaseEnvelopesFragment pef = new PurchaseEnvelopesFragment();

        //set the user and Punk as arguments
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        args.putParcelable(PARAM_LPUNK, lPunk);
        pef.setArguments(args);

        return pef;
    }

    //endregion

    //region Inner Types
    public interface IPurchaseCredits
    {
        void creditsPurchased(Parcelable lPunk);
        void performPurchase(IntentSender pending);
    }

    //endregion

    //region Constructor
    public PurchaseEnvelopesFragment()
    {
        super(IPurchaseCredits.class);
    }

    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mUser = getArguments().getParcelable(PARAM_USER);
        m_LPunk = getArguments().getParcelable(PARAM_LPUNK);
        // Buttons stay disabled until the helper has reported exactly three products.
        mHelperConnected = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.purchase_envelopes_fragment, container, false);

        // get our view interface elements
        mSingle = view.findViewById(R.id.button_single_envelope_credit);
        mFive = view.findViewById(R.id.button_pack_of_five_envelope);
        mTen = view.findViewById(R.id.button_pack_of_ten_credits);

        // set our listeners
        mSingle.setOnClickListener(this);
        mFive.setOnClickListener(this);
        mTen.setOnClickListener(this);

        // This runs before the helper is ready, so all three buttons start disabled. It runs again
        // from the helper callback. The null checks let it run whatever state the view is in.
        enableButtons();

        // when shown as a dialog, request a window without a title
        if(getDialog() != null)
        {
            // A dialog window feature has to be requested before the dialog's content is set,
            // which happens after onCreateView returns.
            getDialog().requestWindowFeature(STYLE_NO_TITLE);

            // show the purchase heading
            TextView title = view.findViewById(R.id.purchase_envelopes_need_more_envelopes_title);
            title.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The helper needs the activity, so it is created once the activity exists. It is
        // destroyed in onDetach.
        mPurchaseHelper = new PurchaseEnvelopesHelper(getActivity(), new PurchaseEnvelopesHelper.PurchaseHelperReadyHandler()
        {
            @Override
            public void onPurchaseReady()
            {
                try
                {
                    mProducts = mPurchaseHelper.getProducts(Arrays.asList(new String[]{
                            "com.dalvoza.ink.env10pack",
                            "com.dalvoza.ink.env1pack",
                            "com.dalvoza.ink.env5pack"
                    }));
                    // Anything other than exactly three products is treated as a store error, and
                    // the buttons stay disabled.
                    if(mProducts.size() != 3)
                    {
                        showErrorDialog(getString(R.string.Error_CommunicatingWithPlayStore), null);
                    }
                    else
                    {
                        mHelperConnected = true;
                    }
                }
                catch(RemoteException e)
                {
                    showErrorDialog(getString(R.string.Error_CommunicatingWithPlayStore), e.getMessage());
                }

                enableButtons();
            }
        });
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // destroy the purchase helper
        mPurchaseHelper.destroy();
    }

    //endregion

    //region Listeners
    @Override
    public void onClick(View v)
    {
        // make our purchase
        switch(v.getId())
        {
            case R.id.button_single_envelope_credit:
                // Indexes follow the order of the product ids requested in onPurchaseReady: 0 is
                // the ten pack, 1 the single, 2 the five pack. Reordering that list changes what
                // each button buys.
                purchaseEnvelopes(mProducts.get(1));
                break;

            case R.id.button_pack_of_five_envelope:
                purchaseEnvelopes(mProducts.get(2));
                break;

            case R.id.button_pack_of_ten_credits:
                purchaseEnvelopes(mProducts.get(0));
                break;
        }
    }

    /** Simple helper method to enable/disable all buttons.*/
    private void enableButtons()
    {
        if(mSingle != null)
        {
            mSingle.setEnabled(mHelperConnected);
        }

        if(mFive != null)
        {
            mFive.setEnabled(mHelperConnected);
        }

        if(mTen != null)
        {
            mTen.setEnabled(mHelperConnected);
        }
    }

    //endregion

    //region Private Methods
    private void purchaseEnvelopes(Product product)
    {
        DSApplication application = (DSApplication)getActivity().getApplication();
        // With no connection the purchase is not started at all.
        if (!application.isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                mPurchaseHelper.purchaseProduct(product, new PurchaseEnvelopesHelper.PurchaseCallbacks() {
                    @Override
                    public void onPurchaseFinished(Purchase purchase) {
                        // restartLoader rather than initLoader, so each finished purchase runs a
                        // fresh server call with its own purchase object instead of reusing an
                        // earlier result.
                        getLoaderManager().restartLoader(LOADER_ADD_ENV, null,
                                wrapLoaderDialog(LOADER_ADD_ENV,
                                        getString(R.string.Store_AddingDocuments),
                                        new AccountManager.PurchaseEnvelopes(mUser, purchase) {
                                            /*
                                             * Purchase from Google succeeded. Now, we'll make a call to our
                                             * server to add the documents. If that succeeds then we'll consume
                                             * the purchase so it can be made again.
                                             */
                                            @Override
                                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                                try {
                                                    // get() throws ChainLoaderException when the server
                                                    // call failed. The purchase is then left unconsumed,
                                                    // since consuming happens only after this succeeds.
                                                    result.get();

                                                    // consume the item as it's now been applied so that
                                                    // it can come back
                                                    mPurchaseHelper.consumePurchase(purchase);

                                                    // let's notify that the purchase has been credited
                                                    getInterface().creditsPurchased(m_LPunk);

                                                    // dismiss the fragment so we return back to where we were
                                                    if (getDialog() != null)
                                                        dismiss();
                                                } catch (ChainLoaderException e) {
                                                    // our backend didn't do what we need, so we tell the user we couldn't validate their purchase
                                                    showErrorDialog(getString(R.string.Error_VerifyingPurchaseData),
                                                            getString(R.string.Error_DSCouldNotValidatePurchase));
                                                } catch(RemoteException e) {
                                                    showErrorDialog(getString(R.string.Error_CommunicatingWithPlayStore), e.getMessage());
                                                }
                                            }
                                        }));
                    }

                    @Override
                    public void performPurchase(IntentSender intentSender) {
                        // The host activity launches the purchase intent. Its result comes back
                        // through handlePurchaseResult.
                        getInterface().performPurchase(intentSender);
                    }

                    @Override
                    public void onPurchaseFailed(String message) {
                        showErrorDialog("Sorry, but your purchase failed.", message);
                    }
                });
            } catch (RemoteException e) {
                showErrorDialog(getString(R.string.Error_CommunicatingWithPlayStore), e.getMessage());
            }
        }
    }

    /**
     * The host activity must forward the purchase intent's result here. Processing continues in
     * the callbacks passed to purchaseProduct.
     */
    public void handlePurchaseResult(Intent data)
    {
        // this is the entry point back from a purchase intent that's launched back into our code.
        // we can't do much here. we'll do all our processing using the callbacks already defined.
        // we just pass this right on through.
        mPurchaseHelper.handlePurchaseResult(data);
    }

    //endregion
}
