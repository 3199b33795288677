package customfields;

import com.dalvoza.ink.R;

/**
 * Styleable attribute sets of the custom fields views.
 */
public final class SigningSettings {
    public static final int[] CustomFieldsLayout = R.styleable.CustomFieldsLayout;

    private SigningSettings() {
    }
}
