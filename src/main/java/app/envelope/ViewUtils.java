/*
 * Gathers static helpers for views and windows: fonts, dialog and window sizing, status-bar
 * colour, keyboard hiding, toasts, initials badges, styled titles, dates, file icons and colour
 * lists. The helpers share no mutable state. Each acts on the activity, dialog or view passed in,
 * reading colours, dimensions, booleans and fonts from app resources. Several chain together: both
 * initials setters end in setInitials, the toast helpers end in showToast, formatCurrentDate calls
 * formatDate with now(), and the status-bar helpers go through setStatusBarColor.
 */
package app.envelope;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utils functions related to views
 */
public class ViewUtils {
    private static final String logTag = "n";

    public static final Typeface indigoTypeface = Typeface.create("font/ds_indigo_style.xml", Typeface.NORMAL);
    public static final Typeface indigoMediumTypeface = Typeface.create("font/dsindigo_medium.xml", Typeface.NORMAL);
    public static final Typeface semiBoldTypeface = Typeface.create("font/semi_bold.xml", Typeface.BOLD);
    public static final Typeface indigoBoldTypeface = Typeface.create("font/ds_indigo_style.xml", Typeface.BOLD);

    /**
     * Does nothing when either argument is null or the medium font cannot be loaded. Any error
     * from loading or setting the font is logged instead of thrown.
     */
    public static void applyFont(Context mContext, TextView textView) {

        if(mContext == null) {
            return;
        }

        if(textView == null) {
            return;
        }

        try {
            Typeface tf = ViewUtils.loadMediumTypeface(mContext);
            if(tf == null)
                return;
            textView.setTypeface(tf);
        } catch (Throwable e) {
            AppLog.logError(logTag, e.getMessage());
        }

    }

