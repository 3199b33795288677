/*
 * Text field for the account holder's name that uses the person-name keyboard variation and
 * accepts 1 to 40 characters; the minimum comes from the base class default.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.dalvoza.ink.R;

public class PersonNameEditText extends AbstractErrorEditText {

    public PersonNameEditText(Context context) {
        super(context);
    }

    public PersonNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFieldInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
    }

    @Override
    protected int getFieldMaxLength() {
        // The filter stops typing at 40 characters, so a longer name is cut off rather than
        // reported invalid.
        return 40;
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.bt_ds_bank_account_holder_name_required);
    }
}
