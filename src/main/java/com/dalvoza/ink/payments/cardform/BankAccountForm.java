/*
 * Collects a bank account's holder name, routing number, account number and account type, and
 * reports whether they are filled in. Edits in the three typed fields reach afterTextChanged,
 * which recomputes isValid and tells validListener only when the result flips. The GO action on
 * the account number field calls submitListener. The account type is picked from a spinner, and
 * the choice is written into both accountTypeField and accountType. The view starts hidden, so its
 * owner has to make it visible.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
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

import com.braintreepayments.cardform.view.ErrorEditText;
import com.dalvoza.ink.R;

public class BankAccountForm extends LinearLayout implements
        View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, View.OnKeyListener, ValidatableForm,
        AdapterView.OnItemSelectedListener {
    /**
     * Null until the spinner selects position 1 or 2; any other selection resets it to null.
     */
    private String accountType; // individual or company

    private ErrorEditText holderNameField;
    private ErrorEditText routingNumberField;
    private ErrorEditText accountNumberField;
    /**
     * Not registered through setListeners, so picking a type or changing its text never reaches
     * afterTextChanged's validity callback.
     */
    private ErrorEditText accountTypeField;

    private com.braintreepayments.cardform.OnCardFormSubmitListener submitListener;
    private com.braintreepayments.cardform.OnCardFormValidListener validListener;
    private KeyboardCloseListener keyboardCloseListener;
    private String actionLabel;

    /**
     * Starts false, so validListener hears nothing until the form first becomes valid, and after
     * that hears each flip.
     */
    private boolean lastValid = false;

    public BankAccountForm(Context context) {
        super(context);
        setupViews();
    }

    public BankAccountForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public BankAccountForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        setVisibility(View.GONE);
        setOrientation(LinearLayout.VERTICAL);

        // Attaches the layout's children to this view; the lookups below need these ids to exist
        // in that layout.
        inflate(getContext(), R.layout.bt_bank_account_form_fields, this);

        holderNameField = findViewById(R.id.bt_bank_account_holder_name);
        routingNumberField = findViewById(R.id.bt_bank_account_routing_number);
        accountNumberField = findViewById(R.id.bt_bank_account_number);

        final Spinner accountTypeSpinner = findViewById(R.id.bt_bank_account_type_spinner);
        accountTypeSpinner.setOnItemSelectedListener(this);
        // The same array supplies the dropdown rows and, in onItemSelected, the labels copied into
        // accountTypeField, so both use the same indexes.
        String[] bankAccountTypesArray = getResources().getStringArray(R.array.bt_ds_bank_account_type);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, bankAccountTypesArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Row 0 becomes a zero-height hidden view, so it can't be picked from the open
                // dropdown; when the spinner reports position 0, onItemSelected clears
                // accountType.
                if (position == 0) {
                    // Hide the default spinner value that we show as field hint
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    // Pass convertView as null to prevent reuse of special case views
                    view = super.getDropDownView(position, null, parent);
                }
                // Applied to the dropdown list each time a row is built.
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        // Used by super.getDropDownView for rows 1 and up; row 0 never goes through it.
        adapter.setDropDownViewResource(R.layout.bt_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);

        accountTypeField = findViewById(R.id.bt_bank_account_type);
        accountTypeField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field opens the spinner's dropdown instead of editing the
                // field.
                accountTypeSpinner.performClick();
            }
        });

        // accountTypeField is left out, so this form attaches no focus, click, key or text
        // listeners to it.
        setListeners(holderNameField);
        setListeners(routingNumberField);
        setListeners(accountNumberField);

        // The first two fields move to the next field on the IME action and have no editor
        // listener, so onEditorAction only receives actions from the account number field.
        holderNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        holderNameField.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
        holderNameField.setOnEditorActionListener(null);

        routingNumberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        routingNumberField.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
        routingNumberField.setOnEditorActionListener(null);

        accountNumberField.setImeOptions(EditorInfo.IME_ACTION_GO);
        accountNumberField.setImeActionLabel(actionLabel, EditorInfo.IME_ACTION_GO);
        accountNumberField.setOnEditorActionListener(this);
    }

    /**
     * Focus is requested first so that the soft keyboard opens for the target field.
     */
    private void focusAndShowKeyboard(EditText target) {
        target.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setListeners(EditText target) {
        target.setOnFocusChangeListener(this);
        target.setOnClickListener(this);
        target.addTextChangedListener(this);
        target.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key is passed to keyboardCloseListener. Returning false
        // leaves the event unconsumed, so the system still handles the back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardCloseListener != null) {
                keyboardCloseListener.onKeyboardClose();
            }
        }
        return false;
    }

    public void setOnFormFieldFocusedListener(com.braintreepayments.cardform.OnCardFormFieldFocusedListener listener) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only when the submit listener ran; otherwise false lets the default IME
        // handling go on.
        if (actionId == EditorInfo.IME_ACTION_GO && submitListener != null) {
            submitListener.onCardFormSubmit();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in one of the three typed fields recomputes the whole form. The edit that makes
        // the last field valid fires onCardFormValid(true), and later edits that keep the form
        // valid fire nothing.
        boolean valid = isValid();
        if (lastValid != valid) {
            lastValid = valid;
            if (validListener != null) {
                validListener.onCardFormValid(valid);
            }
        }
    }


    @Override
    public void showErrors() {
        // Account type and holder name are validated whenever they aren't optional, and the later
        // of the two found in error becomes the focus target. Routing and account number are
        // validated only while no earlier field has failed. Example: with an empty type and an
        // empty name, both show errors, focus goes to the name field, and neither number field is
        // checked in this pass.
        ErrorEditText lastInvalidEditText = null;
        EditText target = null;

        if (!accountTypeField.isOptional()) {
            accountTypeField.validate();
            if (accountTypeField.isError()) {
                lastInvalidEditText = accountTypeField;
            }
        }

        if (!holderNameField.isOptional()) {
            holderNameField.validate();
            if (holderNameField.isError()) {
                lastInvalidEditText = holderNameField;
            }
        }

        if (!routingNumberField.isOptional() && lastInvalidEditText == null) {
            routingNumberField.validate();
            if (routingNumberField.isError()) {
                lastInvalidEditText = routingNumberField;
            }
        }
        if (!accountNumberField.isOptional() && lastInvalidEditText == null) {
            accountNumberField.validate();
            if (accountNumberField.isError()) {
                lastInvalidEditText = accountNumberField;
            }
        }

        if (lastInvalidEditText != null) {
            target = lastInvalidEditText;
        }
        // Focus on an invalid field after showing errors.
        if (target != null) {
            focusAndShowKeyboard(target);
        }
    }


    // Fields getter
    public String getAccountHolderName() {
        // These getters return the raw current text, which is empty when nothing was typed.
        return holderNameField.getText().toString();
    }
    public String getRoutingNumber() {
        return routingNumberField.getText().toString();
    }
    public String getAccountNumber() {
        return accountNumberField.getText().toString();
    }
    /**
     * Returns the value set in onItemSelected rather than the displayed label, or null when no
     * type is selected.
     */
    public String getAccountType() {
        return accountType;
    }

    public EditText getAccountNumberEditText() {
        return accountNumberField;
    }
    public EditText getRoutingNumberEditText() {
        return routingNumberField;
    }
    public ErrorEditText getBankAccountTypeField() {
        return accountTypeField;
    }


    /**
     * @return {@code true} if the form is valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid() {
        // The account type is not part of this check; it is validated only in showErrors.
        return holderNameField.isValid()
                && routingNumberField.isValid()
                && accountNumberField.isValid();
    }

    public void setOnSubmitListener(com.braintreepayments.cardform.OnCardFormSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setOnValidListener(com.braintreepayments.cardform.OnCardFormValidListener listener) {
        this.validListener = listener;
    }

    public void setOnKeyboardCloseListener(KeyboardCloseListener listener) {
        this.keyboardCloseListener = listener;
    }

    /**
     * Set {@link android.view.View.OnTouchListener} on accountNumberField.
     * This can be used to create custom behaviors when user clicks on field.
     *
     * @param l listener to set on accountNumberField
     */
    public void setAccountNumberTouchListener(OnTouchListener l) {
        // Replaces the field's compound drawables with one drawable in the right-hand position and
        // sets left, top and bottom to null.
        accountNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getContext()
                        .getResources()
                        .getDrawable(2131231036),
                null);
        accountNumberField.setOnTouchListener(l);
    }

    /**
     * Set {@link android.view.View.OnTouchListener} on routingNumberField.
     * This can be used to create custom behaviors when user clicks on field.
     *
     * @param l listener to set on routingNumberField
     */
    public void setRoutingNumberTouchListener(OnTouchListener l) {
        // Same drawable handling as the account number field above.
        routingNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getContext()
                        .getResources()
                        .getDrawable(2131231036),
                null);
        routingNumberField.setOnTouchListener(l);
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reloaded from the same array as the adapter, so the position indexes into the labels the
        // dropdown shows.
        String[] bankAccountTypesArray = getResources().getStringArray(R.array.bt_ds_bank_account_type);

        // Positions 1 and 2 copy their label into the field and set a fixed account type value.
        // Any other position, including the hint at 0, clears accountType but leaves the field's
        // previous text in place.
        switch (position) {
            case 1:
                accountTypeField.setText(bankAccountTypesArray[position]);
                accountType = "individual";
                break;
            case 2:
                accountTypeField.setText(bankAccountTypesArray[position]);
                accountType = "company";
                break;
            default:
                accountType = null;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
