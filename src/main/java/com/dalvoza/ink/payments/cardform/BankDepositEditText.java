/*
 * Decimal number field for one deposit amount, holding 1 to 5 characters including the decimal
 * point; BankVerificationForm uses two of them.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.dalvoza.ink.R;

public class BankDepositEditText extends AbstractErrorEditText {

    public BankDepositEditText(Context context) {
        super(context);
    }

    public BankDepositEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankDepositEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFieldInputType() {
        return InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    protected int getFieldMaxLength() {
        // Counts characters, not digits: "0.32" (4 characters) fits, while typing "12.345" stops
        // at "12.34" because the filter blocks the sixth character.
        return 5;
    }

    @Override
    protected int getFieldMinLength() {
        // Same as the base default, so an empty amount is invalid.
        return 1;
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.bt_ds_bank_deposit_incorrect);
    }



}
