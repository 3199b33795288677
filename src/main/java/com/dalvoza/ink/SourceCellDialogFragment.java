/*
 * Shows a dialog that lists the intents a document can be picked from, with each row drawn from an
 * intent supplied by the subclass through getSourceIntents. onCreateView must run first: it stores
 * the list view and inflater. onStart then measures an icon size, builds a SourceAdapter over the
 * intents and registers a local plan-change receiver, which onDestroy unregisters. Each row
 * resolves its label and icon either from a LabeledIntent or from a chain of component
 * comparisons. Tapping a row or pressing Enter logs analytics, may first ask for storage
 * permission, hands the intent to the listener's sourceSelected and usually dismisses the dialog;
 * dismiss and cancel are both reported back to the listener.
 */
package com.dalvoza.ink;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.scan.ScanViewerActivity;
import com.dalvoza.ink.newsending.GrabDocBottomSheetFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base dialog listing the sources a document can be picked from.
 */
public abstract class SourceCellDialogFragment<A extends SourceCellDialogFragment.SourceDialogListener> extends DSDialogFragment<A> {

    /**
     * Used as the fragment tag in show and as the log tag in disableIfOffline.
     */
    public static final String TAG = SourceCellDialogFragment.class.getSimpleName();

    /**
     * Set in onCreateView; onStart and the plan-change receiver attach the adapter to it.
     */
    private ListView listView;
    /**
     * Kept from onCreateView so SourceAdapter.getView can inflate rows with the same inflater.
     */
    private LayoutInflater inflater;
    /**
     * Filled in onStart from the host activity's icon size; SourceCell.setupFromIntent sizes its
     * compound drawable to this.
     */
    private Point iconSize;

    /**
     * Created in onStart; the plan-change receiver reattaches this same instance rather than
     * building a new one.
     */
    private SourceAdapter adapter;

