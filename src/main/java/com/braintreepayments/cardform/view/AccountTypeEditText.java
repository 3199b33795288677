/*
 * Account type field: at most 200 characters and at least one (the inherited minimum), reporting
 * the account-type-required string as its error.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import d.b.a.m_2;

public class AccountTypeEditText extends AbstractErrorEditText {

	public AccountTypeEditText(Context context) {
		super(context);
	}

	public AccountTypeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccountTypeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getFieldInputType() {
		return InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
	}

	@Override
	protected int getFieldMaxLength() {
		// The base init turns this into a LengthFilter, so typing stops at 200 characters.
		return 200;
	}

	@Override
	public String getErrorMessage() {
		return getContext().getString(m_2.bt_ds_bank_account_type_required);
	}
	
}