    /**
     * forcedWidth and forcedHeight are pixels. Each one is kept only if it fits the display with
     * 20 px to spare, and the fullscreen resource can override both.
     */
    public static void setDialogSize(final Activity parentActivity, Dialog dialog, int forcedWidth, int forcedHeight) {

        WindowManager wm = (WindowManager) parentActivity.getSystemService(android.app.Activity.WINDOW_SERVICE);
        if (wm == null)
        {
            return;
        }

        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int height = wm.getDefaultDisplay().getHeight();

        // If a particular set of dimensions don't fit then that dimension matches the parent
        if ((forcedWidth + 20) > width) {
            // For example, a 1070 px width on a 1080 px display gives 1090 > 1080, so the width
            // becomes MATCH_PARENT. A 1000 px width would be kept.
            forcedWidth = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ((forcedHeight + 20) > height) {
            forcedHeight = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // When draw_fullscreen is true for this configuration, both dimensions fill the parent
        // whatever was requested.
        boolean fullScreen = parentActivity.getResources().getBoolean(R.bool.draw_fullscreen);

        if(fullScreen) {
            forcedWidth = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            forcedHeight = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // A dialog without a window is left untouched.
        if(dialog.getWindow() != null)
            dialog.getWindow().setLayout(forcedWidth, forcedHeight);
    }

    /**
     * Explicit initials win over the name. When both are empty, the view's text is left as it was.
     */
    private static void setInitials(TextView initialsTextView, String signerInitials, String signerName) {
        if (TextUtils.isEmpty(signerInitials)) {
            if (TextUtils.isEmpty(signerName)) {
                return;
            }
            signerInitials = StringUtils.getInitials(signerName);
        }

        try {
            // One or two characters are shown as given. Longer strings keep only the first and
            // last character, so "ABC" shows "AC".
            if (signerInitials.length() == 1 || signerInitials.length() == 2) {
                initialsTextView.setText(signerInitials);
            } else {
                initialsTextView.setText(String.valueOf(signerInitials.charAt(0)) + signerInitials.charAt(signerInitials.length() - 1));
            }
        } catch (NullPointerException e) {
            // Reached when initials derived from the name come back null.
            AppLog.logError(logTag, "Unable to display initials");
        }
    }

    /**
     * Stops silently at the first missing piece: activity, window or decor view.
     */
    public static void setStatusBarColor(final Activity activity, final int color) {
        if (activity == null) {
            return;
        }

        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        window.setStatusBarColor(color);

        // Makes the decor view's content inset for the system bars, so it is not drawn under the
        // newly coloured status bar.
        decorView.setFitsSystemWindows(true);
    }

    public static void applyStatusBarColorForChromeOS(final Activity activity) {

        if(DSUtil.isChromeOS()) {
            setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            // Outside ChromeOS, the status bar is made fully transparent (alpha 0).
            setStatusBarColor(activity, 0x00000000);
        }

    }

    /**
     * mastheadbarColor is a colour resource id, not a colour value.
     */
    public static void setTextColorFromResource(Context applicationContext, TextView tv, int mastheadbarColor) {
        int textColor = applicationContext.getResources().getColor(mastheadbarColor);
        tv.setTextColor(textColor);
    }

    /**
     * Restyles the activity as a floating dialog, but only when the theme declared for it in the
     * manifest is one of the dialog themes listed. Every failure is swallowed.
     */
    public static void applyDialogWindowStyle(Activity activity) {

        if (activity == null)
            return;

        try {
            Context context = activity.getApplicationContext();
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            int themeResId = activityInfo.getThemeResource();

            Resources resources = context.getResources();
            boolean isLarge = resources.getBoolean(R.bool.isLarge);
            // The four DialogWhenLarge themes count only when the isLarge resource is true. The
            // three Dialog themes count on any screen size.
            if ((isLarge && (themeResId == R.style.Theme_DocuSign_DialogWhenLarge
                        || themeResId == R.style.Theme_DocuSign_DialogWhenLarge_BlueActionBar
                        || themeResId == R.style.Theme_DocuSign_Light_DialogWhenLarge_NoActionBar
                        || themeResId == R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar))
                        || themeResId == R.style.Theme_DocuSign_DialogWithActionBar
                        || themeResId == R.style.Theme_DocuSign_DialogWithNoActionBar
                        || themeResId == R.style.Theme_DocuSign_DialogWithActionBarFixedSize) {
                    // Both values are in dp and are converted to pixels with the current display
                    // metrics below.
                    final float margin = 40;
                    final float defaultMinWidth = 640;

                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int screenWidth = metrics.widthPixels;
                    int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics);
                    // At density 2.0 the margin is 80 px and the minimum width is 1280 px.
                    int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultMinWidth, metrics);

                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

                    Intent intent = activity.getIntent();
                    // Intent extras can force the window size in pixels. A missing, zero or
                    // negative value falls back to the theme rule.
                    int sizeOverrideHeight = intent.getIntExtra("forceOverrideHeight", 0);
                    if (sizeOverrideHeight > 0) {
                        layoutParams.height = sizeOverrideHeight;
                    } else if (themeResId == R.style.Theme_DocuSign_DialogWithActionBarFixedSize) {
                        // The fixed-size theme fills the screen height minus a margin at top and
                        // bottom, for example 1920 − 2 × 80 = 1760 px.
                        layoutParams.height = metrics.heightPixels - marginPixels * 2;
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    int sizeOverrideWidth = intent.getIntExtra("forceOverrideWidth", 0);
                    if (sizeOverrideWidth > 0) {
                        layoutParams.width = sizeOverrideWidth;
                    } else {
                        // The minimum width is used when it fits with one margin to spare.
                        // Otherwise the screen width minus one margin is used. For example, on a
                        // 1200 px screen, 1280 + 80 > 1200, so the width is 1120 px.
                        layoutParams.width = minWidth + marginPixels > screenWidth ? screenWidth - marginPixels : minWidth;
                    }

                    layoutParams.alpha = 1.0f;
                    // The window itself is fully opaque, and whatever lies behind it is dimmed by
                    // half.
                    layoutParams.dimAmount = 0.5f;

                    activity.getWindow().setAttributes(layoutParams);

                    activity.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_rounded_dialog));

                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // With this set, touches are discarded while another visible window covers
                    // this one.
                    activity.getWindow().getDecorView().getRootView().setFilterTouchesWhenObscured(true);
            }
        } catch (Throwable ignore) {
            // Failures leave the window style unchanged
        }
    }