    /**
     * Reattaching the adapter makes the list rebuild its rows through getView, so the lock icon,
     * new badge and enabled state are evaluated again.
     */
    protected final BroadcastReceiver planChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before onStart has created the adapter or after the fragment
            // has left its activity, so these cases are ignored.
            if (getActivity() == null ||
                    getListView() == null ||
                    getAdapter() == null) {
                return;
            }
            getListView().setAdapter(getAdapter());
            // Focus is taken away from first source when a dialog opens.
            // After calling setAdapter, it gives focus to the first source
            // after which we call clear focus.
            getListView().setItemsCanFocus(true);
            getListView().clearFocus();
        }
    };

    @SuppressWarnings({ "ConstantConditions", "unchecked" })
    public SourceCellDialogFragment() {
        // A class literal for a generic interface cannot be cast straight to Class<A>, so it is
        // widened to Class<?> first; with this constructor the listener type is plain
        // SourceDialogListener.
        super((Class<A>)((Class<?>)SourceDialogListener.class));
    }

    /**
     * Lets a subclass require a narrower listener interface from its host.
     */
    protected SourceCellDialogFragment(Class<A> listenerInterface) {
        super(listenerInterface);
    }

    /**
     * Called in onStart each time the dialog starts; the list order becomes the row order, and the
     * list backs the ArrayAdapter.
     */
    public abstract List<Intent> getSourceIntents();

    private ListView getListView() {
        return listView;
    }

    private LayoutInflater getInflater() {
        return inflater;
    }

    private Point getIconSize() {
        return iconSize;
    }

    private SourceAdapter getAdapter() {
        return adapter;
    }

    private void registerPlanChangeReceiver() {
        // The action string must match whatever sender broadcasts the plan change, or the list
        // never refreshes.
        IntentFilter intentFilter = new IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(planChangeReceiver, intentFilter);
    }

    private void unregisterPlanChangeReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(planChangeReceiver);
    }

    /**
     * Wired to the close button only when the listener is a GrabDocBottomSheetFragment; other
     * hosts hide the button.
     */
    private void onCloseClicked(View view) {
        getInterface().dismissDialog();
    }

    /**
     * A button that shows one source intent as an icon above its label. When clicked, it forwards
     * the intent the same way a list row does, but without analytics or the permission check.
     */
    public static class SourceCell extends Button {
        public SourceCell(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * The listener is notified before dismissing. When the fragment has no dialog, getDialog
         * returns null and dismiss is skipped.
         */
        private static void selectIntent(SourceDialogListener listener, Intent intent, SourceCellDialogFragment fragment, View view) {
            listener.sourceSelected(intent);
            if (fragment.getDialog() != null) {
                fragment.dismiss();
            }
        }

        /**
         * A LabeledIntent supplies its own icon and label. Otherwise the action or component is
         * matched in a fixed order, and any other app falls back to its activity icon and
         * application label.
         */
        public void setupFromIntent(Intent intent, SourceDialogListener listener, final SourceCellDialogFragment fragment) {
            PackageManager packageManager = getContext().getPackageManager();

            Drawable icon = null;
            CharSequence text = null;
            if (intent instanceof LabeledIntent) {
                LabeledIntent labeledIntent = (LabeledIntent)intent;
                icon = labeledIntent.loadIcon(packageManager);
                text = labeledIntent.loadLabel(packageManager);
            }
            else {

                Resources resources = getResources();
                // Both getActivityIcon and getApplicationInfo can throw NameNotFoundException; the
                // catch then shows the "unknown" string with no icon.
                try {
                    icon = packageManager.getActivityIcon(intent);

                    // The capture intent is matched by action before any branch reads
                    // getComponent.
                    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                        text = resources.getString(R.string.GrabDoc_dialog_fragment_capture);
                    }
                    // Change Library Icon
                    else if (intent.getComponent().equals(new ComponentName(getContext(), LibraryListActivity.class))) {
                        text = resources.getString(R.string.General_Library);
                        icon = resources.getDrawable(R.drawable.ic_folder);
                    }
                    // Templates
                    else if (intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class))) {
                        text = resources.getString(R.string.Templates_TemplatesPlural);
                    }
                    else if (intent.getComponent().getPackageName() != null && intent.getComponent().getPackageName().equals("com.android.documentsui")) {
                        text = resources.getString(R.string.General_More);
                        icon =  resources.getDrawable(R.drawable.ic_overflow_vertical_default);
                    }
                    // Email
                    else if (intent.getComponent().equals(new ComponentName(getContext(), DSSVLActivity.class))) {
                        String emailLabel = resources.getString(R.string.General_Email);
                        text = emailLabel;
                        icon = resources.getDrawable(R.drawable.ic_email);
                    }
                    else {
                        // Any other component is labelled with the name of the application that
                        // owns its package.
                        ApplicationInfo ai = packageManager.getApplicationInfo(intent.getComponent().getPackageName(), 0);
                        text = packageManager.getApplicationLabel(ai);
                    }
                }
                catch (PackageManager.NameNotFoundException e) {
                    text = resources.getString(R.string.GrabDoc_dialog_fragment_unknown);
                    icon = null;
                }
            }

            // mutate gives this drawable its own state before it is resized. The bounds are
            // required because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
            // using the bounds already set.
            if (icon != null) {
                icon.mutate();
                int height = fragment.getIconSize().y;
                icon.setBounds(0, 0, fragment.getIconSize().x, height);
            }

            // Places the icon above the text.
            setCompoundDrawables(null, icon, null, null);
            setText(text);

            setOnClickListener(view -> selectIntent(listener, intent, fragment, view));
        }
    }

    /**
     * Inner class, so it can reach the fragment's activity, inflater and dialog. It implements
     * IStorageAccess so the activity can call back once a storage permission request finishes.
     */
    public class SourceAdapter extends ArrayAdapter<Intent> implements BaseActivity.IStorageAccess {

        /**
         * Assigned only in trackAndSelect, just before selectSource; storageAccessGranted depends
         * on it having been set by then.
         */
        private SourceDialogListener<?> listener;
        /**
         * Holds the tapped intent while a storage permission request is pending;
         * storageAccessGranted clears it whatever the result.
         */
        private Intent pendingIntent;

        public SourceAdapter(List<Intent> intents) {
            // The resource id is 0 because getView inflates its own layout, so ArrayAdapter's
            // default row view is never built.
            super(SourceCellDialogFragment.this.getActivity(), 0, 0, intents);
        }

        /**
         * Returns true when selection may go ahead. Only before Android Q, for the photos package
         * or any package whose name contains "android.gallery" (for example a package named
         * x.android.gallery), is permission checked. If permission is missing, the intent is
         * parked, a request is made and false is returned; selection then resumes in
         * storageAccessGranted.
         */
        private boolean checkStoragePermission(Intent intent) {
            DSActivity activity = (DSActivity)SourceCellDialogFragment.this.getActivity();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String packageName = null;
                if (intent != null && intent.getComponent() != null) {
                    packageName = intent.getComponent().getPackageName();
                }
                if (packageName != null) {
                    if ("com.google.android.apps.photos".equals(packageName) || packageName.contains("android.gallery")) {
                        if (activity.isStoragePermissionAlreadyGranted()) {
                            return true;
                        } else {
                            pendingIntent = intent;
                            activity.requestStorageAccess(this);
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public void storageAccessGranted(boolean hasStoragePermission) {
            // If permission is denied, the parked intent is dropped without notifying the
            // listener.
            if (hasStoragePermission) {
                if (listener != null && pendingIntent != null) {
                    listener.sourceSelected(pendingIntent);
                    // Storing the scan label flag makes shouldShowNewBadge false, so the "new"
                    // badge disappears the next time rows are bound.
                    if (isScanIntent(pendingIntent)) {
                        SharedPrefsFactory.generalSettingsStore(getActivity()).setScanFeatureLabel(true);
                    }
                }
            }
            pendingIntent = null;
        }

        /**
         * Does nothing while the device is connected or the intent has no package. Offline, it
         * disables the listed cloud storage packages; a disabled view does not fire its click
         * listener.
         */
        private void disableIfOffline(Intent intent, View view) {
            if (intent == null || intent.getComponent() == null || intent.getComponent().getPackageName() == null ||
                    DSApplication.getInstance().isConnected()) {
                return;
            }
            AppLog.logDebug(TAG,  "disable3rdPartyDocumentViewersIfOffline package name: " + intent.getComponent().getPackageName());
            switch(intent.getComponent().getPackageName()) {
                case "com.google.android.apps.docs": // Google Drive
                case "com.microsoft.skydrive": // OneDrive
                case "com.dropbox.android": // DropBox
                case "com.amazon.drive": // Amazon
                case "com.egnyte.mobile": // Egnyte
                case "com.box.android": { // Box
                    disableView(view);
                    break;
                }
                default:
            }
        }

        private void disableIfPackageDisabled(Intent intent, View view) {
            if (intent == null || intent.getComponent() == null || intent.getComponent() == null) { return; }

            // The disabled state is read from the general settings store through DSUtil, keyed by
            // package name.
            boolean isDisabled = DSUtil.isPackageDisabled(SharedPrefsFactory.generalSettingsStore(getActivity()), intent.getComponent().getPackageName());
            if (isDisabled) {
                disableView(view);
            }
        }

        private void disableView(View view) {
            view.setEnabled(false);
            // The half alpha shows the row as unavailable; getView resets it to 1 on every bind.
            view.setAlpha(0.5f);
        }

        private boolean isScanIntent(Intent intent) {
            // Matches only this app's ScanViewerActivity component, not a scan action from another
            // app.
            return intent != null && intent.getComponent() != null && intent.getComponent().equals(new ComponentName(getContext(), ScanViewerActivity.class));
        }

        /**
         * Example: a scan intent with SCAN_NEW_FEATURE on and the stored label still false shows
         * the badge. After the first scan selection stores true, the badge is hidden.
         */
        private boolean shouldShowNewBadge(Intent intent) {
            return isScanIntent(intent) && FeatureFlag.SCAN_NEW_FEATURE.on() &&
                    !SharedPrefsFactory.generalSettingsStore(getActivity()).getScanFeatureLabel();
        }

        private boolean isFeatureWallIntent(Intent intent) {
            // True only for the templates component carrying the ".paramFeatureWall" extra set to
            // true. Such rows show the lock icon, and tapping them does not dismiss the dialog.
            return intent != null && (intent.getComponent() != null) && intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class)) && intent.getBooleanExtra(".paramFeatureWall", false);
        }

        private void selectSource(Intent intent) {
            // When permission is still pending, this returns early and storageAccessGranted
            // finishes the selection later.
            if (!checkStoragePermission(intent)) {
                return;
            }
            if (listener != null) {
                listener.sourceSelected(intent);
                if (isScanIntent(intent)) {
                    SharedPrefsFactory.generalSettingsStore(getActivity()).setScanFeatureLabel(true);
                }
            }
        }

        /**
         * Mirrors the icon choice in SourceCell but also covers scan and templates. It does no
         * sizing, because the ImageView scales the drawable. A missing activity yields null, which
         * leaves the row's image empty.
         */
        public Drawable getIcon(Intent intent) {
            PackageManager packageManager = getContext().getPackageManager();
            Drawable drawable = null;

            if (intent instanceof LabeledIntent) {
                LabeledIntent li = (LabeledIntent) intent;
                drawable = li.loadIcon(packageManager);
            }
            else {
                try {
                    drawable = packageManager.getActivityIcon(intent);
                    // Change Library Icon
                    if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                        if (intent.getComponent().equals(new ComponentName(getContext(), LibraryListActivity.class))) {
                            drawable = SourceCellDialogFragment.this.getResources().getDrawable(R.drawable.ic_folder);
                        }
                        else if (intent.getComponent().getPackageName() != null && intent.getComponent().getPackageName().equals("com.android.documentsui")) {
                            drawable =  SourceCellDialogFragment.this.getResources().getDrawable(R.drawable.ic_overflow_vertical_default);
                        }
                        // Email
                        else if (intent.getComponent().equals(new ComponentName(getContext(), DSSVLActivity.class))) {
                            drawable = SourceCellDialogFragment.this.getResources().getDrawable(R.drawable.ic_email);
                        }
                        else if (intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class))) {
                            drawable = SourceCellDialogFragment.this.getResources().getDrawable(R.drawable.ic_templates);
                        } else if (intent.getComponent().equals(new ComponentName(getContext(), ScanViewerActivity.class))) {
                            drawable = SourceCellDialogFragment.this.getResources().getDrawable(R.drawable.ic_scan);
                        }
                    }
                }
                catch(PackageManager.NameNotFoundException ex) {
                    drawable = null;
                }

            }
            if (drawable != null) {
                drawable.mutate();
            }
            return drawable;
        }

        @SuppressWarnings("deprecation")
        public CharSequence getLabel(Intent intent) {
            PackageManager packageManager = getContext().getPackageManager();
            Resources resources = SourceCellDialogFragment.this.getResources();
            CharSequence text = null;

            if (intent instanceof LabeledIntent) {
                LabeledIntent li = (LabeledIntent) intent;
                text = li.loadLabel(packageManager);
            }
            else {
                try {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                    text = resources.getString(R.string.GrabDoc_dialog_fragment_capture);
                }
                else if (intent.getComponent().equals(new ComponentName(getContext(), LibraryListActivity.class))) {
                    text = resources.getString(R.string.General_Library);
                }
                else if (intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class))) {
                    text = resources.getString(R.string.Templates_TemplatesPlural);
                }
                else if (intent.getComponent().getPackageName() != null && intent.getComponent().getPackageName().equals("com.android.documentsui")) {
                    text = resources.getString(R.string.General_More);
                }
                else if (intent.getComponent().equals(new ComponentName(getContext(), DSSVLActivity.class))) {
                    text = resources.getString(R.string.General_Email);
                }
                else if (intent.getComponent().equals(new ComponentName(getContext(), ScanViewerActivity.class))) {
                    text = resources.getString(R.string.GrabDoc_scan);
                }
                else {
                    ApplicationInfo ai = packageManager.getApplicationInfo(intent.getComponent().getPackageName(), 0);
                    text = packageManager.getApplicationLabel(ai);
                }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    text =  resources.getString(R.string.GrabDoc_dialog_fragment_unknown);
                }
            }
            return text;
        }

        @SuppressWarnings("deprecation")
        public CharSequence getAnalyticsName(Intent intent) {
            PackageManager packageManager = getContext().getPackageManager();

            CharSequence text = null;

            if (intent instanceof LabeledIntent) {
                LabeledIntent li = (LabeledIntent) intent;
                text = li.loadLabel(packageManager);
            }
            else {
                // Set before the lookup so that a NameNotFoundException, which the empty catch
                // swallows, still leaves "(Unknown)" as the result.
                text = "(Unknown)";

                try {
                    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                        text = "Capture";
                    }
                    else if (intent.getComponent().equals(new ComponentName(getContext(), LibraryListActivity.class))) {
                        text = "Library";
                    }
                    else if (intent.getComponent().equals(new ComponentName(getContext(), ManageTemplatesActivity.class))) {
                        text = "Templates";
                    }
                    else if (intent.getComponent().getPackageName() != null && intent.getComponent().getPackageName().equals("com.android.documentsui")) {
                        text = "More";
                    }
                    else if (intent.getComponent().equals(new ComponentName(getContext(), DSSVLActivity.class))) {
                        text = "Email";
                    }
                    else if (intent.getComponent().equals(new ComponentName(getContext(), ScanViewerActivity.class))) {
                        text = "Scan";
                    }
                    else {
                        ApplicationInfo ai = packageManager.getApplicationInfo(intent.getComponent().getPackageName(), 0);
                        text = packageManager.getApplicationLabel(ai);
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {

                }
            }
            return text;
        }

        /**
         * Rows are recycled, so every piece of per-row state is set again on each bind. For
         * example, a row disabled while offline and reused for Library must have its enabled state
         * and alpha restored before the disable checks run.
         */
        @Override
        public FrameLayout getView(int position, View convertView, ViewGroup parent) {
            final Intent intent = getItem(position);
            FrameLayout cell;
            TextView textView;
            ImageView iconView;
            TextView newText;
            ImageView lockIcon;
            // Only a FrameLayout convertView is reused; anything else causes a fresh source_cell
            // layout to be inflated.
            if (convertView instanceof FrameLayout) {
                cell = (FrameLayout)convertView;
            }
            else {
                cell = (FrameLayout)getInflater().inflate(R.layout.source_cell, parent, false);
            }

            iconView = cell.findViewById(R.id.source_cell_image);
            textView = cell.findViewById(R.id.text1);
            lockIcon = cell.findViewById(R.id.source_cell_lock_icon);
            newText = cell.findViewById(R.id.new_source_text_view);
            lockIcon.setVisibility(isFeatureWallIntent(intent) ? View.VISIBLE : View.GONE);
            newText.setVisibility(shouldShowNewBadge(intent) ? View.VISIBLE : View.GONE);
            iconView.setImageDrawable(getIcon(intent));
            textView.setText(getLabel(intent));
            // Reset before the two disable checks, which may only turn the row off.
            cell.setEnabled(true);
            cell.setAlpha(1f);
            disableIfOffline(intent, cell);
            disableIfPackageDisabled(intent, cell);
            // Click and the Enter key both go through trackAndSelect, so analytics and dismissal
            // behave the same for touch and keyboard.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAndSelect(textView, intent);
                }
            });
            cell.setFocusable(true);
            cell.clearFocus();
            // Resolves the theme's selectableItemBackground attribute to a resource id, so the row
            // gets the theme's pressed feedback.
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            cell.setBackgroundResource(typedValue.resourceId);
            cell.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Reacting only to ACTION_DOWN fires a single selection per key press instead
                    // of a second one on ACTION_UP; returning true consumes the event.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        trackAndSelect(textView, intent);
                        return true;
                    }
                    return false;
                }
            });
            return cell;
        }

        /**
         * Analytics is sent first, and only while attached to an activity. Then the listener is
         * captured, the source is selected if the row has label text, and the dialog is dismissed
         * unless the row is a feature-wall intent.
         */
        private void trackAndSelect(TextView textView, Intent intent) {
            FragmentActivity activity = SourceCellDialogFragment.this.getActivity();
            if (activity != null) {
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Source, getAnalyticsName(intent).toString());
                if (intent.getComponent() != null) { properties.put(AnalyticsProperty.Type, intent.getComponent().getPackageName()); }
                properties.put(AnalyticsProperty.Device_Language, Locale.getDefault().getLanguage());
                // Tracked when the user taps an option, not when the dialog opens.
                DSAnalyticsUtil.getTrackerInstance(activity).track((activity instanceof SigningActivity) ? AnalyticsEvent.Tap_Share_Envelope : AnalyticsEvent.Select_Source, FeatureArea.Sending, properties);
            }
            CharSequence text = textView.getText();
            // Stored on the adapter so that a later storageAccessGranted call can still reach the
            // listener after the dialog has been dismissed.
            listener = getInterface();
            if (text != null) {
                selectSource(intent);
            }
            // Feature-wall rows keep the dialog open; other rows dismiss it even while a
            // permission request is still pending.
            if (SourceCellDialogFragment.this.getDialog() != null && !isFeatureWallIntent(intent)) {
                SourceCellDialogFragment.this.dismiss();
            }
        }
    }

    /**
     * Dismisses the fragment and notifies the listener.
     */
    @Override
    public void dismiss() {
        // The listener hears sourceDialogDismissed after super.dismiss. Both SourceCell and
        // trackAndSelect dismiss through here, so it follows sourceSelected.
        super.dismiss();
        getInterface().sourceDialogDismissed(this);
    }

    /**
     * Triggers when the fragment is cancelled and notifies the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel is reported separately from dismiss through sourceDialogCancelled.
        getInterface().sourceDialogCancelled(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.sources, container, false);
        listView = view.findViewById(R.id.sources);
        // Saved here because rows are inflated later in getView, not in this method.
        inflater = layoutInflater;
        Dialog dialog = getDialog();

        // getDialog is null when the fragment is shown embedded. requestFeature must run before
        // the window's content is set, which is why the title bar is removed here.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        TextView titleLabel = view.findViewById(R.id.grabdoc_title);
        titleLabel.setText(getString(R.string.Documents_AddDocument));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                         @Override
                                         public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                         }

                                         @Override
                                         public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                             //Adding an elevation of 8dp when the grab doc screen is scrolled
                                             if (firstVisibleItem == 0) {
                                                 view.findViewById(R.id.grabdoc_layout).setElevation(getResources().getDimensionPixelSize(R.dimen.normal0));
                                             } else {
                                                 view.findViewById(R.id.grabdoc_layout).setElevation(getResources().getDimensionPixelSize(R.dimen.normal8));
                                             }
                                         }
                                     });

        View closeButton = view.findViewById(R.id.grabdoc_close_button);

        // Only a bottom-sheet host gets a working close button plus a 16-size text title and
        // normal16 padding on the title, list, close button and top layout.
        if (getInterface() instanceof GrabDocBottomSheetFragment) {
            closeButton.setOnClickListener(v -> SourceCellDialogFragment.this.onCloseClicked(v));
            titleLabel = view.findViewById(R.id.grabdoc_title);
            titleLabel.setTextSize(16f);
            int paddingSize = getResources().getDimensionPixelSize(R.dimen.normal16);
            titleLabel.setPadding(paddingSize, 0, 0, 0);
            view.findViewById(R.id.sources).setPadding(paddingSize, 0, paddingSize, 0);
            view.findViewById(R.id.grabdoc_close_button).setPadding(0, 0, paddingSize, 0);
            view.findViewById(R.id.top_layout).setPadding(0, paddingSize, 0, 0);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onStart.
        unregisterPlanChangeReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An intent for the host activity itself is used only to read its icon's intrinsic size,
        // so every source icon in SourceCell is drawn at that size.
        Intent dummyIntent = new Intent(getActivity(), getActivity().getClass());
        try {
            Drawable dummyDrawable = getActivity().getPackageManager().getActivityIcon(dummyIntent);
            iconSize = new Point(dummyDrawable.getIntrinsicWidth(), dummyDrawable.getIntrinsicHeight());
        }
        catch(PackageManager.NameNotFoundException ex) {

        }
        // The adapter is built only while attached, because SourceAdapter's constructor reads the
        // activity.
        if (getActivity() != null) {
            adapter = new SourceAdapter(getSourceIntents());
            listView.setAdapter(adapter);
            // Focus is taken away from first source when a dialog opens.
            // After calling setAdapter, it gives focus to the first source
            // after which we call clear focus.
            listView.setItemsCanFocus(true);
            listView.clearFocus();
        }

        // Registered after the adapter exists, so the receiver's guard normally finds it set.
        registerPlanChangeReceiver();
    }

    public void show(FragmentManager fragmentManager) {
        // Uses TAG so the shown fragment can be found by tag through the FragmentManager.
        show(fragmentManager, TAG);
    }

    /**
     * T is the type of dialog fragment passed back in the dismissed and cancelled callbacks.
     */
    public interface SourceDialogListener<T> {
        void sourceSelected (final Intent intent);

        /**
         * When the dialog fragment is dismissed
         */
        void sourceDialogDismissed(final T dialogFragment);

        /**
         * When dialog fragment is cancelled (usually via hitting cancel or the back button)
         */
        void sourceDialogCancelled(final T dialogFragment);

        /**
         * Dismiss the dialog.
         */
        void dismissDialog();
    }
}
