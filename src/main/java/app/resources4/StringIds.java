package app.resources4;

/**
 * The plurals that the settings screen reads. Plurals have no pinned numbers in public.xml, so each
 * name takes the app's own resource id.
 */
public final class StringIds {
    public static final int Settings_MobileSessionTimeout = com.dalvoza.ink.R.plurals.Settings_MobileSessionTimeout;

    private StringIds() {
    }
}
