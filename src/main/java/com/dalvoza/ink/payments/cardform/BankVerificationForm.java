/*
 * Collects two deposit amounts and reports whether both are within their length bounds. Edits in
 * either field reach afterTextChanged, which tells validListener only when the combined validity
 * flips. The GO action on the second field calls submitListener. showErrors marks both fields
 * together and focuses the first, and prepareForSubmission drops focus and hides the keyboard
 * before the amounts are sent.
 */
package com.dalvoza.ink.payments.cardform;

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

import com.dalvoza.ink.R;

public class BankVerificationForm extends LinearLayout implements
        View.OnFocusChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher, View.OnKeyListener, ValidatableForm {

    private BankDepositEditText deposit1Field;
    private BankDepositEditText deposit2Field;

    private com.braintreepayments.cardform.OnCardFormSubmitListener submitListener;
    private com.braintreepayments.cardform.OnCardFormValidListener validListener;
    private KeyboardCloseListener keyboardCloseListener;
    private String actionLabel;

    /**
     * Starts false, so nothing is reported until both amounts first become valid.
     */
    private boolean lastValid = false;

    public BankVerificationForm(Context context) {
        super(context);
        setupViews();
    }

    public BankVerificationForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public BankVerificationForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        setVisibility(View.GONE);
        setOrientation(LinearLayout.VERTICAL);

        // The layout must hold BankDepositEditText views with these ids, because findViewById's
        // result is assigned to that type.
        inflate(getContext(), R.layout.bt_bank_verification_form_fields, this);

        deposit1Field = findViewById(R.id.bt_bank_deposit1);
        deposit2Field = findViewById(R.id.bt_bank_deposit2);

        setListeners(deposit1Field);
        setListeners(deposit2Field);

        // Only the second field gets an editor listener, so the NEXT action on the first field
        // just moves focus.
        deposit1Field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deposit1Field.setImeActionLabel(null, EditorInfo.IME_ACTION_NONE);
        deposit1Field.setOnEditorActionListener(null);

        deposit2Field.setImeOptions(EditorInfo.IME_ACTION_GO);
        // actionLabel is still null while the constructor runs; withActionLabel applies the label
        // again later.
        deposit2Field.setImeActionLabel(actionLabel, EditorInfo.IME_ACTION_GO);
        deposit2Field.setOnEditorActionListener(this);
    }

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
        // The back key release is passed to keyboardCloseListener and left unconsumed.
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
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes the action only when a submit listener ran.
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
        // Example: with the first amount valid, typing the first character of the second flips the
        // form to valid and fires one callback; deleting that character flips it back and fires
        // another.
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
        // If either amount is invalid, both fields are marked and focus goes to the first.
        // Example: "0.32" with an empty second field still flags both fields and focuses the first
        // one.
        if (!deposit1Field.isValid() || !deposit2Field.isValid()) {
            setInvalid();
            focusAndShowKeyboard(deposit1Field);
        }
    }

    public void setInvalid() {
        // The first field gets a one-space error text and the message goes only on the second, so
        // the pair carries a single message for both amounts.
        deposit1Field.setError(" ");
        deposit2Field.setError(deposit2Field.getErrorMessage());
    }



    public void validateDeposit2() {
        // Runs the library's validate on the second field only.
        deposit2Field.validate();
    }

    /**
     * Ends editing before the amounts are sent: the fields lose focus and the soft keyboard is
     * hidden, so the progress dialog is not covered by it.
     */
    public void prepareForSubmission() {
        deposit1Field.clearFocus();
        deposit2Field.clearFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using this view's window token, whichever field last held focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public String getDeposit1() {
        // Raw text, not parsed as a number, for example "0.32".
        return deposit1Field.getText().toString();
    }

    public String getDeposit2() {
        return deposit2Field.getText().toString();
    }

    /**
     * @return {@code true} if the form is valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid() {
        // Both amounts must have 1 to 5 characters, following their fields' bounds.
        return deposit1Field.isValid() && deposit2Field.isValid();
    }

    /**
     * Sets the keyboard action label.
     */
    public BankVerificationForm withActionLabel(String label) {
        actionLabel = label;
        // Needed because setupViews already applied the null label during construction.
        deposit2Field.setImeActionLabel(actionLabel, EditorInfo.IME_ACTION_GO);
        return this;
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

}
