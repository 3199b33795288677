/*
 * Shared by the bank account and verification forms: isValid checks the input and showErrors marks
 * the failures.
 */
package com.dalvoza.ink.payments.cardform;

public interface ValidatableForm {
    void showErrors();
    boolean isValid();
}
