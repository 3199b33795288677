package app.resources9;

import com.dalvoza.ink.R;

/**
 * Menu resource ids of the profile screens.
 */
public final class MenuIds {
    public static final int manage_identity = R.menu.manage_identity;

    private MenuIds() {
    }
}
