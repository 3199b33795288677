/*
 * Supplies the upgrade dialog's title and subtitle string resources, choosing one pair when the
 * user has used all free sends and another otherwise. It also exposes the user held by the base
 * UpgradableViewModel.
 */
package com.dalvoza.ink.models;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.StringRes;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.ink.R;

public class UpgradeDialogFragmentViewModel extends UpgradableViewModel
{
    /**
     * Set once in the constructor; both getters branch on it.
     */
    private boolean mUsedAllFreeSends;

    public UpgradeDialogFragmentViewModel(
        Context context,
        ResumableLoader resumableLoader,
        Bundle inState,
        User user,
        boolean usedAllFreeSends)
    {
        super(context, resumableLoader, inState, user);

        mUsedAllFreeSends = usedAllFreeSends;
    }

    public User getUser()
    {
        // mUser is inherited from UpgradableViewModel.
        return mUser;
    }

    @StringRes
    public int getTitleResId()
    {
        // E.g. a true flag yields Upgrade_UsedAllFreeSends here and Upgrade_UpgradeNowToContinue
        // from getSubtitleResId.
        return mUsedAllFreeSends ?
            R.string.Upgrade_UsedAllFreeSends :
            R.string.Upgrade_UpgradeNowToGetMost;
    }

    @StringRes
    public int getSubtitleResId()
    {
        return mUsedAllFreeSends ?
            R.string.Upgrade_UpgradeNowToContinue :
            R.string.Upgrade_EnjoyUnlimitedDocuments;
    }
}
