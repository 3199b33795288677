/*
 * Publishes a DashClock entry showing how many envelopes are awaiting the current user's
 * signature. `onUpdateData` looks up the user, loads the awaiting-signature search folder through
 * `getFolderCount`, and builds the status, title, body and click target. A local broadcast
 * receiver registered in `onInitialize` clears the entry on logout, and `onDestroy` unregisters
 * it.
 */
package com.dalvoza.ink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

public class DocuSignDashClockExtension extends DashClockExtension {
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // On the logout action, publishing null removes the extension's data.
            if (i.getAction().equals("com.dalvoza.ink.ACTION_LOGOUT")) {
                publishUpdate(null);
            } else {
                onUpdateData(UPDATE_REASON_CONTENT_CHANGED);
            }
        }
    };

    @Override
    protected void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        // A `LocalBroadcastManager` receiver only gets broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in `onInitialize` so it does not outlive the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    @Override
    protected void onUpdateData(int reason) {
        Context ctx = getApplicationContext();
        DSApplication app = (DSApplication) getApplication();
        User currentUser = app.getCurrentUser();
        // With no current user, the else branch publishes null and the entry disappears.
        if (currentUser != null && ctx != null) {
            FolderManager.EnvelopeList envelopeList = getFolderCount(currentUser, false /* not in offline mode */);
            // When both loads fail, the empty list gives a size of 0, so the entry is published
            // but hidden.
            if (envelopeList == null) {
                envelopeList = new FolderManager.EnvelopeList();
            }

            // Tapping the entry opens `HomeActivity` with the awaiting-my-signature filter, passed
            // as its ordinal.
            Intent clickIntent = new Intent(getApplicationContext(), HomeActivity.class)
                    .putExtra("DocumentsFilterInt", Folder.SearchType.AWAITING_MY_SIGNATURE.ordinal());

            int size = envelopeList.size();

            String expandedBody = "";
            String noSubject = ctx.getString(R.string.Documents_NoSubject);

            // Joins the subjects with ", " and substitutes the no-subject text for any null or
            // empty subject. For example, "Lease" and "" give "Lease, " followed by the
            // `Documents_NoSubject` string.
            if (!envelopeList.isEmpty()) {
                String firstSubj = envelopeList.get(0).getSubject();
                expandedBody += DSUtil.isNullOrEmpty(firstSubj) ? noSubject : firstSubj;
                for (int i = 1; i < envelopeList.size(); i++) {
                    String subj = envelopeList.get(i).getSubject();
                    expandedBody += ", " + (DSUtil.isNullOrEmpty(subj) ? noSubject : subj);
                }
            }

            // The entry is visible only when at least one envelope is waiting, and a size of
            // exactly 1 selects the singular title string.
            publishUpdate(new ExtensionData()
                    .visible(size > 0)
                    .icon(R.drawable.dashclock_logo)
                    .status(String.format(getString(R.string.DashClock_NumToSign), size))
                    .expandedTitle(getString(size == 1 ? R.string.DashClock_NumNeedsYourSignature
                            : R.string.DashClock_NumNeedYourSignature, size))
                    .expandedBody(expandedBody)
                    .clickIntent(clickIntent));
        } else {
            // User logged out.
            publishUpdate(null);
        }
    }

    /**
     * First queries the manager for the given mode. If that throws and the mode was online, it
     * retries once in offline mode, and it returns null when every attempt fails.
     */
    private FolderManager.EnvelopeList getFolderCount(User user, boolean offlineMode) {
        TempFolder folder = new TempFolder();
        folder.setSearchType(Folder.SearchType.AWAITING_MY_SIGNATURE);
        try {
            return Forklift.getSync(DataAccessFactory.getFactory().folderManager(offlineMode).getSearchFolderItems(user, folder)).get();
        } catch (ChainLoaderException e) {
            if (!offlineMode) {
                try {
                    return Forklift.getSync(DataAccessFactory.getFactory().folderManager(true).getSearchFolderItems(user, folder)).get();
                } catch (ChainLoaderException e1) {
                    // Nothing to do here.
                }
            }
        }
        return null;
    }
}
