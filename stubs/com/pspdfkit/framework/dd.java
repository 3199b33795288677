// Stand-in for PSPDFKit's internal stamp text helper, which the library's code calls as
// com.pspdfkit.framework.dd (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.framework;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public final class dd {
    private dd() {
    }

    /** The text of the string resource. */
    public static String a(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    /** A stamp's second line: the current date and time, in the device's format. */
    public static String a(Context context) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
    }
}
