package com.dalvoza.ink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.scan.ScanViewerActivity;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.prefs2.SharedPrefsFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of places a document can be taken from: the scanner, the camera, the library, the
 * templates (behind the plan's feature wall when templates are not in it), each app that offers
 * files, and the system's document picker ("More"). Each entry is an explicit intent; the host
 * hears the one the user taps through {@link SourceDialogListener#sourceSelected(Intent)}. Sources
 * whose component is in the excluded list are left out.
 */
public class SourceDialogFragment extends SourceCellDialogFragment<SourceDialogFragment.SourceDialogListener> {
    public static final String TAG = SourceDialogFragment.class.getSimpleName();
    private static final String PARAM_EXCLUDED_COMPONENTS = TAG + ".excludedComponents";
    private static final String PARAM_SHOW_SCAN = TAG + ".showScan";
    private static final String PARAM_SHOW_CAMERA = TAG + ".showCamera";
    private static final String DOCUMENTS_UI_PACKAGE = "com.android.documentsui";

    /** What a host of the source list hears. */
    public interface SourceDialogListener extends SourceCellDialogFragment.SourceDialogListener<SourceDialogFragment> {
    }

    public SourceDialogFragment() {
        super(SourceDialogListener.class);
    }

    /** Every source. */
    public static SourceDialogFragment newInstance() {
        return newInstance(new ComponentName[0]);
    }

    /** Every source but the excluded components. */
    public static SourceDialogFragment newInstance(ComponentName[] excludedComponents) {
        return newInstance(excludedComponents, true, true);
    }

    /**
     * @param excludedComponents sources left out
     * @param showScan           whether the in-app scanner is offered
     * @param showCamera         whether a photo taken with the camera app is offered
     */
    public static SourceDialogFragment newInstance(ComponentName[] excludedComponents, boolean showScan, boolean showCamera) {
        SourceDialogFragment fragment = new SourceDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArray(PARAM_EXCLUDED_COMPONENTS, excludedComponents);
        args.putBoolean(PARAM_SHOW_SCAN, showScan);
        args.putBoolean(PARAM_SHOW_CAMERA, showCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public List<Intent> getSourceIntents() {
        Context context = requireContext();
        PackageManager packageManager = context.getPackageManager();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        List<ComponentName> excluded = new ArrayList<>();
        Parcelable[] excludedArg = args.getParcelableArray(PARAM_EXCLUDED_COMPONENTS);
        if (excludedArg != null) {
            for (Parcelable component : excludedArg) {
                excluded.add((ComponentName) component);
            }
        }

        List<Intent> sources = new ArrayList<>();
        if (args.getBoolean(PARAM_SHOW_SCAN, true)) {
            sources.add(new Intent(context, ScanViewerActivity.class));
        }
        if (args.getBoolean(PARAM_SHOW_CAMERA, true)) {
            Intent capture = createCaptureIntent(context);
            if (capture != null) {
                sources.add(capture);
            }
        }
        sources.add(new Intent(context, LibraryListActivity.class));
        sources.add(new Intent(context, ManageTemplatesActivity.class)
                .putExtra(".paramFeatureWall", !SharedPrefsFactory.manageTemplatesStore(context).hasTemplateAccess()));

        // One entry for each app that hands out files; the system picker comes last, as "More".
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/*", "application/*", "text/*"});
        Map<String, Intent> apps = new LinkedHashMap<>();
        Intent more = null;
        for (ResolveInfo info : packageManager.queryIntentActivities(getContent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent intent = new Intent(getContent).setClassName(packageName, info.activityInfo.name);
            if (DOCUMENTS_UI_PACKAGE.equals(packageName)) {
                more = intent;
            } else if (!packageName.equals(context.getPackageName()) && !apps.containsKey(packageName)) {
                apps.put(packageName, intent);
            }
        }
        sources.addAll(apps.values());
        if (more != null) {
            sources.add(more);
        }

        List<Intent> result = new ArrayList<>();
        for (Intent source : sources) {
            if (source.getComponent() == null || !excluded.contains(source.getComponent())) {
                result.add(source);
            }
        }
        return result;
    }

    /**
     * The camera app's capture, writing into a new temporary file of the app; null with no camera
     * app or when the file cannot be made.
     */
    private Intent createCaptureIntent(Context context) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName camera = capture.resolveActivity(context.getPackageManager());
        if (camera == null) {
            return null;
        }
        try {
            File photo = DSApplication.getInstance().createTempFile("DSC", ".jpg");
            Uri photoUri = FileProvider.getUriForFile(context, "com.dalvoza.ink.fileprovider", photo);
            context.grantUriPermission(camera.getPackageName(), photoUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return capture.setComponent(camera)
                    .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (IOException | IllegalArgumentException e) {
            AppLog.logErrorThrowable(TAG, "No file for the camera's photo", e);
            return null;
        }
    }
}
