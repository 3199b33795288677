/*
 * Applies managed app configuration. loadRestrictions fetches the bundle and manifest entries from
 * RestrictionsManager, and applyRestrictions dispatches each manifest key to its apply method.
 * Each apply method reads its own key from the bundle and stores the value through
 * SharedPrefsFactory.restrictionsStore. Three static fields are shared by all methods: state turns
 * YES once any apply method finds a set value, restrictionsMap records which keys were set, and
 * tenantName keeps the last non-empty tenant. Other code reads these results through getState,
 * getRestrictionKeys, hasEmmPlan, isNotWhitelisted and buildTargetIntents.
 */
package app.envelope;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionEntry;
import android.content.RestrictionsManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.restrictions.EmbeddedBrowserRestriction;
import com.dalvoza.ink.FeatureFlag;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.prefs2.SharedPrefsFactory;
import app.util4.SemicolonListUtilsKt;

public class AppRestrictions {

    private static final String logTag = AppRestrictions.class.getSimpleName();
    /**
     * Written only by applyTenantName when a non-empty name arrives; a later load without a name
     * leaves the old value here.
     */
    private static String tenantName = null;
    /**
     * Starts at NO. The apply methods only ever set YES, and only loadRestrictions' else branch or
     * an outside setState call sets NO again, so a YES survives later loads that find nothing.
     */
    private static RestrictionState state = RestrictionState.NO;
    /**
     * Null until loadRestrictions runs its main branch; while null, the apply methods still store
     * values and set state but record no keys.
     */
    private static HashMap<String, Boolean> restrictionsMap;


