/*
 * Vertical bank account form inflated from a layout, holding holder name, routing number and
 * account number text fields plus an account type field driven by a spinner. The form handles
 * events for the three text fields itself. It recomputes validity after every edit and tells
 * validListener only when validity changes. It forwards focus and clicks to
 * formFieldFocusedListener, back-key releases to keyboardCloseListener, and the account number
 * field's GO action to submitListener. The form starts GONE, so a caller has to show it.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import d.b.a.d_2;
import d.b.a.e_2;
import d.b.a.f_2;
import d.b.a.h_2;
import d.b.a.j_2;
import d.b.a.k_2;
import d.b.a.l_2;

/**
 * A group of views as a complete bank account form.
 */
public class BankAccountForm extends LinearLayout implements
View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
View.OnKeyListener, d.b.a.b_2, AdapterView.OnItemSelectedListener {

	/**
	 * Looked up by id in initViews; the casts throw ClassCastException if the layout holds other
	 * view types at these ids.
	 */
	private ErrorEditText holderNameField, accountNumberField;

	/**
	 * Shows the spinner's label and gets no text listeners, so edits to it never trigger
	 * afterTextChanged and it takes no part in b().
	 */
	private ErrorEditText bankAccountTypeField;
	private d.b.a.c_2 formFieldFocusedListener;
	private ErrorEditText routingNumberField;

	private e_2 validListener;
	private d_2 submitListener;
	private f_2 keyboardCloseListener;
	/**
	 * Starts false, so the first edit that makes all three fields valid sends true to
	 * validListener.
	 */
	private boolean lastValid = false;
	private String imeActionLabel;
	/**
	 * Set by onItemSelected to individual, company or null.
	 */
	private String accountType;

	public BankAccountForm(Context context) {
		super(context);
		initViews();
	}

	public BankAccountForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BankAccountForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setVisibility(View.GONE);
		this.setOrientation(VERTICAL);
		// Inflating with this form as root attaches the children, which the findViewById calls
		// below depend on.
		LinearLayout.inflate(getContext(), l_2.bt_bank_account_form_fields, this);

		holderNameField = (ErrorEditText) findViewById(k_2.bt_bank_account_holder_name);
		routingNumberField = (ErrorEditText) findViewById(k_2.bt_bank_account_routing_number);
		accountNumberField = (ErrorEditText) findViewById(k_2.bt_bank_account_number);
		
		
		// Final so that the click listener below can open it.
		final Spinner accountTypeSpinner = (Spinner) findViewById(k_2.bt_bank_account_type_spinner); 
		accountTypeSpinner.setOnItemSelectedListener(this); 
		// Row 0 acts as a placeholder: the adapter hides it in the dropdown and onItemSelected
		// maps it to a null accountType.
		String[] stringArray = getResources().getStringArray(h_2.bt_ds_bank_account_type);
		ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_dropdown_item_1line, stringArray) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view;
				// The placeholder row becomes a zero-height GONE TextView. Real rows pass null
				// rather than convertView, so a recycled hidden view is never reused for a visible
				// choice.
				if (position == 0) {
					final TextView tv = new TextView(getContext());
					view = tv;
					tv.setHeight(0);
					tv.setVisibility(View.GONE);
				} else {
					view = super.getDropDownView(
							position, null, parent);
				}

				// The dropdown's scroll bar is turned off again each time a row is built.
				parent.setVerticalScrollBarEnabled(false);
				return view;

			};
		};
		accountTypeAdapter.setDropDownViewResource(l_2.bt_spinner_dropdown_item); 
		accountTypeSpinner.setAdapter(accountTypeAdapter); 
		bankAccountTypeField = (ErrorEditText) findViewById(k_2.bt_bank_account_type);
		// Tapping the visible field opens the spinner's dropdown, so the spinner does the actual
		// picking.
		bankAccountTypeField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				accountTypeSpinner.performClick();
			}
		});
		
		// The type field is left out here, so it raises no focus, click, text or key events to
		// this form.
		setListeners(holderNameField);
		setListeners(routingNumberField);
		setListeners(accountNumberField);
		
		// The holder name and routing fields advance with NEXT and have no editor listener; only
		// the account number field offers GO and reaches onEditorAction.
		holderNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		holderNameField.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
		holderNameField.setOnEditorActionListener(null);
		
		routingNumberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		routingNumberField.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
		routingNumberField.setOnEditorActionListener(null);
		
		accountNumberField.setImeOptions(EditorInfo.IME_ACTION_GO);
		accountNumberField.setImeActionLabel(imeActionLabel, EditorInfo.IME_ACTION_GO);
		accountNumberField.setOnEditorActionListener(this);
	}

	/**
	 * Focus has to be taken before showSoftInput, which works on the focused view; SHOW_IMPLICIT
	 * makes it a non-forced request.
	 */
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
	 * Passes a question-mark icon and the caller's touch listener to the account number field's
	 * setDrawableRightWithClick.
	 */
	public void setAccountNumberIconListener(final OnTouchListener bankListener) {
		Drawable icon = getContext().getResources().getDrawable(j_2.bt_ic_question_mark);
		accountNumberField.setDrawableRightWithClick(icon, bankListener);
	}

	/**
	 * For example, when the last invalid field becomes valid, b() turns true, differs from
	 * lastValid, and the listener gets one call; later edits that keep the form valid send
	 * nothing.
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
	 * @return whether the holder name, routing number and account number are valid
	 */
	@Override
	public boolean b() {
		// Short-circuits, so b() of the later fields is not called once an earlier one fails.
		return holderNameField.b() && routingNumberField.b() && accountNumberField.b();
	}

	@Override
	public void c() {
		// Fields that fail f() get h(), and any for which e() then returns true becomes the focus
		// target. The type and holder checks always run and may overwrite the target; the routing
		// and account number checks run only while it is null.
		EditText focusField = null;
		if (!bankAccountTypeField.f()) {
			bankAccountTypeField.h();
			if (bankAccountTypeField.e()) {
				focusField = bankAccountTypeField;
			}
		}
		if (!holderNameField.f()) {
			holderNameField.h();

			if (holderNameField.e()) {
				focusField = holderNameField;
			}
		}
		// For example, when the holder field was flagged, the routing and account number fields
		// skip h() in this pass.
		if (!routingNumberField.f() && focusField == null) {
			routingNumberField.h();
			if (routingNumberField.e()) {
				focusField = routingNumberField;
			}
		}
		if (!accountNumberField.f() && focusField == null) {
			accountNumberField.h();
			if (accountNumberField.e()) {
				focusField = accountNumberField;
			}
		}

		// No field is focused and no keyboard is shown when nothing was flagged.
		if (focusField != null) {
			focusAndShowKeyboard(focusField);
		}
	}

	public void setRoutingNumberIconListener(final OnTouchListener bankListener) {
		Drawable icon = getContext().getResources().getDrawable(j_2.bt_ic_question_mark);
		routingNumberField.setDrawableRightWithClick(icon, bankListener);
	}

	public String getAccountHolderName() {
		return holderNameField.getText().toString();
	}

	public String getAccountNumber() {
		return accountNumberField.getText().toString();
	}

	public EditText getAccountNumberEditText() {
		return accountNumberField;
	}

	/**
	 * Null until a real row is chosen in the spinner.
	 */
	public String getAccountType() {
	    return accountType;
	}

	public ErrorEditText getBankAccountTypeField() {
		return bankAccountTypeField;
	}

	public String getRoutingNumber() {
		return routingNumberField.getText().toString();
	}

	public EditText getRoutingNumberEditText() {
		return routingNumberField;
	}

	/**
	 * Clicks on the three text fields reach the same listener as focus gains.
	 */
	@Override
	public void onClick(View v) {
		if (formFieldFocusedListener != null) {
			formFieldFocusedListener.a(v);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only when a submit listener exists and takes GO; false lets the framework
		// handle the action as usual.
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
		// Only gaining focus is reported; losing it is ignored.
		if (hasFocus && formFieldFocusedListener != null) {
			formFieldFocusedListener.a(v);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The array is reread on each selection, and position indexes it directly, so its order
		// must match the cases below.
		String[] stringArray = getResources().getStringArray(h_2.bt_ds_bank_account_type);
		switch (position) {
		case 1:
			bankAccountTypeField.setText(stringArray[position]);
            accountType = "individual";
			break;
		case 2:
			bankAccountTypeField.setText(stringArray[position]);
            accountType = "company";
			break;
		// Position 0 and any other index clear accountType but leave the field's earlier text in
		// place.
		default:
		    accountType = null;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of the back key is reported, and returning false leaves the key's
		// normal handling in place.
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

	/**
	 * Each setter replaces the single listener of its kind; null turns that notification off,
	 * since every use checks for null.
	 */
	public void setOnFormFieldFocusedListener(
			d.b.a.c_2 formFieldFocusedListener) {
		this.formFieldFocusedListener = formFieldFocusedListener;
	}

	public void setOnKeyboardCloseListener(f_2 keyboardCloseListener) {
		this.keyboardCloseListener = keyboardCloseListener;
	}

	public void setOnSubmitListener(d_2 submitListener) {
		this.submitListener = submitListener;
	}

	public void setOnValidListener(e_2 validListener) {
		this.validListener = validListener;
	}
}
