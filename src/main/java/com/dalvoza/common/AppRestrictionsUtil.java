/*
 * Reads allow-lists of apps and documents from an app restrictions bundle and saves them, and
 * filters share targets by the app allow-list. Each update method takes the string array under its
 * fixed key and hands it to the restrictions store that ObjectPersistenceFactory builds from the
 * context. getAllowedIntents turns the resolved activities into one targeted copy of the share
 * intent per allowed package.
 */
package com.dalvoza.common;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to update app restrictions
 */
public class AppRestrictionsUtil {
    public static final String KEY_DOCUMENT_IMPORT_RESTRICTIONS = "WhitelistImportingDocuments";
    public static final String KEY_APP_SHARE_RESTRICTIONS = "WhitelistSharingApplication";
    public static final String KEY_DOCUMENT_SHARE_RESTRICTIONS = "WhitelistSharingDocuments";
    public static final String DRIVE_PACKAGE_NAME = "com.google.android.apps.docs";
    public static final String DRIVE_APP = "Drive";

    public static void updateDocumentImportRestrictions(Context applicationContext, RestrictionEntry importDocumentEntry, final Bundle appRestrictionsArray) {
        // Bundle.getStringArray gives null when the key is absent or holds another type, and that
        // null is passed on to the store as is.
        String[] documentImportRestrictions =
                appRestrictionsArray.getStringArray(AppRestrictionsUtil.KEY_DOCUMENT_IMPORT_RESTRICTIONS);

        ObjectPersistenceFactory.buildIRestrictions(applicationContext).setDocumentImportRestrictions(documentImportRestrictions);
    }

    public static void updateAppShareRestrictions(Context applicationContext, RestrictionEntry shareAppRestrictionEntry, final Bundle appRestrictionsArray) {
        String[] appShareRestrictions =
                appRestrictionsArray.getStringArray(AppRestrictionsUtil.KEY_APP_SHARE_RESTRICTIONS);

        ObjectPersistenceFactory.buildIRestrictions(applicationContext).setAppShareRestrictions(appShareRestrictions);
    }

    public static void updateDocumentShareRestrictions(Context applicationContext, RestrictionEntry shareAppRestrictionEntry, final Bundle appRestrictionsArray) {
        String[] documentShareRestrictions =
                appRestrictionsArray.getStringArray(AppRestrictionsUtil.KEY_DOCUMENT_SHARE_RESTRICTIONS);

        ObjectPersistenceFactory.buildIRestrictions(applicationContext).setDocumentShareRestrictions(documentShareRestrictions);
    }

    /**
     * Returns one intent per allowed package. With a non-empty allow-list, a foreign package
     * passes when it equals an entry ignoring case, or contains "com." plus the lowercased entry,
     * or the entry is "Drive" in any case and the package contains the Drive package name; e.g.
     * entry "Box" admits "com.box.android".
     */
    public static List<Intent> getAllowedIntents(List<ResolveInfo> mResInfo, String[] appShareRestrictions, String applicationPackageName, Intent shareIntent,
                                                 String extraText) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        HashMap<String, Intent> packagesHashMap = new HashMap<String, Intent>();
        String packageName;
        boolean shouldAddApp;
        for (int i = 0; i < mResInfo.size(); i++) {
            shouldAddApp = false;
            packageName = mResInfo.get(i).activityInfo.packageName;

            // The calling app's own targets are kept even when the allow-list leaves that app out.
            if (packageName.equalsIgnoreCase(applicationPackageName)) {
                shouldAddApp = true;
            } else if (appShareRestrictions != null && appShareRestrictions.length > 0) {
                for (String appPackage : appShareRestrictions) {
                    if (appPackage.equalsIgnoreCase(DRIVE_APP) && packageName.contains(DRIVE_PACKAGE_NAME)) {
                        shouldAddApp = true;
                        break;
                    }
                    if (packageName.equalsIgnoreCase(appPackage) || packageName.contains("com." + appPackage.toLowerCase())) {
                        shouldAddApp = true;
                        break;
                    }
                }
            } else {
                // A null or empty allow-list means no restriction, so every target is kept.
                shouldAddApp = true;
            }

            if (shouldAddApp) {
                // Copying leaves the caller's shareIntent unchanged while each copy gets its own
                // package and component.
                Intent intent = new Intent(shareIntent);
                intent.setPackage(packageName);
                intent.setClassName(packageName, mResInfo.get(i).activityInfo.name);
                if (extraText != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, extraText);
                }
                // For other apps, a later activity of the same package overwrites the earlier one.
                // The app's own later activities get the loop index appended to the key, so all of
                // them stay; e.g. own activities at indices 0 and 3 are stored under "x" and "x3".
                if (packagesHashMap.containsKey(packageName)) {
                    if (packageName.equalsIgnoreCase(applicationPackageName)) {
                        packagesHashMap.put(packageName + i, intent);
                    } else {
                        packagesHashMap.put(packageName, intent);
                    }
                } else {
                    packagesHashMap.put(packageName, intent);
                }
            }
        }

        // HashMap order is unspecified, so the returned list does not follow the order of
        // mResInfo.
        for (Map.Entry<String, Intent> intentHashmap : packagesHashMap.entrySet()) {
            targetedShareIntents.add(intentHashmap.getValue());
        }
        return targetedShareIntents;
    }
}
