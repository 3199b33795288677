/*
 * Lets another app pick a completed envelope's combined document and returns it as a readable
 * content URI. A DocumentsListFragment lists completed envelopes; a tap loads the combined
 * document behind a progress dialog, and on success the activity finishes with RESULT_OK and the
 * URI. A menu toggle chooses whether the certificate is included, and its state survives
 * recreation. Callbacks the picker does not use are answered with no-ops, false or null.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

/**
 * Activity used for picking documents from the app.
 */
public class PickerActivity extends DSDialogActivity implements DocumentsListFragment.DocumentsListCallbacks
{
  /**
   * Bundle key built from the class name, so it reads PickerActivity.stateShowCert.
   */
  private static final String stateShowCertKey = PickerActivity.class.getSimpleName() + ".stateShowCert";
  private boolean includeCertificate;
  private MenuItem certificateMenuItem;

  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    // The width extra is added before super.onCreate so it is already in the intent while the base
    // dialog activity sets itself up.
    if (DSUtil.isLargeScreen(this) && DSUtil.isScreenWidthMoreThan2048px(this))
    {
      getIntent().putExtra("forceOverrideWidth", 
          getResources().getDimensionPixelSize(R.dimen.large_screen_documents_list_width));
    }
    super.onCreate(savedInstanceState);
    // On restore the FragmentManager recreates the list fragment itself, so only the certificate
    // flag is read back; adding the fragment again would stack a second copy.
    if (savedInstanceState != null)
    {
      includeCertificate = savedInstanceState.getBoolean(stateShowCertKey);
    }
    else
    {
      includeCertificate = false;
      DocumentsListFragment fragment = DocumentsListFragment.newInstance(Folder.SearchType.COMPLETED, true, false);
      this.getSupportFragmentManager().beginTransaction()
        .replace(android.R.id.content, fragment, DocumentsListFragment.TAG)
        .commit();
    }
    setTitle(R.string.activity_label_picker);
    ActionBar ab = getSupportActionBar();
    if (ab != null) 
    {
      // The title stays shown: the documents list recolours it for the picker (styleActionBar).
      ab.setDisplayShowHomeEnabled(false);
      ab.setDisplayShowCustomEnabled(true);
      ab.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.picker_menu, menu);
    // Kept so the load callback can read the checked state when it builds the URI.
    certificateMenuItem = menu.findItem(R.id.include_certificate);
    certificateMenuItem.setChecked(includeCertificate);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) 
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home)
    {
      setResult(RESULT_CANCELED);
      finish();
      return true;
    }
    else if (itemId == R.id.include_certificate)
    {
      // Toggles the flag and the checkmark together so the two stay equal.
      includeCertificate = !includeCertificate;
      item.setChecked(includeCertificate);
      return true;
    }
    else
    {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void openEnvelope(Folder folder, int envelopePosition) 
  {
    final Envelope envelope = folder.getItems().get(envelopePosition);
    final User user = DSApplication.getInstance().getCurrentUser();
    // A missing envelope or no signed-in user ends the picker with RESULT_CANCELED instead of an
    // empty result.
    if (envelope != null && user != null)
    {
      // restartLoader with id 0 drops any earlier load, so a second tap starts a fresh fetch
      // instead of reusing the first result.
      getSupportLoaderManager().restartLoader(
        0,
        null,
        wrapLoaderDialog(
                0,
                getString(R.string.pick_loader_dialog),
                new DocumentManager.GetCombinedDocument(
                        envelope,
                        user,
                        true,
                        includeCertificate,
                        false) {
                  @Override
                  public void onLoadFinished(Loader<ChainResult<Document>> loader, ChainResult<Document> data) {
                    // A document that could not be fetched is not handed on: the picker stays open
                    // with the error.
                    try {
                      // data.get() only checks for failure here; the caller receives a provider
                      // URI, not the loaded document.
                      data.get();
                    } catch (ChainLoaderException e) {
                      showErrorDialog(getString(R.string.ManageDocuments_error_retrieving_documents), e.getMessage());
                      return;
                    }
                    // For an envelope id E the URI is CONTENT_URI followed by
                    // /envelopes/E/combinedDocument.
                    Uri uri = Uri.parse(ProviderUris.CONTENT_URI + "/envelopes/" + envelope.getID().toString() + "/combinedDocument");
                    // With the certificate checked, certificate=true is appended, giving
                    // .../combinedDocument?certificate=true.
                    if (PickerActivity.this.certificateMenuItem.isChecked()) {
                      uri = uri.buildUpon().appendQueryParameter("certificate", "true").build();
                    }
                    Intent i = new Intent();
                    i.setData(uri);
                    // The read grant lets the calling app open the URI through this app's
                    // provider.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setResult(RESULT_OK, i);
                    finish();
                  }
                }));

    }
    else
    {
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  /**
   * Picker defaults: no survey has been shown and no offline sync is running.
   */
  @Override
  public boolean hasSurveyShown() {
    return false;
  }

  @Override
  public boolean isOfflineSyncing() {
    return false;
  }

  @Override
  public void onFilterChanged(SearchDateRange dateRange, Folder.SearchType searchType) {
    // not needed
  }

  @Override
  public void saveFilter(SearchDateRange dateRange, Folder.SearchType searchType) {
    // not needed
  }

  @Override
  public void onSearchEnded() {
    // not needed
  }

  @Override
  public void openEnvelopeWithLock(Folder folder, int envelopePosition, EnvelopeLock lock) {
    // not needed
  }

  @Override
  public ViewGroup getSearchContainer() {
    // not needed
    return null;
  }

  @Override
  public View getFilterView() {
    // not needed
    return null;
  }

  @Override
  public void setSearchVisible(boolean visible) {
    // not needed
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Stored so onCreate can restore the certificate choice after recreation.
    outState.putBoolean(stateShowCertKey,includeCertificate);
  }
}
