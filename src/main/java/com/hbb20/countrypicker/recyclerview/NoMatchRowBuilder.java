/*
 * Fluent setters for a no-match row: its id and its acknowledgement text.
 */
package com.hbb20.countrypicker.recyclerview;

public interface NoMatchRowBuilder {
    NoMatchRowBuilder id(CharSequence charSequence);

    NoMatchRowBuilder noMatchAckText(String str);
}
