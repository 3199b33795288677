// Stand-in for the country picker library's view com.hbb20.countrypicker.recyclerview.NoMatchRow
// (the hbb20 country picker, which no registry serves; the tree holds its generated Epoxy model):
// the row shown when no country matches the query.
package com.hbb20.countrypicker.recyclerview;

import android.content.Context;
import android.widget.TextView;

public class NoMatchRow extends TextView {
    private String noMatchAckText;

    public NoMatchRow(Context context) {
        super(context);
    }

    public void setNoMatchAckText(String noMatchAckText) {
        this.noMatchAckText = noMatchAckText;
    }

    /** Shows the text once all properties are set. */
    public void afterPropsSet() {
        setText(noMatchAckText);
    }
}
