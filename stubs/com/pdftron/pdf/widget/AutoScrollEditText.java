// Stand-in for PDFTron's com.pdftron.pdf.widget.AutoScrollEditText (PDFNet tools, not served by
// any registry): the text box of a free-text annotation.
package com.pdftron.pdf.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

public class AutoScrollEditText extends EditText {
    private final List<InputFilter> defaultInputFilters;

    public AutoScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultInputFilters = Arrays.asList(getFilters());
    }

    /** The input filters that the box had when it was made. */
    public List<InputFilter> getDefaultInputFilters() {
        return defaultInputFilters;
    }
}
