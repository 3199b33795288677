/*
 * Robolectric tests of the bank account form, built on a Material Components theme so its views
 * can inflate. The form is expected to be valid only once holder name, routing number and account
 * number are all set, and each account-type spinner position is expected to give a type value and
 * the text shown in the type field.
 */
package com.dalvoza.ink.payments.cardform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.Spinner;

import com.dalvoza.ink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankAccountFormTest {
    /**
     * Each test gets a new form on a context wrapped in the MaterialComponents light theme, not on
     * the bare application.
     */
    private BankAccountForm form() {
        return new BankAccountForm(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
    }

    @Test
    public void validOnlyWithNameRoutingAndAccountNumber() {
        BankAccountForm form = form();
        // A new form is invalid, and the holder name and routing number still leave it invalid
        // until the account number is added.
        assertFalse(form.isValid());
        ((PersonNameEditText) form.findViewById(R.id.bt_bank_account_holder_name)).setText("Ada Lovelace");
        form.getRoutingNumberEditText().setText("110000000");
        assertFalse(form.isValid());
        form.getAccountNumberEditText().setText("000123456789");
        assertTrue(form.isValid());
    }

    @Test
    public void spinnerPositionsGiveTheAccountType() {
        BankAccountForm form = form();
        Spinner spinner = form.findViewById(R.id.bt_bank_account_type_spinner);
        // onItemSelected is called directly with the spinner, not through a UI click. Position 2
        // should give "company" and the label "Company", and position 0 should clear the type back
        // to null.
        form.onItemSelected(spinner, null, 2, 2);
        assertEquals("company", form.getAccountType());
        assertEquals("Company", form.getBankAccountTypeField().getText().toString());
        form.onItemSelected(spinner, null, 0, 0);
        assertNull(form.getAccountType());
    }
}
