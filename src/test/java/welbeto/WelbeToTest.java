/*
 * Checks two variants of WelbeTo: the phone variant, built from an option state and a recipient
 * number, must attach that number only to a phone channel whose state is selected, and the
 * email-only variant must leave both the SMS and WhatsApp channels disabled while keeping the
 * email text it was given.
 */
package welbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import org.junit.Test;

public class WelbeToTest {
    private final RecipientPhoneNumber phone = new RecipientPhoneNumber("1", "5550100");

    @Test
    public void phoneOptionsKeepTheNumberOnlyOnASelectedChannel() {
        WelbeTo options = new WelbeTo.PhoneWelbeTo(OptionSet.Secondary.INSTANCE.getOptions(),
                HeaderSet.PhoneHeaders.INSTANCE, true, "a@b.example", phone);
        assertTrue(options.getEmail().getOptionState().getSelected());
        assertNull(options.getSms().getPhoneNumber());
        assertNull(options.getWhatsApp().getPhoneNumber());

        // The SMS state differs from the WhatsApp state only in its first flag, and only SMS is
        // expected to carry the number below, so that flag decides whether the number is passed
        // on.
        EnvelopeDeliveryOptionsState smsSelected = new EnvelopeDeliveryOptionsState(
                new OptionState(true, false), new OptionState(true, true), new OptionState(false, true));
        WelbeTo withSms = new WelbeTo.PhoneWelbeTo(smsSelected, HeaderSet.PhoneHeaders.INSTANCE, true,
                "a@b.example", phone);
        assertEquals(phone, withSms.getSms().getPhoneNumber());
        assertNull(withSms.getWhatsApp().getPhoneNumber());
    }

    @Test
    public void emailOnlyOptionsOfferNoPhoneChannel() {
        WelbeTo options = new WelbeTo.EmailOnlyOptions(OptionSet.Alternate.INSTANCE.getOptions(),
                HeaderSet.NoPhoneHeaders.INSTANCE, true, "a@b.example");
        assertTrue(options.getEmail().getEnabled());
        assertFalse(options.getSms().getEnabled());
        assertFalse(options.getWhatsApp().getEnabled());
        assertEquals("a@b.example", options.getEmail().getText());
        assertNull(HeaderSet.NoPhoneHeaders.INSTANCE.getTertiaryOption());
    }
}
