/*
 * Numeric field for the routing number, with the same 5 to 17 character bounds as the account
 * number field: input past 17 is blocked and input under 5 is invalid.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.dalvoza.ink.R;

public class BankRoutingNumberEditText extends AbstractErrorEditText {

    public BankRoutingNumberEditText(Context context) {
        super(context);
    }

    public BankRoutingNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankRoutingNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFieldInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    protected int getFieldMaxLength() {
        return 17;
    }

    @Override
    protected int getFieldMinLength() {
        // With only 4 digits typed, isValid stays false, so a form that checks this field cannot
        // yet report itself valid.
        return 5;
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.bt_ds_bank_account_routing_number_required);
    }
}
