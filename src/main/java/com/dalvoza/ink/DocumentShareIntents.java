package com.dalvoza.ink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.dalvoza.bizobj.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share choosers for documents, built on {@link FingerquoteContentProvider}'s share intent.
 */
public final class DocumentShareIntents {

    private DocumentShareIntents() {
    }

    /**
     * A chooser that shares one document, leaving out the apps of the excluded packages.
     *
     * @return the chooser, or null when the document cannot be shared or no app is left to take it
     */
    public static Intent createSingleDocumentChooser(Context context, Document document, String[] excludedPackages) {
        Intent shareIntent = FingerquoteContentProvider.buildShareIntent(context, document);
        if (shareIntent == null) {
            return null;
        }
        List<String> excluded = excludedPackages != null ? Arrays.asList(excludedPackages) : new ArrayList<String>();
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ComponentName> excludedComponents = new ArrayList<>();
        for (ResolveInfo target : targets) {
            if (excluded.contains(target.activityInfo.packageName)) {
                excludedComponents.add(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            }
        }
        if (!targets.isEmpty() && excludedComponents.size() == targets.size()) {
            return null;
        }
        Intent chooser = FingerquoteContentProvider.buildShareChooser(context, shareIntent);
        if (!excludedComponents.isEmpty()) {
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponents.toArray(new Parcelable[0]));
        }
        return chooser;
    }
}
