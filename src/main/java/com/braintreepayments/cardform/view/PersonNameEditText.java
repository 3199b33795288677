/*
 * Person name field of 1 to 40 characters that reports the holder-name-required string as its
 * error.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import d.b.a.m_2;

public class PersonNameEditText extends AbstractErrorEditText {

	public PersonNameEditText(Context context) {
		super(context);
	}

	public PersonNameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonNameEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getFieldInputType() {
		// Combines the text class with the person-name variation, so the keyboard is told the
		// field holds a name.
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
	}

	@Override
	protected int getFieldMaxLength() {
		// Becomes the LengthFilter cap, so a 41st character cannot be typed.
		return 40;
	}

	@Override
	public String getErrorMessage() {
		return getContext().getString(m_2.bt_ds_bank_account_holder_name_required);
	}
	
}
