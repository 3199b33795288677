/*
 * Shows a terms-and-conditions update dialog that cannot be dismissed with Back. The two links
 * open the terms and privacy policy pages. When the device is online, the accept button saves the
 * terms version and a UTC consent timestamp through loader 1, shown behind a saving dialog. After
 * that save it records the accepted version locally and finishes, whether or not the save
 * succeeded. When offline, accepting only finishes and saves nothing. onDestroy removes loader 1
 * if it is still present.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.envelope.AppLog;
import app.envelope.UrlHelper;
import app.envelope.ViewUtils;
import app.prefs2.SharedPrefsFactory;

import com.dalvoza.bizobj.Setting;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TermsUpdateActivity extends DSDialogActivity implements View.OnClickListener {

    public static final String TAG = "TermsUpdateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getResources().getBoolean(R.bool.isLarge)) {
            // On large screens (tablet), make sure to set a custom dimensions for display
            int termsDialogWidth = (int) this.getResources().getDimension(R.dimen.config_termsDialogTabletWidth);
            // The width is put into this activity's own intent as an extra before
            // ViewUtils.applyDialogWindowStyle runs and before setContentView.
            getIntent().putExtra("forceOverrideWidth", termsDialogWidth);
            ViewUtils.applyDialogWindowStyle(this);
        }

        setContentView(R.layout.activity_terms_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Set the inset correctly, otherwise title is cut off
            int inset = (int) getResources().getDimension(R.dimen.config_termsToolbarInset);
            toolbar.setContentInsetsAbsolute(inset, inset);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar has just been given
            // a toolbar.
            getSupportActionBar().setTitle(R.string.terms_and_conditions_activity_update_label);
        }

        TextView termsLink = findViewById(R.id.terms_and_conditions_link);
        termsLink.setOnClickListener(this);

        TextView privacyPolicyLink = findViewById(R.id.privacy_policy_link);
        privacyPolicyLink.setOnClickListener(this);

        // Initialize and set up Continue button
        Button continueButton = findViewById(R.id.terms_accept_button);
        continueButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            // With home and up hidden, the action bar offers no way out of the dialog; only the
            // title stays visible.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back leaves the activity open and only writes
        // this log line.
        AppLog.logInfo(TAG, "User attempted to get out of Terms acceptance by tapping Back");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.terms_and_conditions_link:
                intent = UrlHelper.createTermsIntent(this, true, null);
                startActivity(intent);
                break;
            case R.id.privacy_policy_link:
                intent = UrlHelper.createPrivacyPolicyIntent(this, true, null);
                startActivity(intent);
                break;
            case R.id.terms_accept_button:
                // When offline, the activity finishes without saving the settings remotely and
                // without updating the locally stored accepted version.
                if(! DSApplication.getInstance().isConnected()) {
                    finish();
                }
                else {
                    User user = DSApplication.getInstance().getCurrentUser();

                    // Save the user settings to the webservice
                    List<Setting> settings = new ArrayList<>();
                    // String.valueOf(1F) yields "1.0"; the same 1F is stored locally in the
                    // finally block below.
                    settings.add(new Setting("currentTermsVersion", String.valueOf(1F)));
                    // The pattern has no offset suffix, so the time zone is fixed to UTC, and
                    // Locale.US keeps the digits ASCII on any device; 14:05:09 UTC formats with
                    // the time part "T14:05:09".
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    settings.add(new Setting("dateOfConsent", df.format(new Date())));
                    // Loader id 1 must match the id given to wrapLoaderDialog and the id checked
                    // in onDestroy.
                    getSupportLoaderManager().restartLoader(
                            1,
                            null,
                            wrapLoaderDialog(1,
                                    getString(R.string.Common_SavingWithEllipsis),
                                    new SettingsManager.SaveUserCustomSettings(user, settings) {
                                        @Override
                                        public void onLoadFinished(Loader<ChainResult<Void>> loader,
                                                                   ChainResult<Void> data) {
                                            try {
                                                // data.get() rethrows a failed save as
                                                // ChainLoaderException, and that failure is only
                                                // logged.
                                                data.get();
                                                AppLog.logDebug(TAG, "Saved Ts and Cs setting successfully");
                                            } catch (ChainLoaderException chainLoaderException) {
                                                AppLog.logErrorThrowable(TAG, "Failed to save Ts and Cs setting", chainLoaderException);
                                            } finally {
                                                // Runs after both success and failure, so the
                                                // accepted version 1F is stored locally and the
                                                // dialog closes even when the remote save failed.
                                                SharedPrefsFactory.generalSettingsStore(getApplicationContext())
                                                        .setCurrentAcceptedTermsVersion(1F);
                                                finish();
                                            }
                                        }
                                    }));
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        LoaderManager loaderManager = getSupportLoaderManager();
        if(loaderManager != null) {
            // getLoader returns null when no save was started, so the loader is destroyed only if
            // accept was tapped while online.
            if(loaderManager.getLoader(1) != null) {
                loaderManager.destroyLoader(1);
            }
        }
        super.onDestroy();
    }
}
