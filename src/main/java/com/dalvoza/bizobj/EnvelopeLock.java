/*
 * Describes an envelope lock whose fields are supplied by subclasses, and derives its refresh
 * timing and expiry from the lock duration and locked-until time. The refresh point is set at 70%
 * of the duration. getScheduledTime gives that as a delay in milliseconds, and
 * getRequestRefreshDate gives it as an absolute date. The lock can also be converted to a response
 * model, including any error details.
 */
package com.dalvoza.bizobj;

import android.os.Parcelable;

import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel;
import com.dalvoza.restapi.models.ErrorDetailsModel;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class EnvelopeLock implements Parcelable
{
	/**
	 * Fraction of the lock duration after which the lock should be refreshed.
	 */
	private static final double REFRESH_TOKEN_PERCENTAGE = 0.7;

	public abstract String getEnvelopeId();

	public abstract int getLockDurationInSeconds();

	public abstract String getLockToken();

	public abstract String getLockType();

	public abstract String getLockedByApp();

	public abstract Date getLockedUntilDateTime();

	/**
	 * Subtracts the remaining 30% of the duration from the locked-until time; for 600 seconds the
	 * offset is 0.3 × 600000 = 180000 ms, so the date is 180 seconds before expiry.
	 */
	public Date getRequestRefreshDate()
	{
		int seconds = getLockDurationInSeconds();
		double offset = 1 - REFRESH_TOKEN_PERCENTAGE;
		double offsetMillis = offset * TimeUnit.SECONDS.toMillis(seconds);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis((long) (getLockedUntilDateTime().getTime() - offsetMillis));
		return calendar.getTime();
	}

	public abstract boolean getUseScratchPad();

	public abstract ErrorDetails getErrorDetails();

	/**
	 * Returns a delay, not a timestamp: 600 seconds gives (long)(0.7 × 600000) = 420000 ms.
	 */
	public long getScheduledTime()
	{
		int seconds = getLockDurationInSeconds();
		return (long) (REFRESH_TOKEN_PERCENTAGE * TimeUnit.SECONDS.toMillis(seconds));
	}

	public abstract void setEnvelopeId(String envelopeId);

	public abstract void setLockDurationInSeconds(int lockDurationInSeconds);

	public abstract void setLockToken(String lockToken);

	public abstract void setLockType(String lockType);

	public abstract void setLockedByApp(String lockedByApp);

	public abstract void setLockedUntilDateTime(Date lockedUntilDateTime);

	public abstract void setUseScratchPad(boolean useScratchPad);

	public abstract void setErrorDetails(ErrorDetails errorDetails);

	/**
	 * Counts as expired only once the current time is strictly past the locked-until time;
	 * getLockedUntilDateTime must be non-null.
	 */
	public boolean hasEnvelopeLockExpired() {
		long currentTime = Calendar.getInstance().getTime().getTime();
		long lockExpireTime = getLockedUntilDateTime().getTime();
		return currentTime - lockExpireTime > 0;
	}

	/**
	 * Error details are carried over only when present; otherwise the model gets a null error
	 * field.
	 */
	public EnvelopeLockResponseModel toEnvelopeLockResponseModel() {
		ErrorDetailsModel errorDetailsModel = null;
		if (getErrorDetails() != null) {
			errorDetailsModel = new ErrorDetailsModel(
					getErrorDetails().getErrorCode(),
					getErrorDetails().getMessage()
			);
		}
        return new EnvelopeLockResponseModel(
                errorDetailsModel,
                getLockDurationInSeconds(),
                getLockToken(),
                getLockType(),
                getLockedByApp(),
                getLockedUntilDateTime(),
                getUseScratchPad()
        );
	}
}
