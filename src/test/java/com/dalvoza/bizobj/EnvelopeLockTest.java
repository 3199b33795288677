/*
 * Checks a temporary envelope lock: whether it has expired compared with the current time, and how
 * it becomes a response model. Each lock's locked-until time is set an offset in milliseconds from
 * now. A positive offset lies in the future and a negative one in the past.
 */
package com.dalvoza.bizobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel;
import com.dalvoza.restapi.RESTException;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvelopeLockTest {

    private TempEnvelopeLock lock(long untilMillisFromNow) {
        TempEnvelopeLock lock = new TempEnvelopeLock();
        lock.setEnvelopeId("env-1");
        lock.setLockToken("token");
        // The 300-second duration is stored as given; expiry below is decided by the locked-until
        // time passed in.
        lock.setLockDurationInSeconds(300);
        lock.setLockedUntilDateTime(new Date(System.currentTimeMillis() + untilMillisFromNow));
        return lock;
    }

    @Test
    public void aLockHeldUntilLaterHasNotExpiredAndOnePastItsTimeHas() {
        // A minute either side of now keeps the result clear of the instant the check runs.
        assertFalse(lock(60_000).hasEnvelopeLockExpired());
        assertTrue(lock(-60_000).hasEnvelopeLockExpired());
    }

    @Test
    public void theLockSentToTheApiCarriesItsErrorOnlyWhenItHasOne() {
        TempEnvelopeLock lock = lock(60_000);
        // With no error details set, the model carries null rather than an empty error.
        assertNull(lock.toEnvelopeLockResponseModel().getErrorDetails());

        lock.setErrorDetails(new ErrorDetails("EDIT_LOCK_ENVELOPE_NOT_LOCKED", "not locked"));
        EnvelopeLockResponseModel model = lock.toEnvelopeLockResponseModel();
        assertEquals("token", model.getLockToken());
        // The error's code text maps to the RESTException code of the same name when an exception
        // is built from the details.
        assertEquals(RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_NOT_LOCKED,
                model.getErrorDetails().buildException(null).getErrorCode());
    }
}