    /**
     * Converts a given dp value to pixels
     *
     * @param context
     * @param dp
     * @return Pixel value as float
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline where 1 dp equals 1 px. At 480 dpi the factor is 3, so 10 dp
        // gives 30 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }

    /**
     * Attempts to hide the soft keyboard if it is visible.
     *
     * @param parentActivity
     */
    public static void hideSoftKeyboard(final Activity parentActivity) {
        if (parentActivity == null) {
            return;
        }

        // Check if no view has focus:
        View view = parentActivity.getCurrentFocus();
        // When nothing has focus, no window token is available, so the keyboard is left as it is
        // and only a debug message is logged.
        if (view == null) {
            AppLog.logDebug(logTag, "Unable to close soft keyboard, window token null");
        } else {
            hideKeyboard(parentActivity, view.getWindowToken());
        }
    }

    public static void hideKeyboard(final Activity parentActivity, final IBinder windowToken) {
        if (parentActivity == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) parentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            AppLog.logDebug(logTag, "Unable to close soft keyboard, input manager null");

        } else {
            // The token identifies the window whose input method should close. The flags are 0, so
            // no special hide conditions apply.
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }

    }

    /**
     * Displays {@link Toast} notification with default
     * duration {@link Toast#LENGTH_SHORT}. Notification will take position
     * at the top of the screen with no margin.
     *
     * @param context current {@link Context} context
     * @param resId   string resource id of message to be displayed.
     */
    public static void showResToast(Context context, int resId) {
        showResToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Displays {@link Toast} notification with the given
     * duration. Notification will take position
     * at the top of the screen with no margin.
     *
     * @param context  App context
     * @param resId    string resource id of message to be displayed.
     * @param duration the time to display the toast
     */
    public static void showResToastWithDuration(Context context, int resId, int duration) {
        // Resolves the string resource before passing the text on, so an unknown resId throws here
        // rather than in showToast.
        showToast(context, context.getString(resId), duration);
    }

    /**
     * Displays {@link Toast} notification with parameter
     * duration. Notification will take position
     * at the top of the screen with no margin.
     *
     * @param context  App context
     * @param msg      message to be displayed.
     * @param duration the time to display the toast
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    /**
     * tag is a colour value applied to the existing background, not a resource id.
     */
    public static void setInitialsBackground(final TextView mInitials, int tag, final String initials, final String fullName) {
        setInitialsBackgroundWithAlpha(mInitials, tag, initials, fullName, false);
    }

    public static void setInitialsBackgroundWithAlpha(final TextView mInitials, int tag, final String initials, final String fullName, final boolean isDisabled) {
        Drawable bg = mInitials.getBackground();

        // mutate gives this view its own drawable state, so the alpha and colour changes below do
        // not spread to other views that share the same background resource.
        bg.mutate();
        // A disabled badge is drawn at 80/255 opacity, about 31%, and an enabled one is fully
        // opaque.
        bg.setAlpha(isDisabled ? 80 : 255);

        // Only these three drawable types are recoloured. Any other background keeps its colour
        // but still gets the alpha.
        if (bg instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) bg;
            shapeDrawable.getPaint().setColor(tag);
        } else if (bg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) bg;
            gradientDrawable.setColor(tag);
        } else if (bg instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) bg;
            colorDrawable.setColor(tag);
        }

        setInitials(mInitials, initials, fullName);
    }

    public static void setInitialsDrawable(final TextView mInitials, final Drawable drawable, final String initials, final String fullName) {
        setInitialsDrawableWithAlpha(mInitials, drawable, initials, fullName, false);
    }

    public static void setInitialsDrawableWithAlpha(final TextView mInitials, final Drawable drawable, final String initials, final String fullName, final boolean isDisabled) {
        // This call is mutated for the same reason as in setInitialsBackgroundWithAlpha, then
        // installed as the background before the text is set.
        drawable.mutate();
        drawable.setAlpha(isDisabled ? 80 : 255);
        mInitials.setBackground(drawable);

        setInitials(mInitials, initials, fullName);
    }

    /**
     * @return The height of an action bar in device pixels.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        // The height comes from the theme's actionBarSize attribute converted to pixels. It is 0
        // when the activity is null or the theme does not define the attribute.
        if (activity != null
                && activity.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, activity
                    .getResources().getDisplayMetrics());
        else
            return 0;
    }

    public static SpannableString buildColoredTitle(String title, String subTitle, int titleColor) {
        // subTitle must be non-null. It is upper-cased with the default locale and separated from
        // the title by two spaces.
        String complexTitle = title + "  " + subTitle.toUpperCase(Locale.getDefault());
        SpannableString ssb = new SpannableString(complexTitle);

        // Spans start after the title and the two spaces, so only the subtitle is coloured, shrunk
        // to 75% and bolded. For "Inbox" and "new" the text is "Inbox  NEW", and the spans cover
        // positions 7 to 10.
        ssb.setSpan(new ForegroundColorSpan(titleColor), title.length() + 2, ssb.length(), 0);
        ssb.setSpan(new RelativeSizeSpan(0.75f), title.length() + 2, ssb.length(), 0);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), title.length() + 2, ssb.length(), 0);

        return ssb;
    }

    public static Configuration createLocaleConfiguration(Context context, String localeStr) {
        // The current configuration is copied, so the context's own configuration is not changed.
        // The returned copy is not applied anywhere by this method.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        // localeStr is treated as a language code, for example "fr".
        conf.setLocale(new Locale(localeStr));
        return conf;
    }

    /**
     * Returns current Date in String depending on Locale
     *
     * @param formatString Date format to apply
     * @return String representation of current Date
     */
    public static String formatCurrentDate(String formatString) {
        return formatDate(formatString, now());
    }

    /**
     * Loads the medium font
     *
     * @param context
     * @return <code>Typeface</code> object pointing to the font
     */
    public static Typeface loadMediumTypeface( Context context ){

        // Returns null instead of throwing, both for a null context and when the font fails to
        // load. applyFont relies on this to skip setting the typeface.
        if( context == null )
            return null;

        Typeface typeFace = null;
        try {
            // A missing or unreadable font resource throws here. The error is logged and null is
            // returned.
            typeFace = ResourcesCompat.getFont(context, R.font.dsindigo_medium);
        } catch (Throwable e) {
            AppLog.logError(logTag, e.getMessage());
        }
        return typeFace;
    }

    /**
     * Returns a date in String corresponding to the given Date object,
     * using default Locale and SimpleDateFormat
     *
     * @param formatString  Format to be applied to the Date
     * @param date  Date to apply the format to
     * @return  String representation of given Date
     */
    public static String formatDate(String formatString, Date date) {

        // An empty or null format falls back to "MM/dd/yyyy", and a null date falls back to the
        // current time.
        if (TextUtils.isEmpty(formatString)) {
            formatString = "MM/dd/yyyy";
        }

        if (date == null) {
            date = now();
        }

        // Determine device's current locale
        Locale currentLocale = Locale.getDefault();
        SimpleDateFormat dateFormat = null;
        /*
         * If the provided format is invalid an exception will be thrown and
         * MM/dd/yyyy is used in substitute.
         */
        try {
            dateFormat = new SimpleDateFormat(formatString, currentLocale);
        } catch (IllegalArgumentException e) {
            formatString = "MM/dd/yyyy";
            // An invalid pattern such as "qq" makes the constructor throw, so the default pattern
            // is used instead.
            dateFormat = new SimpleDateFormat(formatString, currentLocale);
        }

        // If language is English and the date format string contains "aa"
        // the AM/PM strings are replaced with lowercase 'am' and 'pm'.
        String currentLanguage = currentLocale.getLanguage();
        // Only a doubled "aa" triggers this. For example, "h:mm aa" at 15:05 on an English device
        // gives "3:05 pm", while "h:mm a" keeps the locale's own AM/PM text.
        if (currentLanguage.toLowerCase().equals("en")
                && formatString.contains("aa")) {
            // The symbols start as the locale's own, and only the AM/PM strings are replaced.
            DateFormatSymbols symbols = new DateFormatSymbols(currentLocale);
            symbols.setAmPmStrings(new String[]{"am", "pm"});
            dateFormat.setDateFormatSymbols(symbols);
        }

        return dateFormat.format(date);
    }

    /**
     * Retrieves the dimensions of the offline TextView header on the signing home screen
     *
     * @param activity
     * @return Return the offline TextView bar height from resources
     */
    public static int getOfflineTextViewHeight(Activity activity) {

        int retVal = 0;
        if (activity != null) {
            // getDimension returns pixels as a float, and the cast truncates it, so 48.7 px
            // becomes 48.
            retVal = (int) activity.getResources().getDimension(R.dimen.offline_textview_height);
        }

        return retVal;
    }

    /**
     * Get status bar size
     *
     * @param context
     * @return status bar size in px. Return 0 if the status bar size can not be retrieved.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Return specific icon for a given mimeType
     *
     * @return Icon resource id
     */
    public static int getFileIconResource(String mimeType) {
        if (mimeType == null) {
            return R.drawable.ic_document;
        }

        // Lower-casing makes the match case-insensitive, so "IMAGE/PNG" gets the image icon. Excel
        // and spreadsheet types share the CSV icon, and any unlisted type gets the generic
        // document icon.
        switch (mimeType.toLowerCase()) {
            case "image/jpeg":
            case "image/tiff":
            case "image/bmp":
            case "image/gif":
            case "image/jpg":
            case "image/png":
            case "image/tif":
            case "image/x-windows-bmp":
            case "image/x-ms-bmp":
            case "image/*":
                return R.drawable.ic_img;
            case "application/csv":
            case "text/csv":
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return R.drawable.ic_csv;
            case "application/x-pdf":
            case "application/pdf":
                return R.drawable.ic_pdf;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.ms-powerpoint":
                return R.drawable.ic_ppt;
            default:
                return R.drawable.ic_document;
        }

    }

    public static Date now() {
        // Calendar.getInstance is set to the current moment, so the result matches new Date().
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }
    public static List<Integer> getDefaultInitialsColors(Context context) {
        return loadColorArray(context, R.array.initials_circle_background_colors_dark);
    }

    public static List<Integer> getInitialsColors(Context context, int initialsColors) {
        return loadColorArray(context, initialsColors);
    }

    /**
     * Copies the resource's int array into a new boxed list on each call, so callers can modify
     * their list freely.
     */
    private static List<Integer> loadColorArray(Context context, int initialsColors) {
        List<Integer> colors = new ArrayList<>();
        int[] colorArr = context.getResources().getIntArray(initialsColors);
        for (int color : colorArr) {
            colors.add(color);
        }
        return colors;
    }

    public static void setPrimaryStatusBarColor(final Activity activity) {
        if (activity == null) {
            return;
        }

        // The primary dark colour is applied on every device, unlike
        // applyStatusBarColorForChromeOS.
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * Returns silently when the dialog, its window or the context is null.
     */
    public static void setDialogWidth(Context context, AlertDialog dialog) {
        if (dialog == null || dialog.getWindow() == null || context == null) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the config_dialogMaxWidth dimension in pixels, truncated, and the height
        // wraps the content.
        params.width = (int) context.getResources().getDimension(R.dimen.config_dialogMaxWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    public static void setBackgroundResource(Context context, View view, int drawable) {
        // drawable is a drawable resource id resolved through the given context's resources.
        view.setBackground(context.getResources().getDrawable(drawable));
    }
}
