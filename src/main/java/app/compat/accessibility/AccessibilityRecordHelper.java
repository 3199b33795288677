/*
 * Static wrappers that set an AccessibilityRecord's scroll extents or source only on API levels
 * that offer these setters, and do nothing on older devices.
 */
package app.compat.accessibility;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordHelper {

    public static void setMaxScrollX(AccessibilityRecord record, int scrollX) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			record.setMaxScrollX(scrollX);
		}
	}

	public static void setMaxScrollY(AccessibilityRecord record, int scrollY) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			record.setMaxScrollY(scrollY);
		}
	}
	
	public static void setSource(AccessibilityRecord record, View view,
			int virtualDescendantId) {
		// The setSource overload that takes a virtual descendant id needs Jelly Bean, so below
		// that the record's source stays unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			record.setSource(view, virtualDescendantId);
		}
	}
}
