package app.resources4;

import com.dalvoza.ink.R;

/**
 * Menu resource ids of the settings screens.
 */
public final class ActionIds {
    public static final int settings_menu = R.menu.settings_menu;
}
