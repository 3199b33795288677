package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.ErrorDetails;
import com.dalvoza.bizobj.TempEnvelopeLock;

import java.util.Date;

/**
 * An envelope lock as the lock endpoints answer it (accounts/{accountId}/envelopes/{envelopeId}/
 * lock).
 */
public class EnvelopeLockModel {

    public int lockDurationInSeconds;
    public String lockToken;
    public String lockType;
    public String lockedByApp;
    public Date lockedUntilDateTime;
    public boolean useScratchPad;
    public ErrorDetailsModel errorDetails;

    /** The lock of the given envelope, with the error the server reported on it, if any. */
    public EnvelopeLock buildEnvelopeLock(String envelopeId) {
        TempEnvelopeLock lock = new TempEnvelopeLock();
        lock.setEnvelopeId(envelopeId);
        lock.setLockDurationInSeconds(lockDurationInSeconds);
        lock.setLockToken(lockToken);
        lock.setLockType(lockType);
        lock.setLockedByApp(lockedByApp);
        lock.setLockedUntilDateTime(lockedUntilDateTime);
        lock.setUseScratchPad(useScratchPad);
        if (errorDetails != null) {
            lock.setErrorDetails(new ErrorDetails(errorDetails.getErrorCode(), errorDetails.getMessage()));
        }
        return lock;
    }
}
