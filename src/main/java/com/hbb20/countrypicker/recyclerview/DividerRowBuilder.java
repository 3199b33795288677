/*
 * Chainable builder of a divider row whose only setting is its id.
 */
package com.hbb20.countrypicker.recyclerview;

public interface DividerRowBuilder {
    DividerRowBuilder id(CharSequence charSequence);
}
