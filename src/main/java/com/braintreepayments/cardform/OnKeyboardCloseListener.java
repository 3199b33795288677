package com.braintreepayments.cardform;

/**
 * Listener that detects when a keyboard has been closed.
 */
public interface OnKeyboardCloseListener {

    /**
     * Called with no arguments once the keyboard has been closed.
     */
    void onKeyboardClosed();
}
