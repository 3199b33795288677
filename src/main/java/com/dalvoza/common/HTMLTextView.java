package com.dalvoza.common;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView extension that renders HTML text. Use tags this way:<br>
 * &lt;view class=&quot;com.dalvoza.common.HTMLTextView&quot;
 * android:layout_width=&quot;fill_parent&quot;
 * android:layout_height=&quot;fill_parent&quot;
 * android:text=&quot;&lt;i&gt;HTML rules!&lt;/i&gt;&quot; /&gt;
 */
public class HTMLTextView extends AppCompatTextView {
    public HTMLTextView(Context context) {
        super(context);
    }

    public HTMLTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public HTMLTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setText(CharSequence text, BufferType type) {
        // Every text, including android:text from the layout, goes through Html.fromHtml, so
        // markup is rendered; spans already on the text are lost by toString().
        super.setText(Html.fromHtml(text.toString()), type);
    }
}
