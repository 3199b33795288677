/*
 * Gives the settings screens three colour resource ids, each holding the same value as the
 * like-named field of the imported R class.
 */
package app.resources4;

import com.dalvoza.ink.R;

/**
 * Color resource ids of the settings screens.
 */
public final class ColorResources {
    public static final int ds_disabled_text = R.color.ds_disabled_text;
    public static final int ds_more_attractive_dark_grey = R.color.ds_more_attractive_dark_grey;
    public static final int ds_more_darker_grey = R.color.ds_more_darker_grey;
}
