/*
 * Checks IdentityFormViewModel's validation on three filled forms: a blank last name, an ID of the
 * wrong length, and a valid pair. Each test asserts which of the error resource and the validated
 * flag is set.
 */
package account.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvoza.ink.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityFormViewModelTest {
    /**
     * Both fields are set before validate is called, so each test can read the result live data at
     * once.
     */
    private IdentityFormViewModel filled(String lastName, String nrdsId) {
        IdentityFormViewModel model = new IdentityFormViewModel();
        model.getLastName().setValue(lastName);
        model.getNrdsId().setValue(nrdsId);
        model.validate();
        return model;
    }

    @Test
    public void aBlankLastNameIsReportedFirst() {
        // Both fields are wrong here (two spaces, a two-digit ID), yet the last-name error is the
        // one kept, so the name is checked first and a whitespace-only name counts as blank.
        IdentityFormViewModel model = filled("  ", "12");
        assertEquals(Integer.valueOf(R.string.Nar_Validation_Error_LastName), model.getErrorRes().getValue());
        assertNull(model.getValidated().getValue());
    }

    @Test
    public void anIdOfOtherThanEightOrNineDigitsIsRefused() {
        IdentityFormViewModel model = filled("Doe", "1234567");
        assertEquals(Integer.valueOf(R.string.Nar_Validation_Error_NRDSId), model.getErrorRes().getValue());
        assertNull(model.getValidated().getValue());
    }

    @Test
    public void aNameAndANineDigitIdValidate() {
        IdentityFormViewModel model = filled("Doe", "123456789");
        assertTrue(model.getValidated().getValue());
        assertNull(model.getErrorRes().getValue());
    }
}
