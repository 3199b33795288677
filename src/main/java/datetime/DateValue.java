package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date-time query value (from_date, to_date) of the eSignature REST calls. Retrofit sends
 * toString(), which gives the instant in ISO 8601 form, in UTC.
 */
public final class DateValue {

    private final Date mDate;

    public DateValue(Date date) {
        mDate = new Date(date.getTime());
    }

    public Date getDate() {
        return new Date(mDate.getTime());
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(mDate);
    }
}
