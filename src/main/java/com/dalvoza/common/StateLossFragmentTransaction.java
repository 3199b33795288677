package com.dalvoza.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Wraps a transaction so that a DialogFragment's show() can commit it after the host saved its
 * state: the fragment is added to the wrapped transaction, and every commit is made allowing state
 * loss.
 */
public class StateLossFragmentTransaction extends FragmentTransaction {
    private final FragmentTransaction mTransaction;

    public StateLossFragmentTransaction(FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        mTransaction.add(fragment, tag);
        return this;
    }

    @Override
    public int commit() {
        return mTransaction.commitAllowingStateLoss();
    }

    @Override
    public int commitAllowingStateLoss() {
        return mTransaction.commitAllowingStateLoss();
    }

    @Override
    public void commitNow() {
        mTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        mTransaction.commitNowAllowingStateLoss();
    }
}
