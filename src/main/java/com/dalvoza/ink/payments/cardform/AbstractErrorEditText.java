/*
 * Base class for the form's text fields. Each constructor sets the input type and a length filter
 * from the subclass's values. isValid then checks the current text length against the same bounds,
 * so the filter blocks typing past the maximum and text under the minimum is reported invalid.
 */
package com.dalvoza.ink.payments.cardform;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.braintreepayments.cardform.view.ErrorEditText;

public abstract class AbstractErrorEditText extends ErrorEditText {

    public AbstractErrorEditText(Context context) {
        super(context);
        setupInput();
    }
    public AbstractErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupInput();
    }
    public AbstractErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInput();
    }

    /**
     * Runs inside the superclass constructor, so overrides of these getters must not read subclass
     * instance fields, which are not yet set. setFilters replaces any filters set earlier, such as
     * a length limit from XML attributes.
     */
    private void setupInput() {
        setInputType(getFieldInputType());
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(getFieldMaxLength())});
    }


    protected abstract int getFieldInputType();

    protected abstract int getFieldMaxLength();

    /**
     * A default minimum of 1 makes empty text invalid for any field that is not optional.
     */
    protected int getFieldMinLength() {
        return 1;
    }


    @Override
    public abstract String getErrorMessage();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        final int length = getText().length();
        // Both bounds are inclusive; for example, with min 5 and max 17, lengths 5 to 17 pass.
        // When isOptional() returns true, the length is not checked.
        return isOptional() || (length >= getFieldMinLength() &&
                length <= getFieldMaxLength());
    }


}
