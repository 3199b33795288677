/*
 * Two-field deposit verification form inflated from a layout. It handles both fields' events
 * itself: it recomputes validity after every edit and tells validListener only when validity
 * changes. It forwards focus and clicks to formFieldFocusedListener, back-key releases to
 * keyboardCloseListener, and the second field's GO action to submitListener. c() marks both fields
 * and refocuses the first when either fails b(). setImeActionLabel returns the form, so calls can
 * be chained.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import d.b.a.d_2;
import d.b.a.e_2;
import d.b.a.f_2;
import d.b.a.k_2;
import d.b.a.l_2;

/**
 * A group of views as a complete bank deposit verification form.
 */
public class BankVerificationForm extends LinearLayout implements
View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
View.OnKeyListener, d.b.a.b_2 {

	private BankDepositEditText depositField1;
	private d.b.a.c_2 formFieldFocusedListener;
	private BankDepositEditText depositField2;
	private e_2 validListener;
	private d_2 submitListener;
	private f_2 keyboardCloseListener;
	/**
	 * Starts false, so the first edit that makes both deposits valid sends true to validListener.
	 */
	private boolean lastValid = false;
	private String imeActionLabel;

	public BankVerificationForm(Context context) {
		super(context);
		initViews();
	}

	public BankVerificationForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BankVerificationForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setVisibility(View.GONE);
		this.setOrientation(VERTICAL);
		LinearLayout.inflate(getContext(), l_2.bt_bank_verification_form_fields, this);

		// Both casts need BankDepositEditText at these ids, or they throw ClassCastException.
		depositField1 = (BankDepositEditText) findViewById(k_2.bt_bank_deposit1);
		depositField2 = (BankDepositEditText) findViewById(k_2.bt_bank_deposit2);
		
		setListeners(depositField1);
		setListeners(depositField2);
		
		depositField1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		depositField1.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
		depositField1.setOnEditorActionListener(null);
		
		// Only the second field submits; the first advances with NEXT.
		depositField2.setImeOptions(EditorInfo.IME_ACTION_GO);
		depositField2.setImeActionLabel(imeActionLabel, EditorInfo.IME_ACTION_GO);
		depositField2.setOnEditorActionListener(this);
	}

	private void focusAndShowKeyboard(EditText field) {
		field.requestFocus();
		((InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(field,
						InputMethodManager.SHOW_IMPLICIT);
	}

	private void setListeners(EditText field) {
		field.setOnFocusChangeListener(this);
		field.setOnClickListener(this);
		field.addTextChangedListener(this);
		field.setOnKeyListener(this);
	}

	/**
	 * Updates the stored label and applies it to the GO action of depositField2.
	 */
	public BankVerificationForm setImeActionLabel(String actionLabel) {
		imeActionLabel = actionLabel;
		// Reapplied right away, since the label given in initViews is only the value held at
		// construction.
		depositField2.setImeActionLabel(imeActionLabel, EditorInfo.IME_ACTION_GO);
		return this;
	}

	/**
	 * For example, filling the second valid deposit flips the validity to true and sends one call;
	 * later edits that keep both valid send nothing.
	 */
	public void afterTextChanged(Editable s) {
		boolean valid = b();

		if (lastValid != valid) {
			lastValid = valid;
			if (validListener != null) {
				validListener.a(valid);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no need to implement
	}

	/**
	 * @return whether both deposit fields are valid
	 */
	@Override
	public boolean b() {
		return depositField1.b() && depositField2.b();
	}

	@Override
	public void c() {
		// If either deposit fails, both are marked, and focus always goes to the first field, even
		// when only the second is wrong.
		if (!depositField1.b() || !depositField2.b()) {
			setInvalid();
			focusAndShowKeyboard(depositField1);
		}
	}

	public void clearSecondDeposit() {
		depositField2.c();
	}

	public String getDeposit1() {
		return depositField1.getText().toString();
	}

	public String getDeposit2() {
		return depositField2.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		if (formFieldFocusedListener != null) {
			formFieldFocusedListener.a(v);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only when a submit listener exists and takes GO; otherwise the framework
		// handles the action.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			if (submitListener != null) {
				submitListener.a();
				return true;
			}
		}

		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && formFieldFocusedListener != null) {
			formFieldFocusedListener.a(v);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of the back key is reported, and returning false leaves its normal
		// handling in place.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (keyboardCloseListener != null) {
				keyboardCloseListener.a();
			}
		}
		return false;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no need to implement
	}

	public void setInvalid() {
		// The first field gets a one-space error and only the second gets the message text, so the
		// message appears once.
		depositField1.setError(" ");
		depositField2.setError(depositField2.getErrorMessage());
	}

	public void setOnFormFieldFocusedListener(
			d.b.a.c_2 formFieldFocusedListener) {
		this.formFieldFocusedListener = formFieldFocusedListener;
	}

	public void setOnKeyboardCloseListener(f_2 keyboardCloseListener) {
		this.keyboardCloseListener = keyboardCloseListener;
	}

	/**
	 * Each setter replaces the single listener of its kind; a null one is skipped wherever it
	 * would be called.
	 */
	public void setOnSubmitListener(d_2 submitListener) {
		this.submitListener = submitListener;
	}

	public void setOnValidListener(e_2 validListener) {
		this.validListener = validListener;
	}
}
