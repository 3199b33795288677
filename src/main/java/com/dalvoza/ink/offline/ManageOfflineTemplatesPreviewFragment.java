/*
 * Previews one offline template and drives its download. On start, the envelope's download status
 * is checked: status 100 or 107 shows an EnvelopePreviewFragment, status 110 only hides the
 * progress bar, and any other status loads account settings and then starts a TemplateManager
 * download loader. A finished download either adopts the new envelope as 107 and previews it, or,
 * when the template folder has changed, marks it 110 and broadcasts that change. A local broadcast
 * receiver, live only while the view exists, rebuilds the envelope from the database and refreshes
 * the status view when a status change names this envelope's id. When offline access is missing, a
 * persistent snackbar is shown and the host is told through TemplateAccessListener.
 */
package com.dalvoza.ink.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.db.TemplateModel;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.EnvelopePreviewFragment;
import com.dalvoza.ink.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.TemplateStatusUtils;

import java.util.ArrayList;
import java.util.UUID;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host listener type is handed to DSFragment through the constructor, and getInterface()
 * returns the host's implementation when access is lost.
 */
public class ManageOfflineTemplatesPreviewFragment extends DSFragment<ManageOfflineTemplatesPreviewFragment.TemplateAccessListener>
        implements EnvelopePreviewFragment.Callbacks
{
    /**
     * In this fragment it is called only from showAccessRevokedSnackbar, and always with
     * isDownloadFailed set to true.
     */
    public interface TemplateAccessListener {

        void onTemplateAccessChanged(
                ManageOfflineTemplatesPreviewFragment previewFragment,
                final boolean isDownloadFailed);
    }

    /*******************************************************************
     *           Bindings
     *******************************************************************/
    private Subscription subscription;
    /**
     * It is null until onCreateView runs, which is why every visibility change goes through
     * setProgressVisibility.
     */
    private ProgressBar progressBar;

    /**
     * It is taken from the layout and may be null; the receiver does nothing while it is null.
     */
    private DSOfflineTemplatesDownloadView downloadStatusView;

    /*******************************************************************
     **           Object Data
     *******************************************************************/
    private Envelope envelope;

    /**
     * The current user is read once in onCreate and used to open the user's database session and
     * to start the template download.
     */
    private User user;
    /**
     * It is registered in onCreateView and unregistered in onDestroyView, so it only reacts while
     * the fragment has a view.
     */
    private final BroadcastReceiver templateDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // A broadcast can arrive before the envelope or the status view is ready; in that
                // case it is dropped without changing any state.
                if (downloadStatusView == null || intent == null || envelope == null)
                {
                    return;
                }

                // A missing extra reads as 0. That value matches none of the checks here, but it
                // is still stored as the status if the id matches.
                int downloadState = intent.getIntExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", 0);
                // Low storage state
                if (downloadState == 108)
                {
                    // This runs before the id check, so the low-storage toast shows for a
                    // broadcast about any template, not only this one.
                    Toast.makeText(DSApplication.getInstance(), R.string.Storage_low_internal_storage_message, Toast.LENGTH_SHORT).show();
                }

                ParcelUuid parcelUuid = intent.getParcelableExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID");
                // A missing id becomes null and fails the equality check below.
                UUID uuid = parcelUuid != null ? parcelUuid.getUuid() : null;

                // Without a download id, or with another template's, the envelope and status view
                // are left untouched.
                if (uuid != null && uuid.equals(envelope.getID()))
                {
                    UserDB userDB = UserDB.INSTANCE;
                    // The stored row is looked up again so that the envelope reflects what the
                    // download wrote to the user's database.
                    TemplateModel templateModel = TemplateModel.lookup(uuid, userDB.getDBSession(user));
                    // The row is trusted only if its template id still equals this envelope's id.
                    if (templateModel != null && templateModel.getTemplate() != null &&
                            templateModel.getTemplate().getID() != null &&
                            templateModel.getTemplate().getID().equals(envelope.getID()))
                    {
                        // The field is replaced with a newly built envelope, so later reads in
                        // this fragment see the rebuilt documents.
                        envelope = TemplateModel.buildEnvelope(templateModel, userDB.getDBSession(user));
                    }
                    else{
                        // Without a stored row (the template was removed), the envelope keeps its
                        // identity but loses its documents.
                        envelope.setDocuments(new ArrayList<>());
                    }
                    // Whichever envelope results, rebuilt or emptied, takes the status carried by
                    // the broadcast.
                    envelope.setDownloadStatus(downloadState);

                    downloadStatusView.setEnvelope(envelope);
                    // The instance is retained across activity recreation, so the current host
                    // activity is passed each time rather than the one from onCreateView.
                    downloadStatusView.setActivity((DSActivity) getActivity());
                    downloadStatusView.setDownloadStatusView();
                }

            }
            catch (Exception e)
            {
                // Exceptions are logged at debug level and swallowed, so a failed refresh leaves
                // the previous status view on screen.
                AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesPreviewFragment", "mTemplateDownloadReceiver error: " + e.getMessage());
            }
        }
    };


    public ManageOfflineTemplatesPreviewFragment()
    {
        super(TemplateAccessListener.class);
    }

    /**
     * With no activity, no envelope, no template definition or no connection, the spinner is
     * hidden and no download starts.
     */
    private void loadAccountSettings()
    {
        if (getActivity() == null || envelope == null || envelope.getEnvelopeTemplateDefinition() == null || !DSApplication.getInstance().isConnectedThrowToast())
        {
            setProgressVisibility(View.GONE);
            return;
        }

        // The subscription is kept so onStop can cancel it. Work runs on the io scheduler and
        // callbacks arrive on the main thread. Both onCompleted and onError call downloadTemplate,
        // so the download is tried either way, and emitted values are ignored.
        subscription = Setting.getAccountSettingsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>()
                {
                    @Override
                    public void onCompleted() {
                        downloadTemplate();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Even if loading the settings fails, try the template download.
                        downloadTemplate();

                    }

                    @Override
                    public void onNext(Object o) {
                        //Working on the onCompleted.
                    }
                });
    }
    /**
     * The arguments bundle is empty; the envelope is not passed in but read from the application's
     * envelope cache in onCreate.
     */
    public static ManageOfflineTemplatesPreviewFragment newInstance()
    {
        ManageOfflineTemplatesPreviewFragment fragment = new ManageOfflineTemplatesPreviewFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called from onStart and after a successful download. Example: a download that finishes
     * without a folder change sets status 107, so this second call takes the preview branch
     * instead of downloading again.
     */
    private void updatePreview()
    {
        if (envelope == null && !DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES))
        {
            setProgressVisibility(View.GONE);
            return;
        }

        try
        {
            // The spinner is shown first. The preview branch and the 110 branch hide it, and the
            // download path hides it when its loader or snackbar finishes.
            setProgressVisibility(View.VISIBLE);
            int downloadState = EnvelopeUtils2.downloadStatusOf(envelope);
            if (downloadState == 100 ||
                    downloadState == 107)
            {
                setProgressVisibility(View.GONE);
                // An envelope with no paged documents is previewed only when the offline templates
                // feature is enabled.
                if ((envelope.getPagedDocuments() == null || envelope.getPagedDocuments().size() == 0) && !DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES))
                {
                    return;
                }

                // replace, rather than add, keeps repeated calls from stacking several previews in
                // the container.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.templates_preview_container, EnvelopePreviewFragment.newInstanceWithTemplate(envelope, true))
                        .commit();
            }
            else if (downloadState == 110)
            {
                setProgressVisibility(View.GONE);
            }
            else
            {
                loadAccountSettings();
            }
        }
        catch (Exception e)
        {
            AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesPreviewFragment", "preview document error: " + e.getMessage());
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * There are three outcomes: start the loader when the offline app is ready, or show the
     * access-revoked snackbar with the offline or the general message.
     */
    private void downloadTemplate() {
        if (EnvelopeUtils2.isOfflineAppReady())
        {
            // restartLoader with id 100 discards any earlier loader under that id. The finally
            // block destroys it again, so each call starts a new download.
            getActivity().getSupportLoaderManager()
                    .restartLoader(
                            100,
                            null,
                            new TemplateManager.DownloadTemplate(envelope, user, true, true, true)
                            {
                                @Override
                                public void onLoadFinished(final Loader<ChainResult<Envelope>> loader, final ChainResult<Envelope> result)
                                {
                                    try
                                    {
                                        Envelope updatedEnvelope = result.getResult();
                                        // The downloaded envelope is compared with the current
                                        // template definition before it is adopted.
                                        if (TemplateStatusUtils.hasFolderChanged(updatedEnvelope, envelope.getEnvelopeTemplateDefinition()))
                                        {
                                            // When the folder has changed, the old envelope is
                                            // kept but marked 110, and no preview is built.
                                            envelope.setDownloadStatus(110);
                                            downloadStatusView.setEnvelope(envelope);
                                            downloadStatusView.setDownloadStatusView();
                                            setProgressVisibility(View.GONE);

                                            // Let other receivers know that the template's download status changed.
                                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                                    .sendBroadcast(
                                                            new Intent()
                                                                    .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
                                                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", 110)
                                                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID", envelope != null ? envelope.getParcelableEnvelopeId() : null));
                                        }
                                        else
                                        {
                                            // Otherwise the downloaded envelope replaces the
                                            // current one and is marked 107, which makes
                                            // updatePreview show the preview.
                                            envelope = updatedEnvelope;
                                            envelope.setDownloadStatus(107);
                                            updatePreview();
                                        }
                                    }
                                    catch (Exception ex) {
                                        // Any failure while handling the result, including a null
                                        // result, hides the spinner and shows a long failure
                                        // toast.
                                        AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesPreviewFragment", "error downloading template: " + ex.getMessage());
                                        setProgressVisibility(View.GONE);
                                        Toast.makeText(
                                                DSApplication.getInstance(),
                                                getString(R.string.BuildTemplate_failed_to_load_template_preview),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    finally
                                    {
                                        // The loader is destroyed whether handling succeeded or
                                        // failed.
                                        getActivity().getSupportLoaderManager().destroyLoader(100);
                                    }
                                }
                            });
        }
        else if (EnvelopeUtils2.isOfflineSigningEnabled())
        {
            showAccessRevokedSnackbar(true);
        }
        else
        {
            showAccessRevokedSnackbar(false);
        }
    }

    /**
     * The snackbar is indefinite and restyled with a white background, black text and an error
     * icon before it is shown. Afterwards the host is told that access failed.
     */
    private void showAccessRevokedSnackbar(boolean isOfflineSigningEnabled)
    {
        setProgressVisibility(View.GONE);
        Snackbar accessRevokedSnackbar = Snackbar.make(
                getView(),
                isOfflineSigningEnabled ? R.string.Templates_AccessRevoked_offline : R.string.Templates_AccessRevoked,
                Snackbar.LENGTH_INDEFINITE);

        View accessRevokedSnackbarView = accessRevokedSnackbar.getView();
        accessRevokedSnackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        TextView textView = accessRevokedSnackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_materialdesign_black));
        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.ic_status_error), null, null, null);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.left_drawable_padding));

        accessRevokedSnackbar.show();
        getInterface().onTemplateAccessChanged(this, true);
    }

    /**
     * The null guard lets status handling run before the view exists or after a layout without the
     * progress bar.
     */
    private void setProgressVisibility(int visibility)
    {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
    /*******************************************************************
     *           Fragment
     *******************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate runs once, and envelope, user and
        // subscription survive activity recreation.
        setRetainInstance(true);

        user = DSApplication.getInstance().getCurrentUser();
        // The envelope may be null here; the later methods each check for it before use.
        envelope = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is cleared first, so an envelope without a definition leaves no stale
            // title behind.
            actionBar.setTitle(null);

            if (envelope != null && envelope.getEnvelopeTemplateDefinition() != null)
            {
                actionBar.setTitle(envelope.getEnvelopeTemplateDefinition().getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_manage_offline_templates_preview, container, false);

        progressBar = layout.findViewById(R.id.pdf_document_view_progress);
        // Listen for updates on Template Download Status
        downloadStatusView = layout.findViewById(R.id.templates_status_container);
        // Registration uses the application context and is paired with the unregister in
        // onDestroyView.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(
                templateDownloadReceiver,
                new IntentFilter("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE"));
        // The status view is first set up from the cached envelope, before any broadcast arrives.
        if (downloadStatusView != null)
        {
            downloadStatusView.setUser(user);
            downloadStatusView.setEnvelope(envelope);
            downloadStatusView.setActivity((DSActivity) getActivity());
            downloadStatusView.setDownloadStatusView();
        }


        return layout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(templateDownloadReceiver);
    }

    @Override
    public void onStart () {
        super.onStart();
        // Every onStart re-checks the status, so returning to the screen can start a new settings
        // load and download.
        updatePreview();
    }
    @Override
    public void onStop()
    {
        // Unsubscribing drops a pending settings callback, so downloadTemplate is not started
        // after the fragment stops.
        if (subscription != null)
            subscription.unsubscribe();
        super.onStop();
    }
}
