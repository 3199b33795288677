/*
 * Digits-only bank account number field that accepts 5 to 17 characters and reports the
 * account-number-required string as its error.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import d.b.a.m_2;

public class BankAccountNumberEditText extends AbstractErrorEditText {

	public BankAccountNumberEditText(Context context) {
		super(context);
	}

	public BankAccountNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankAccountNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getFieldInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}

	@Override
	protected int getFieldMaxLength() {
		// Becomes the LengthFilter cap, so an 18th digit cannot be typed.
		return 17;
	}

	@Override
	protected int getFieldMinLength() {
		// Raises the inherited minimum of 1, so 1234 fails b() unless f() returns true.
		return 5;
	}

	@Override
	public String getErrorMessage() {
		return getContext().getString(m_2.bt_ds_bank_account_number_required);
	}
	
}
