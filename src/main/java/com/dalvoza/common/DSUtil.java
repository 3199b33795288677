/*
 * Static helpers with no instances: each method takes what it needs as arguments or reads shared
 * state through DSApplication.getInstance() and the general settings store. Most of them answer
 * null, false or an empty result for null input instead of throwing, so callers can pass values
 * straight from screens and models. The hash method turns ids into the hex digests that the
 * analytics code sends, and the stream helpers build on one another: slurp collects what pipe
 * copies.
 */
package com.dalvoza.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSTemplateListListener;
import com.dalvoza.androidsdk.dsmodels.DSTemplates;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.User;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.sending.correct.SendingCorrectActivity;
import com.dalvoza.ink.sending.home.SendingActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.envelope.AppLog;
import app.host.HostSettingsFactory;
import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;

import app.analytics.DsAnalytics;
import app.util.logging.DsLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import rx.Single;

/**
 * Static helpers shared by the app's screens: home and sending intents, dates, text checks,
 * device facts, files and streams.
 */
public final class DSUtil {
    private static final String TAG = "DSUtil";
    /**
     * Tried in this order by convertUTCToLocalTime. SimpleDateFormat.parse(String) reads from the
     * start and ignores trailing text, so the longest patterns come first; with the date-only
     * pattern first, every full timestamp would match it and lose its time of day.
     */
    private static final String[] UTC_DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };
    /**
     * Checked in order by isDeviceRooted with File.exists; the first path found ends the check, so
     * the order only changes which path gets logged.
     */
    private static final String[] ROOT_BINARY_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk", "/system/sd/xbin/su"
    };

    /**
     * No instances: every member is static.
     */
    private DSUtil() {
    }

    // ---- intents ----

    /** Opens home on a fresh task, clearing whatever the app had stacked. */
    public static Intent createHomeActivityIntent(Context context) {
        // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK also lets a
        // non-activity context, such as the application, start the screen.
        return new Intent(context, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Opens home on a fresh task when clearTask is set, else on top of the task as it is. */
    public static Intent createHomeActivityIntent(Context context, boolean clearTask) {
        return clearTask ? createHomeActivityIntent(context) : createHomeActivityIntentNoClear(context);
    }

    /** Opens home, closing the activities above an existing home instead of the whole task. */
    public static Intent createHomeActivityIntentClearTop(Context context) {
        // With CLEAR_TOP and SINGLE_TOP, an existing home instance gets the intent through
        // onNewIntent instead of being recreated. Without one in the task, a new home starts on
        // top.
        return new Intent(context, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /** Opens home and leaves the task as it is (a return from the background). */
    public static Intent createHomeActivityIntentNoClear(Context context) {
        // NEW_TASK keeps the stack and still lets a non-activity context start home.
        return new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getSendingFlowIntent(Context context) {
        return new Intent(context, SendingActivity.class);
    }

    /** The sending flow; a duplicated envelope's starts in the duplicate flow. */
    public static Intent getSendingFlowIntent(Context context, boolean isDuplicateFlow) {
        return SendingActivity.getStartIntent(context, isDuplicateFlow);
    }

    public static Intent getSendingFlowCorrectIntent(Context context) {
        return new Intent(context, SendingCorrectActivity.class);
    }

    /** The e-mail apps on the device, or null when no package manager answers. */
    public static List<ResolveInfo> getAvailableEmailClientResolvers(Context context) {
        // The package manager can be null on a context that is not fully set up, so the null
        // result tells callers there was no answer, not that no apps were found.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        // ACTION_SENDTO with a bare mailto: URI matches only apps that handle the mail scheme, not
        // every app that shares text. Flag 0 adds no extra filtering, and with no mail app the
        // list is empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return packageManager.queryIntentActivities(emailIntent, 0);
    }

    /**
     * Drops the targets whose package the connected-app settings turn off. The list is changed in
     * place.
     */
    public static void removeAppsFromIntentListByConnectedAppSettings(Context context, List<Intent> targetIntents) {
        // A null list is left alone rather than treated as empty.
        if (targetIntents == null) {
            return;
        }
        GeneralSettings settings = SharedPrefsFactory.generalSettingsStore(context);
        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<Intent> iterator = targetIntents.iterator();
        while (iterator.hasNext()) {
            Intent intent = iterator.next();
            // The intent's explicit package wins; otherwise the component's package is used. An
            // intent with neither is kept, because no setting can name it.
            String packageName = intent.getPackage() != null ? intent.getPackage()
                    : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
            if (packageName != null && isPackageDisabled(settings, packageName)) {
                iterator.remove();
            }
        }
    }

    // ---- activities ----

    public static boolean isActivityAtBase(Activity activity, String className) {
        // Matches the full class name of the task's root activity; false when the task cannot be
        // found.
        ActivityManager.RecentTaskInfo taskInfo = getTaskInfo(activity);
        return taskInfo != null && taskInfo.baseActivity != null
                && className.equals(taskInfo.baseActivity.getClassName());
    }

    public static boolean isActivityOnTop(Activity activity, String className) {
        ActivityManager.RecentTaskInfo taskInfo = getTaskInfo(activity);
        // Same lookup as isActivityAtBase, but for the activity currently shown in the task.
        return taskInfo != null && taskInfo.topActivity != null
                && className.equals(taskInfo.topActivity.getClassName());
    }

    /**
     * Looks only through this app's own tasks (getAppTasks) and picks the one whose id equals the
     * activity's task id; null when the service is missing or no task matches.
     */
    private static ActivityManager.RecentTaskInfo getTaskInfo(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.id == activity.getTaskId()) {
                return info;
            }
        }
        return null;
    }

    /**
     * FLAG_SECURE blocks screenshots and recording of the window, and also blanks its preview in
     * the recent-apps list. A null window is a no-op.
     */
    public static void setScreenshotWindowFlag(Window window, boolean allowScreenshots) {
        if (window == null) {
            return;
        }
        if (allowScreenshots) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    // ---- user, session, settings ----

    public static boolean isUserLoggedIn() {
        DSApplication app = DSApplication.getInstance();
        return app != null && app.getCurrentUser() != null;
    }

    /** The id that analytics and experiments know the signed-in user by; null with no user. */
    public static String getDistinctId() {
        DSApplication app = DSApplication.getInstance();
        User user = app != null ? app.getCurrentUser() : null;
        // Null when there is no application, no signed-in user, or a user without an id.
        return user != null && user.getUserID() != null ? user.getUserID().toString() : null;
    }

    /** The selected server environment in upper case, for example "PRODUCTION", "DEMO", "STAGE". */
    public static String getEnvironment() {
        String environment = HostSettingsFactory.INSTANCE.createHostSettings(DSApplication.getInstance()).getRestHostName();
        // Upper-cased with Locale.US so the result does not depend on the device language, for
        // example under a Turkish locale. A null host name gives an empty string.
        return environment != null ? environment.toUpperCase(Locale.US) : "";
    }

    public static boolean isOfflineModeActive(Context context) {
        return SharedPrefsFactory.generalSettingsStore(context).getSoftOfflineMode();
    }

    /**
     * True when the account turned mobile signing off and the envelope has an in-person signer,
     * whom only mobile signing could serve.
     */
    public static boolean isMobileSigningDisabled(Context context, Envelope envelope) {
        // False early when there is nothing to check or when the account lets signers sign on
        // mobile.
        if (envelope == null || envelope.getRecipients() == null
                || SharedPrefsFactory.generalSettingsStore(context).getSignerCanSignOnMobile()) {
            return false;
        }
        // A single in-person signer is enough; the loop stops at the first one.
        for (Recipient recipient : envelope.getRecipients()) {
            if (recipient.getType() == Recipient.Type.InPersonSigner) {
                return true;
            }
        }
        return false;
    }

    /** A package is disabled when its connected-app setting is turned off (unset means on). */
    public static boolean isPackageDisabled(GeneralSettings settings, String packageName) {
        return packageName != null && !settings.getOptionalFlag(packageName);
    }

    /** Same rule as {@link #isPackageDisabled}, for a content provider's authority. */
    public static boolean isImportAppDisabled(GeneralSettings settings, String authority) {
        return authority != null && !settings.getOptionalFlag(authority);
    }

    /**
     * The managed configuration lists the apps that may hand documents in. Any other app is
     * restricted; this app never is. Entries match as in {@link AppRestrictionsUtil}: equal name,
     * "com." plus the lowercased entry, or "Drive" for the Google Drive package.
     */
    public static boolean isPackageRestrictedByAFW(String[] allowedApps, String packageName, String appPackageName) {
        // No list, or an empty one, restricts nothing. This app's own package, compared ignoring
        // case, is never restricted.
        if (packageName == null || packageName.equalsIgnoreCase(appPackageName)
                || allowedApps == null || allowedApps.length == 0) {
            return false;
        }
        for (String entry : allowedApps) {
            if (entry == null) {
                continue;
            }
            // Drive entries match through the Drive package name and not through the "com." plus
            // entry rule.
            if (entry.equalsIgnoreCase(AppRestrictionsUtil.DRIVE_APP) && packageName.contains(AppRestrictionsUtil.DRIVE_PACKAGE_NAME)) {
                return false;
            }
            // Example: entry "Box" and package "com.box.android": "com." plus "box" is contained
            // in the package, so the app is allowed.
            if (packageName.equalsIgnoreCase(entry) || packageName.contains("com." + entry.toLowerCase(Locale.US))) {
                return false;
            }
        }
        // Reached only when no entry matched the package.
        return true;
    }

    /** Emits whether the signed-in user has envelopes downloaded for offline signing. */
    public static Single<Boolean> userHasDownloadedEnvelopesSingle() {
        // Single.create runs this body again for each subscription, on whatever scheduler the
        // subscriber picks; any failure, including one from the database lookup, goes to onError.
        return Single.create(subscriber -> {
            try {
                List<Envelope> envelopes = EnvelopeModel.getDownloadedEnvelopes(
                        UserDB.INSTANCE.getDBSession(DSApplication.getInstance().getCurrentUser()));
                subscriber.onSuccess(envelopes != null && !envelopes.isEmpty());
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /** Emits whether the embedded SDK holds downloaded templates; an empty cache answers false. */
    public static Single<Boolean> userHasDownloadedTemplatesSingle() {
        // Each subscription asks the SDK again; the answer arrives through the listener, which
        // settles the Single exactly once, in onComplete or onError.
        return Single.create(subscriber -> DocuSign.getInstance().getTemplateDelegate().retrieveDownloadedTemplates(
                new DSTemplateListListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(DSTemplates templates) {
                        // A null template set or list counts as no downloads.
                        subscriber.onSuccess(templates != null && templates.getTemplates() != null
                                && !templates.getTemplates().isEmpty());
                    }

                    @Override
                    public void onError(DSTemplateException exception) {
                        // The SDK reports an empty cache as an error.
                        subscriber.onSuccess(false);
                    }
                }));
    }

    public static void logToCrashlytics(Envelope envelope, String errorType, String description, Throwable throwable) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The envelope key is set only when an id exists.
        if (envelope != null && envelope.getID() != null) {
            crashlytics.setCustomKey("envelopeId", envelope.getID().toString());
        }
        // A null error type becomes an empty custom key value.
        crashlytics.setCustomKey("errorType", errorType != null ? errorType : "");
        // This log line joins the breadcrumbs of the next crash report even when no throwable is
        // recorded.
        crashlytics.log(errorType + ": " + description);
        if (throwable != null) {
            crashlytics.recordException(throwable);
        }
    }

    public static void clearWebViewCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Passing null skips the completion callback, so the removal runs asynchronously; flush
        // then writes the cookie store to persistent storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    // ---- device ----

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // The mask keeps only the screen-size bits, so both LARGE and XLARGE screens count.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenWidthMoreThan2048px(Context context) {
        // This compares raw pixels, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels > 2048;
    }

    public static String getDeviceType() {
        return isLargeScreen(DSApplication.getInstance()) ? "Tablet" : "Phone";
    }

    public static boolean isChromeOS() {
        DSApplication app = DSApplication.getInstance();
        // Chrome OS devices report this system feature; a missing application answers false.
        return app != null && app.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    /** The analytics source name of the device family. */
    public static String getChromeBookString() {
        return isChromeOS() ? "Chromebook" : "Android";
    }

    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY covers front, back and external cameras.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isDevicePinCodeOrPatternSet(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure is true when a PIN, pattern or password guards the lock screen.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public static boolean areBiometricsAvailable(Context context) {
        // BIOMETRIC_WEAK accepts weak and strong sensors. Any other status, such as nothing
        // enrolled or no hardware, answers false.
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The SIM's country, else the network's, else the locale's. */
    public static boolean isCountryUS(Context context) {
        String country = null;
        android.telephony.TelephonyManager telephonyManager =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Telephony reports lower-case ISO codes, while the locale reports upper-case ones,
            // hence equalsIgnoreCase below.
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                // Example: no SIM country, network "us", so the answer is true without reaching
                // the locale.
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "us".equalsIgnoreCase(country);
    }

    public static boolean isLocaleCJK(Locale locale) {
        String language = locale.getLanguage();
        // Only the language is checked, so Simplified and Traditional Chinese both count.
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    /** Looks for the signs of a rooted device: test-keys builds and su binaries. */
    public static boolean isDeviceRooted(DsLogger logger, DsAnalytics dsAnalytics) {
        // test-keys builds are signed with the public test keys instead of release keys.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            logger.i(TAG, "Root detected: build signed with test-keys");
            return true;
        }
        // The first su binary or Superuser package found ends the check.
        for (String path : ROOT_BINARY_PATHS) {
            if (new File(path).exists()) {
                logger.i(TAG, "Root detected: " + path);
                return true;
            }
        }
        return false;
    }

    // ---- dates ----

    /** The time for a date of today, else the date; null for no date. */
    public static CharSequence getDateFormat(Date date) {
        // Unwraps the text and drops the today flag.
        Pair<Boolean, CharSequence> formatted = getDateFormatWithPair(date);
        return formatted != null ? formatted.second : null;
    }

    /**
     * The formatted date, with first true when it is a time of today (worded "at") and false when
     * it is a day (worded "on"). Null for no date.
     */
    public static Pair<Boolean, CharSequence> getDateFormatWithPair(Date date) {
        if (date == null) {
            return null;
        }
        Context context = DSApplication.getInstance();
        // isToday compares against the device's current day in its default time zone.
        if (DateUtils.isToday(date.getTime())) {
            // getTimeFormat follows the user's 12- or 24-hour setting.
            return new Pair<>(true, android.text.format.DateFormat.getTimeFormat(context).format(date));
        }
        return new Pair<>(false, android.text.format.DateFormat.getMediumDateFormat(context).format(date));
    }

    public static CharSequence getRelativeDateDescriptiveSinceNow(Context context, long timestamp) {
        // Uses a minute resolution; times older than a week switch from relative wording to an
        // absolute date.
        return DateUtils.getRelativeDateTimeString(context, timestamp, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0);
    }

    public static Date getTodaysDate() {
        return Calendar.getInstance().getTime();
    }

    public static Date getTodaysDateWithUTCTimeZone() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    /** Parses a server time given in UTC; null when it has none of the server's formats. */
    public static Date convertUTCToLocalTime(String utcDate) {
        if (utcDate == null) {
            return null;
        }
        for (String pattern : UTC_DATE_FORMATS) {
            // A new SimpleDateFormat is made for each pattern and call, because instances keep
            // state and are not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // The patterns without 'Z' are read as UTC too, because of this zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // The first pattern that parses wins; a ParseException falls through to the next
                // one.
                return format.parse(utcDate);
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    public static String getTimeFormatted(String pattern, long time, Locale locale) {
        // An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    public static long getTimeDaysAgo(long days) {
        // Example: 7 days gives the current time minus 604,800,000 ms. This counts fixed 24-hour
        // days, not calendar days.
        return System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    public static long getTimeMonthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the day of month where possible and clamps it otherwise, so the 31st
        // minus one month lands on the last day of a shorter month.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTimeInMillis();
    }

    // ---- text ----

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equal(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and null never equals a value.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isValidEmail(CharSequence email) {
        // The whole text must match the platform's e-mail pattern, not just part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getNameFromEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        // The text before the first '@'. With no '@', or a leading one, the whole text comes back.
        return at > 0 ? email.substring(0, at) : email;
    }

    /**
     * The characters that the server refuses or shows wrongly, as {@link SpecialCharacterInputFilter}
     * blocks them: angle brackets, and '#' or '"' right after '&'.
     */
    public static boolean hasSpecialCharacters(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any angle bracket is refused wherever it stands.
            if (c == '<' || c == '>') {
                return true;
            }
            // The i > 0 check keeps a leading '#' or '"' allowed and avoids reading index -1.
            // Example: "a&#b" is refused, but "a#b" is allowed.
            if ((c == '#' || c == '"') && i > 0 && text.charAt(i - 1) == '&') {
                return true;
            }
        }
        return false;
    }

    public static boolean areInvalidCharactersPresent(String value) {
        return hasSpecialCharacters(value);
    }

    /** True when the text holds at least one letter or digit. */
    public static boolean hasSignificantCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isLetterOrDigit is Unicode-aware, so text like " -- " answers false while
            // "é" answers true.
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True when the tab carries a validation pattern and a value that does not match it. */
    public static boolean isValidationSetAndHasInvalidCharacters(Context context, Tab tab, String value) {
        // With no pattern or an empty value there is nothing to check, so the value counts as
        // valid.
        if (tab == null || TextUtils.isEmpty(tab.getValidationPattern()) || TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            // String.matches needs the whole value to match. Example: pattern \d{5} and value
            // "1234a" answer true, meaning invalid.
            return !value.matches(tab.getValidationPattern());
        } catch (java.util.regex.PatternSyntaxException e) {
            AppLog.logErrorThrowable(TAG, "Bad validation pattern " + tab.getValidationPattern(), e);
            // A pattern that does not compile is logged and the value accepted, so the user can
            // still go on.
            return false;
        }
    }

    public static void displayInvalidCharactersToast(Context context, String validationMessage) {
        if (context == null) {
            return;
        }
        // The tab's own validation message is shown when it has one; otherwise the generic
        // illegal-characters text is used.
        Toast.makeText(context, TextUtils.isEmpty(validationMessage)
                ? context.getString(R.string.IllegalCharacters_I) : validationMessage, Toast.LENGTH_LONG).show();
    }

    public static void displayIllegalCharactersToast(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, R.string.IllegalCharacters_I, Toast.LENGTH_LONG).show();
    }

    /**
     * Two recipients are the same when they share type and routing order and either the same
     * signing group or the same name and e-mail (case ignored).
     */
    public static boolean isDuplicateRecipient(Recipient first, Recipient second) {
        // Recipients in different roles or routing orders are never duplicates.
        if (first == null || second == null || first.getType() != second.getType()
                || first.getRoutingOrder() != second.getRoutingOrder()) {
            return false;
        }
        // When either recipient belongs to a signing group, only the group ids decide. A recipient
        // with a group and one without are different.
        if (!TextUtils.isEmpty(first.getSigningGroupId()) || !TextUtils.isEmpty(second.getSigningGroupId())) {
            return equal(first.getSigningGroupId(), second.getSigningGroupId());
        }
        // Names and e-mails are trimmed and compared ignoring case, so " Ann " and "ann" match. A
        // null on either side means no match.
        return first.getName() != null && first.getName().trim().equalsIgnoreCase(second.getName() != null ? second.getName().trim() : null)
                && first.getEmail() != null && first.getEmail().trim().equalsIgnoreCase(second.getEmail() != null ? second.getEmail().trim() : null);
    }

    public static boolean isDuplicateRecipient(Recipient first, Recipient second, Context context) {
        return isDuplicateRecipient(first, second);
    }

    /** The web view hands selected text back JSON-encoded: drops the quotes and escapes. */
    public static String processSelectedString(String selectedText) {
        // evaluateJavascript hands a JavaScript null or undefined back as the text "null".
        if (selectedText == null || "null".equals(selectedText)) {
            return "";
        }
        String text = selectedText;
        // The quotes are stripped only when the text both starts and ends with one.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return text.replace("\\n", "\n").replace("\\t", "\t").replace("\\\"", "\"").replace("\\\\", "\\");
    }

    /** Runs the clipboard menu's Cut, Copy or Paste on the web view's selection. */
    public static void processMenuOptions(String selectedText, Context context, String menuOption, WebView webView) {
        if (context == null || menuOption == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // menuOption is compared with the localized menu titles, so callers must pass the title
        // text shown in the menu.
        if (menuOption.equals(context.getString(R.string.General_Copy))
                || menuOption.equals(context.getString(R.string.General_Cut))) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", selectedText != null ? selectedText : ""));
            // Cut is a copy followed by deleting the selection inside the page.
            if (menuOption.equals(context.getString(R.string.General_Cut)) && webView != null) {
                webView.evaluateJavascript("document.execCommand('delete')", null);
            }
        } else if (menuOption.equals(context.getString(R.string.General_Paste)) && webView != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence pasted = clip.getItemAt(0).coerceToText(context);
                // JSONObject.quote turns the pasted text into a quoted, escaped string literal, so
                // quotes and line breaks in it keep the script well formed.
                String quoted = org.json.JSONObject.quote(pasted != null ? pasted.toString() : "");
                webView.evaluateJavascript("document.execCommand('insertText', false, " + quoted + ")", null);
            }
        }
    }

    /** SHA-256 of the text as lower-case hex; null for null. */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same digest on every device.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x on a byte prints two hex digits even for negative values, so the result is
                // always 64 characters long.
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    // ---- numbers and collections ----

    public static float range(float min, float value, float max) {
        // Clamps the value into the range: range(0, 15, 10) is 10 and range(0, -3, 10) is 0. When
        // min exceeds max, min wins.
        return Math.max(min, Math.min(value, max));
    }

    public static int range(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static ArrayList<Integer> newArrayList(int[] values) {
        // The list is sized to the array up front; a null array gives an empty list.
        ArrayList<Integer> list = new ArrayList<>(values != null ? values.length : 0);
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    public static <T> ArrayList<T> newArrayList(Iterable<T> values) {
        ArrayList<T> list = new ArrayList<>();
        if (values != null) {
            for (T value : values) {
                list.add(value);
            }
        }
        return list;
    }

    public static List<UUID> convertToUuids(List<ParcelUuid> parcelUuids) {
        // A null input gives an empty, modifiable list.
        List<UUID> uuids = new ArrayList<>();
        if (parcelUuids != null) {
            for (ParcelUuid parcelUuid : parcelUuids) {
                uuids.add(parcelUuid.getUuid());
            }
        }
        return uuids;
    }

    // ---- files and streams ----

    public static boolean deleteRecursively(File file) {
        // A missing file or a null one counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles answers null for plain files and for folders it cannot read, so both go
        // straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. If one stays behind, deleting the parent
                // folder fails, and that failure is what gets returned.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Deletes the scanned pages kept in the scan directory (its files, not its folders). */
    public static void clearDSScanDirectory() {
        File scanDir = DSApplication.getScannedFilesDirectory();
        File[] files = scanDir != null ? scanDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, and failed deletes are only logged at debug level.
                if (file.isFile() && !file.delete()) {
                    AppLog.logDebug(TAG, "Could not delete " + file);
                }
            }
        }
    }

    /** Deletes everything under the scan directory, for a new scanning session. */
    public static void clearAllScanningStorage() {
        File scanDir = DSApplication.getScannedFilesDirectory();
        File[] files = scanDir != null ? scanDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                // Unlike clearDSScanDirectory, this removes subfolders too; the scan directory
                // itself stays.
                deleteRecursively(file);
            }
        }
    }

    public static void pipe(InputStream in, OutputStream out) throws IOException {
        // Copies through an 8 KiB buffer.
        pipe(in, out, new byte[8192]);
    }

    public static void pipe(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        // read returns -1 only at the end of the stream; each partial read is written with its own
        // byte count.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushes the output but closes neither stream, so the caller still owns both.
        out.flush();
    }

    public static byte[] slurp(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads until the end of the stream and keeps all of it in memory.
        pipe(in, out);
        return out.toByteArray();
    }
}
