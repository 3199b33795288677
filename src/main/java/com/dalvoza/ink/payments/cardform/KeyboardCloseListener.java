package com.dalvoza.ink.payments.cardform;

/**
 * The forms call this when Back is released in one of their fields.
 */
public interface KeyboardCloseListener {
    /**
     * Invoked when the user closes the keyboard.
     */
    void onKeyboardClose();
}
