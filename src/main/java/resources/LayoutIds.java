package resources;

import com.dalvoza.ink.R;

/**
 * Layout resource ids of the offline signing confirmation screen.
 */
public final class LayoutIds {
    public static final int activity_offline_signing_confirmation = R.layout.activity_offline_signing_confirmation;
}
