package com.dalvoza.ink;

import com.dalvoza.common.DSFragmentContainerActivity;

/**
 * Settings' change-password screen: hosts ChangePasswordDialogFragment, which submits the new
 * password and secret answer and finishes this activity on success.
 */
public class ChangePasswordActivity extends DSFragmentContainerActivity<ChangePasswordDialogFragment> implements ChangePasswordDialogFragment.IPasswordChange {

    @Override
    protected ChangePasswordDialogFragment createFragment() {
        return ChangePasswordDialogFragment.newInstance();
    }
}