    /**
     * The manifest entries drive the loop, so a key present in the bundle but not declared in the
     * manifest is never applied, and keys without a case are skipped. Only the apply methods read
     * the bundle.
     */
    public static void applyRestrictions(Bundle restrictions, List<RestrictionEntry> entries,
                                         Context context) {

        Iterator<RestrictionEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            RestrictionEntry entry = iterator.next();
            String key = entry.getKey();

            switch (key) {
                case "WhitelistSharingDocuments":
                    applyWhitelistSharingDocuments(context, entry, restrictions);
                    break;
                case "CompanyLoginDomain":
                    AppRestrictions.applyCompanyLoginDomain(context, restrictions);
                    break;
                case "WhitelistSharingApplication":
                    applyWhitelistSharingApplication(context, entry, restrictions);
                    break;
                case "DisableCopyPaste":
                    applyDisableCopyPaste(context, restrictions);
                    break;
                case "WhitelistImportingDocuments":
                    applyWhitelistImportingDocuments(context, entry, restrictions);
                    break;
                case "EmbeddedBrowserLogin":
                    applyEmbeddedBrowserLogin(context, restrictions);
                    break;
                case "RequirePinCode":
                    applyRequirePinCode(context, restrictions);
                    break;
                case "DisableScreenshot":
                    applyDisableScreenshot(context, restrictions);
                    break;
                case "TenantName":
                    applyTenantName(context, restrictions);
                    break;
            }
        }
    }

    /**
     * Reads back the boolean applyDisableScreenshot stored through setExternalLinksEnabled and
     * passes its negation to DSUtil.setScreenshotWindowFlag, so it reflects the restriction only
     * after applyRestrictions has run.
     */
    public static void updateScreenshotFlag(Context context, Activity activity) {
        Window window = activity.getWindow();
        DSUtil.setScreenshotWindowFlag(window,
                !SharedPrefsFactory.restrictionsStore(context).isExternalLinksEnabled());
    }

    /**
     * Turns the activities that can handle a share intent into explicit intents, filtered by a
     * whitelist. A null or empty restrictionList means no filtering, and the app's own package
     * (packageName, compared ignoring case) is never filtered. Each kept activity gets a copy of i
     * aimed at its package and class, plus EXTRA_TEXT when content is non-null. The result is read
     * from a HashMap, so its order does not follow resolveInfoList.
     */
    public static List<Intent> buildTargetIntents(
            List<ResolveInfo> resolveInfoList,
            String[] restrictionList,
            String packageName,
            Intent i,
            String content) {

        List<Intent> intentList = new ArrayList<>();
        Map<String, Intent> intentMap = new HashMap<>();

        for (int j = 0; j < resolveInfoList.size(); j++) {
            String appPackageName = resolveInfoList.get(j).activityInfo.packageName;
            String appClieckableName = resolveInfoList.get(j).activityInfo.name;

            // The current app is never filtered by the whitelist
            if (!appPackageName.equalsIgnoreCase(packageName)) {

                if (restrictionList != null && restrictionList.length > 0) {

                    boolean foundRestriction = false;

                    for (String item : restrictionList) {

                        // An entry that is blank after trimming matches every app.
                        if (item.trim().isEmpty()) {
                            foundRestriction = true;
                            break;
                        }

                        // "Drive", in any case, matches any package containing
                        // com.google.android.apps.docs.
                        if (item.equalsIgnoreCase("Drive") &&
                                appPackageName.contains("com.google.android.apps.docs")) {
                            foundRestriction = true;
                            break;
                        }

                        // General match: the package equals the entry ignoring case, or the
                        // package contains "com." plus the lower-cased entry, or the activity
                        // class name contains the entry with case kept. For example, entry "Notes"
                        // keeps package "com.notes.app" through the second test.
                        if (appPackageName.equalsIgnoreCase(item) ||
                                appPackageName.contains("com." + item.toLowerCase()) ||
                                appClieckableName.contains(item)) {
                            foundRestriction = true;
                            break;
                        }

                    }
                    // Skip apps that match no whitelist entry
                    if (!foundRestriction) {
                        continue;
                    }
                }
            }


            // new Intent(i) copies the template, so each target gets its own intent and i itself
            // is not changed.
            Intent intent = new Intent(i).setPackage(appPackageName);
            intent.setClassName(appPackageName, resolveInfoList.get(j).activityInfo.name);

            if (content != null) {
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }

            if (!intentMap.containsKey(appPackageName)) {
                intentMap.put(appPackageName, intent);
            } else {
                // With own package "my.app", the first activity stays under "my.app" and a second
                // one found at index 3 is stored under "my.app3".
                if (appPackageName.equalsIgnoreCase(packageName)) {
                    // keep every activity of the current app under its own key
                    intentMap.put(appPackageName + j, intent);
                } else {
                    // For other packages a later activity overwrites the earlier one, so only the
                    // last resolved activity of each package survives.
                    intentMap.put(appPackageName, intent);
                }
            }
        }

        for (Map.Entry<String, Intent> entry : intentMap.entrySet()) {
            intentList.add(entry.getValue());
        }

        return intentList;
    }

    /**
     * Fetches the configuration itself only when the given bundle is null and DSApplication has a
     * work profile manager; a non-null bundle is not applied here, and the else branch only sets
     * state to NO. The main branch makes a fresh restrictionsMap, so keys from an earlier load are
     * dropped, but state is not reset first.
     */
    @TargetApi(21)
    public static void loadRestrictions(Bundle restrictions, Context context) {
        if (restrictions == null && DSApplication.getInstance().getWorkProfileManager() != null) {
            RestrictionsManager restrictionsManager = (RestrictionsManager)
                    context.getSystemService(Context.RESTRICTIONS_SERVICE);

            restrictionsMap = new HashMap<>();

            AppRestrictions.applyRestrictions(
                    restrictionsManager.getApplicationRestrictions(),
                    restrictionsManager.getManifestRestrictions(context.getPackageName()),
                    context);
        } else {
            AppRestrictions.setState(AppRestrictions.RestrictionState.NO);
        }
    }

    /**
     * Returns a copy of the keys recorded during the last load, or an empty list before any load;
     * only keys whose value was set appear, and RequirePinCode never does.
     */
    public static List<String> getRestrictionKeys() {
        if (restrictionsMap != null) {
            Set<String> keys = restrictionsMap.keySet();
            if (keys != null) {
                return new ArrayList<>(keys);
            }
        }
        return Collections.emptyList();
    }

    public static RestrictionState getState() {
        return state;
    }

    public static String getTenantName() {
        return tenantName;
    }

    /**
     * A null or empty whitelist allows everything and returns false; otherwise membership is exact
     * and case-sensitive, so list ["a.pdf"] with "A.pdf" returns true.
     */
    public static boolean isNotWhitelisted(String[] restrictionList, String value) {
        List<String> restrictedList = null;

        if (restrictionList == null || restrictionList.length == 0) {
            return false;
        }

        restrictedList = Arrays.asList(restrictionList);
        return !restrictedList.contains(value);

    }

    /**
     * Listens for the system broadcast sent when managed configuration changes. The receiver is
     * registered on the activity, so the activity has to unregister it before it is destroyed.
     */
    @TargetApi(21)
    public static void registerRestrictionReceiver(BroadcastReceiver receiver, Activity activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        filter.setPriority(1);
        activity.registerReceiver(receiver, filter);
    }

    public static void setState(RestrictionState state) {
        AppRestrictions.state = state;
    }

    /**
     * True only when the account has a plan name that matches, ignoring case, one
     * semicolon-separated entry of EMM_PLAN_CONFIGURATION, and state is NO. For example, flag
     * "team;business" with plan "Business" gives true under NO and false under YES.
     */
    public static boolean hasEmmPlan() {
        Account accountPlan = DSApplication.getInstance().getAccount();
        if (accountPlan != null && accountPlan.getPlanName() != null) {
            for (String planName : SemicolonListUtilsKt.splitSemicolons(
                    FeatureFlag.EMM_PLAN_CONFIGURATION.getString())) {
                if (planName.equalsIgnoreCase(
                        accountPlan.getPlanName()) && getState() == AppRestrictions.RestrictionState.NO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pattern shared by the apply methods: a set value marks state YES and records the key, and
     * the value is passed to the store in every case, including null when the key is absent from
     * the bundle.
     */
    public static void applyWhitelistSharingApplication(Context context,
                                                        RestrictionEntry entry, Bundle restrictions) {
        String[] value = restrictions.getStringArray("WhitelistSharingApplication");

        if (value != null && value.length > 0) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put("WhitelistSharingApplication", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setSupportedLinks(value);
    }

    /**
     * A false or absent value leaves state alone but is still stored, through
     * setEmbeddedBrowserEnabled.
     */
    public static void applyDisableCopyPaste(Context context, Bundle restrictions) {
        boolean value = restrictions.getBoolean(
                "DisableCopyPaste");

        if (value) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put("DisableCopyPaste", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setEmbeddedBrowserEnabled(value);
    }

    public static void applyWhitelistImportingDocuments(Context context, RestrictionEntry entry,
                                                        Bundle restrictions) {
        String[] value = restrictions.getStringArray("WhitelistImportingDocuments");

        if (value != null && value.length > 0) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put(
                        "WhitelistImportingDocuments", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setAllowedUrls(value);
    }

    public static void applyWhitelistSharingDocuments(Context context, RestrictionEntry entry,
                                                      Bundle restrictions) {
        String[] value = restrictions.getStringArray("WhitelistSharingDocuments");

        if (value != null && value.length > 0) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put(
                        "WhitelistSharingDocuments", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setBlockedUrls(value);
    }

    /**
     * The bundle value is a JSON string parsed by Gson. An absent value gives a null restriction,
     * which is stored as null without changing state. Malformed JSON throws inside the try, so
     * nothing is stored and only the exception message goes to logcat at debug level.
     */
    public static void applyEmbeddedBrowserLogin(Context context, Bundle restrictions) {
        try {
            String value = restrictions.getString("EmbeddedBrowserLogin");
            EmbeddedBrowserRestriction restriction =
                    new Gson().fromJson(value, EmbeddedBrowserRestriction.class);

            if (restriction != null) {
                AppRestrictions.setState(RestrictionState.YES);
                if (restrictionsMap != null) {
                    restrictionsMap.put(
                            "EmbeddedBrowserLogin", Boolean.TRUE);
                }
            }
            SharedPrefsFactory.restrictionsStore(context).setEmbeddedBrowserRestriction(restriction);

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d(logTag, e.getMessage());
            }
        }
    }

    public static void applyCompanyLoginDomain(Context context, Bundle restrictions) {
        String value = restrictions.getString("CompanyLoginDomain");

        if (value != null && value.length() > 0) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put(
                        "CompanyLoginDomain", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setHomeUrl(value);
    }

    /**
     * Unlike the other apply methods, this only stores the boolean; it neither changes state nor
     * records the key.
     */
    public static void applyRequirePinCode(Context context, Bundle restrictions) {
        boolean value = restrictions.getBoolean("RequirePinCode");

        SharedPrefsFactory.restrictionsStore(context).setToolbarVisible(value);
    }

    /**
     * The stored boolean is what updateScreenshotFlag later reads back through
     * isExternalLinksEnabled.
     */
    public static void applyDisableScreenshot(Context context, Bundle restrictions) {
        boolean value = restrictions.getBoolean("DisableScreenshot");
        if (value) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put(
                        "DisableScreenshot", Boolean.TRUE);
            }
        }
        SharedPrefsFactory.restrictionsStore(context).setExternalLinksEnabled(value);
    }

    public static void applyTenantName(Context context, Bundle restrictions) {
        String name = restrictions.getString("TenantName");

        if (name != null && name.length() > 0) {
            AppRestrictions.setState(RestrictionState.YES);
            if (restrictionsMap != null) {
                restrictionsMap.put(
                        "TenantName", Boolean.TRUE);
            }
            // tenantName changes only for a non-empty name, while the store below always receives
            // the raw value, so the two can differ after a tenant is removed.
            tenantName = name;
        }
        SharedPrefsFactory.restrictionsStore(context).setStartUrl(name);
    }

    /**
     * Becomes YES once any apply method finds a set value; hasEmmPlan can return true only under
     * NO.
     */
    public enum RestrictionState {
        YES,
        NO
    }
}
