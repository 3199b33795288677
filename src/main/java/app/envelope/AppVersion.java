/*
 * Decides whether the built-in app version is below the minimum supported version or the minimum
 * warning-free version read from Firebase Remote Config, comparing versions as three dotted
 * numbers.
 */
package app.envelope;

import android.content.Context;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppVersion {

    /**
     * Skips any non-digit prefix, captures major, minor and patch, and ignores the rest, so
     * "v3.53.0-beta" yields 3, 53 and 0.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("[^\\d]*(\\d+)\\.(\\d+)\\.(\\d+).*");


    // App versions >
    private static final String VERSION_DEFAULT = "3.52.1";


    /**
     * Compares the app version with the remotely configured versions.
     *
     * @param context Environment context.
     * @return 0 if the app is older than the minimum supported version, 1 if it is older than
     * the minimum warning-free version, -1 otherwise.
     */
    public static int getVersionStatus(Context context) {
        String strMin = DSApplication.getInstance().getFirebaseRemoteConfig()
                .getString(context.getResources().getString(R.string.remote_config_android_app_min_supported_version));
        String strWarn = DSApplication.getInstance().getFirebaseRemoteConfig()
                .getString(context.getResources().getString(R.string.remote_config_android_app_minimum_warning_free_version));

        // With min "3.53.0", minor 53 beats 52, so the result is 0; with min "3.50.0" and warn
        // "3.52.1", both checks are false and the result is -1.
        if (isVersionNewer(VERSION_DEFAULT, strMin)) {
            return 0;
        }
        return isVersionNewer(VERSION_DEFAULT, strWarn) ? 1 : -1;
    }

    /**
     * True only when compared is strictly higher, checking major, then minor, then patch. A
     * compared value that does not match, such as a blank remote value, counts as not newer; if
     * actual does not match, any different string counts as newer. A group too large for an int
     * throws NumberFormatException.
     */
    public static boolean isVersionNewer(String actual, String compared) {

        Matcher actualMatch = VERSION_PATTERN.matcher(actual);
        Matcher comparedMatch = VERSION_PATTERN.matcher(compared);

        if (!actualMatch.matches())
            return !actual.equals(compared);

        if (!comparedMatch.matches())
            return false;

        for (int i = 1; i <= actualMatch.groupCount(); i++) {
            Integer comparedInteger = Integer.valueOf(comparedMatch.group(i));
            Integer actualInteger = Integer.valueOf(actualMatch.group(i));

            if (comparedInteger > actualInteger) {
                return true;
            } else if (comparedInteger < actualInteger) {
                return false;
            }
        }
        return false;
    }
}
