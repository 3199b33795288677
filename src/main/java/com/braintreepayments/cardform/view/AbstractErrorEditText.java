/*
 * Base for fixed-format input fields. Every constructor runs init, which applies the subclass's
 * input type and a LengthFilter at its maximum length. b() accepts the text when f() returns true
 * or the length lies within the subclass's bounds.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

public abstract class AbstractErrorEditText extends ErrorEditText {

	public AbstractErrorEditText(Context context) {
		super(context);
		init();
	}

	public AbstractErrorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbstractErrorEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from the constructors, so subclass overrides run before subclass fields are set; the
	 * overrides shown return constants.
	 */
	private void init() {
		setInputType(getFieldInputType());
		setFilters(new InputFilter[] {new InputFilter.LengthFilter(getFieldMaxLength())});
	}

	@Override
	public abstract String getErrorMessage();
	protected abstract int getFieldInputType();
	protected abstract int getFieldMaxLength();

	@Override
	public boolean b() {
		int length = getText().length();
		// With bounds of 5 to 17, a 4-character text fails unless f() returns true.
		return f() || (length >= getFieldMinLength() && length <= getFieldMaxLength());
	}

	protected int getFieldMinLength() {
		return 1;
	}

}
