/*
 * Keeps the older screens' UI helper names working by passing each call unchanged to ViewUtils;
 * the class holds no state. Several names share one ViewUtils call: three for the initials
 * background, three for the default initials colours, and two each for dp conversion, custom
 * colour arrays and duration toasts. Changing one of those ViewUtils methods therefore changes
 * every alias. Apart from fixing Color.TRANSPARENT for the status bar, only setActionBarTitles
 * adds logic of its own, choosing between two title resources.
 */
package com.dalvoza.ink.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.dalvoza.common.DSActivity;

import java.util.List;

import app.envelope.ViewUtils;

/**
 * The screens' UI helpers under the names the older screens call them by. Each one hands on to
 * app.envelope.ViewUtils, which holds the same helpers in their later form.
 */
public final class DSUiUtils {

    /**
     * Static helpers only; no instances.
     */
    private DSUiUtils() {
    }

    /**
     * Returns the medium typeface without applying it; setRobotoMediumTypeface below applies the
     * font to a view instead.
     */
    public static Typeface getRobotoMediumTypeface(Context context) {
        return ViewUtils.loadMediumTypeface(context);
    }

    public static void setRobotoMediumTypeface(Context context, TextView textView) {
        ViewUtils.applyFont(context, textView);
    }

    public static void hideKeyboard(Activity activity) {
        ViewUtils.hideSoftKeyboard(activity);
    }

    /**
     * Same ViewUtils call as the three-argument displayToast with a resource id.
     */
    public static void showToast(Context context, int resId, int duration) {
        ViewUtils.showResToastWithDuration(context, resId, duration);
    }

    /**
     * Leaves the duration to ViewUtils.showResToast.
     */
    public static void displayToast(Context context, int resId) {
        ViewUtils.showResToast(context, resId);
    }

    public static void displayToast(Context context, int resId, int duration) {
        ViewUtils.showResToastWithDuration(context, resId, duration);
    }

    /**
     * Takes the message text itself rather than a string resource.
     */
    public static void displayToast(Context context, String msg, int duration) {
        ViewUtils.showToast(context, msg, duration);
    }

    /**
     * Same call as convertDpToPixels; the two names give the same pixel value.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    public static float convertDpToPixels(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    /**
     * All three default-colour names return ViewUtils.getDefaultInitialsColors for the given
     * context.
     */
    public static List<Integer> getInitialBackgroundColors(Context context) {
        return ViewUtils.getDefaultInitialsColors(context);
    }

    public static List<Integer> getInitialsBackgroundColors(Context context) {
        return ViewUtils.getDefaultInitialsColors(context);
    }

    public static List<Integer> loadInititalsCircleColors(Context context) {
        return ViewUtils.getDefaultInitialsColors(context);
    }

    /**
     * Reads the colours from the array given by colorsArray rather than the default set.
     */
    public static List<Integer> loadInitialsColors(Context context, int colorsArray) {
        return ViewUtils.getInitialsColors(context, colorsArray);
    }

    public static List<Integer> loadInititalsCircleBackgroundColors(Context context, int colorsArray) {
        return ViewUtils.getInitialsColors(context, colorsArray);
    }

    /**
     * setInitials, setInitialsView and applyInitialsBackground all pass their arguments,
     * isDisabled included, unchanged to setInitialsBackgroundWithAlpha.
     */
    public static void setInitials(TextView initialsView, int color, String initials, String fullName, boolean isDisabled) {
        ViewUtils.setInitialsBackgroundWithAlpha(initialsView, color, initials, fullName, isDisabled);
    }

    public static void setInitialsView(TextView initialsView, int color, String initials, String fullName, boolean isDisabled) {
        ViewUtils.setInitialsBackgroundWithAlpha(initialsView, color, initials, fullName, isDisabled);
    }

    public static void applyInitialsBackground(TextView initialsView, int color, String initials, String fullName, boolean isDisabled) {
        ViewUtils.setInitialsBackgroundWithAlpha(initialsView, color, initials, fullName, isDisabled);
    }

    /**
     * Uses a ready drawable as the background instead of a colour.
     */
    public static void setInitialsDrawable(TextView initialsView, Drawable drawable, String initials, String fullName) {
        ViewUtils.setInitialsDrawable(initialsView, drawable, initials, fullName);
    }

    public static void resizeDialog(Activity activity, android.app.Dialog dialog, int width, int height) {
        ViewUtils.setDialogSize(activity, dialog, width, height);
    }

    public static void setAnonymousAlertDialogWidth(Context context, AlertDialog dialog) {
        ViewUtils.setDialogWidth(context, dialog);
    }

    public static void setupDialogDimensions(Activity activity) {
        ViewUtils.applyDialogWindowStyle(activity);
    }

    /**
     * Color.TRANSPARENT is fully transparent; removeTransparencyFromStatusBarColor below sets the
     * primary colour back.
     */
    public static void setStatusBarColorToTransparent(Activity activity) {
        ViewUtils.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void removeTransparencyFromStatusBarColor(Activity activity) {
        ViewUtils.setPrimaryStatusBarColor(activity);
    }

    /**
     * The envelope builder's steps show one title while a sent envelope is corrected and another
     * while a new one is built.
     */
    public static void setActionBarTitles(DSActivity activity, boolean isCorrecting, int correctingTitle, int buildingTitle) {
        // A null activity makes the call do nothing, so callers need no check of their own.
        if (activity == null) {
            return;
        }
        // AppCompat returns null here when the activity has no action bar, so the title is set
        // only when one exists.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Both titles are string resource ids; for example, isCorrecting true shows
            // correctingTitle, and false shows buildingTitle.
            actionBar.setTitle(isCorrecting ? correctingTitle : buildingTitle);
        }
    }
}
