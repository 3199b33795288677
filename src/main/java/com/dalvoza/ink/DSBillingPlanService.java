/*
 * Loads the current user's billing plan and then the account, stores both on the application, and
 * sends them in a local ACTION_PLAN_CHANGE broadcast. With no current user both values are cleared
 * and nothing is broadcast. The service only calls the static method on its worker thread, and
 * getSync waits for each result.
 */
package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;

/**
 * DSBillingPlanService loads the current user's billing plan and account and broadcasts them.
 */

public class DSBillingPlanService extends IntentService
{

    public static final String TAG = DSBillingPlanService.class.getSimpleName();

    public DSBillingPlanService()
    {
        super("DocuSign BillingPlan Service");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        getDataWithBroadcast((DSApplication)getApplication());
    }

    public static void getDataWithBroadcast(DSApplication application)
    {
        User user = application.getCurrentUser();

        if (user == null)
        {
            application.setAccount(null);
            application.setBillingPlan(null);
        }
        else
        {
            try
            {
                // If the plan loads but the account fails, the plan stays set on the application
                // and nothing is broadcast.
                BillingPlan billingPlan = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).getBillingPlan(user, null, null)).get();

                application.setBillingPlan(billingPlan);

                Account account = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).getAccount(user)).get();

                application.setAccount(account);

                // Local receivers in this process receive both objects as extras of the intent.
                LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_PLAN_CHANGE").putExtra("com.dalvoza.ink.EXTRA_BILLING_PLAN", billingPlan).putExtra("com.dalvoza.ink.EXTRA_ACCOUNT", account));
            }
            catch (ChainLoaderException ex)
            {
                // Loading failed; nothing is broadcast
            }
        }
    }
}
