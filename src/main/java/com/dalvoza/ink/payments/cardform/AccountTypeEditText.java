/*
 * Field that shows the chosen bank account type. BankAccountForm writes the label from its spinner
 * selection into this field, and validation requires 1 to 200 characters.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.dalvoza.ink.R;

public class AccountTypeEditText extends AbstractErrorEditText {

    public AccountTypeEditText(Context context) {
        super(context);
    }

    public AccountTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountTypeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFieldInputType() {
        return InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
    }

    @Override
    protected int getFieldMaxLength() {
        // Upper bound for the label text copied in from the spinner; typing beyond it is blocked
        // by the filter.
        return 200;
    }

    @Override
    public String getErrorMessage() {
        // Message used when validation fails, for example while no type has been picked and the
        // text is empty.
        return getContext().getString(R.string.bt_ds_bank_account_type_required);
    }
}
