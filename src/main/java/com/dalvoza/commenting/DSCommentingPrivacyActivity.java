/*
 * Screen for choosing who can see a comment. onCreate reads the envelope id and the previously
 * checked participant ids from the launching intent. bgGetData loads the envelope once, and uiDraw
 * uses it to create or reattach the privacy fragment, drawing nothing while the envelope is null.
 * The fragment reports back through ICommentsPrivacy. Apply returns the checked ids with RESULT_OK
 * under the same PARAM_PRIVACY_LIST key that was read on entry, while back or the close icon
 * returns RESULT_CANCELED with no data.
 */
package com.dalvoza.commenting;

import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.signing.DSSigningCommentsEntryFragment;

import java.util.ArrayList;

import net.syvodor.snap.R;

public class DSCommentingPrivacyActivity extends DSActivity
    implements DSCommentingPrivacyFragment.ICommentsPrivacy {

  public static final String TAG = DSCommentingPrivacyActivity.class.getSimpleName();
  private Envelope mEnvelope;
  private ParcelUuid mEnvelopeId;
  private DSCommentingPrivacyFragment mCommentingPrivacyFragment;
  private ArrayList<ParcelUuid> mCheckedParticipantIds;
  private boolean mHideApplyMenuItem;

  @Override
  public void bgGetData() {
    // The envelope is loaded only when it has not been loaded yet, so repeated calls reuse the
    // first result.
    if (mEnvelope == null){
      mEnvelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(),
          mEnvelopeId);
    }
  }

  @Override
  public void hideApplyMenuItem() {
    mHideApplyMenuItem = true;
    // Rebuilds the options menu, and onCreateOptionsMenu then skips inflating the Apply item.
    supportInvalidateOptionsMenu();
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_CANCELED);
    finish();
  }

  private void onApplyClicked() {
    // Does nothing if the fragment has not been set up yet, which happens when uiDraw returned
    // early on a null envelope.
    if (mCommentingPrivacyFragment != null) {
      setPrivacy(mCommentingPrivacyFragment.getCheckedParticipantIds());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.dalvoza.ink.R.layout.activity_commenting_privacy);
    Toolbar toolbar = findViewById(com.dalvoza.ink.R.id.comments_toolbar);
    setSupportActionBar(toolbar);

    setTitle(com.dalvoza.ink.R.string.Commenting_PrivacyTitle);

    if (getIntent() != null) {
      // Either extra may be absent, leaving the field null. A null checked list is handed to the
      // fragment as is.
      mEnvelopeId = getIntent().getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
      mCheckedParticipantIds = getIntent().getParcelableArrayListExtra(
          DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    if (!mHideApplyMenuItem) {
      getMenuInflater().inflate(com.dalvoza.ink.R.menu.commenting_privacy_menu, menu);

      MenuItem item = menu.findItem(com.dalvoza.ink.R.id.commenting_privacy_apply);

      // A menu item that has an action view does not route its clicks to onOptionsItemSelected, so
      // Apply needs its own listener.
      if (item != null && item.getActionView() != null) {
        item.getActionView().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onApplyClicked();
          }
        });
      }
    }

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The up button is shown as a close icon, and onOptionsItemSelected treats it like back,
      // cancelling without a result list.
      actionBar.setHomeAsUpIndicator(getDrawable(com.dalvoza.ink.R.drawable.ic_close_blue));
      actionBar.setDisplayShowHomeEnabled(false);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setPrivacy(final ArrayList<ParcelUuid> checkedParticipantIdList) {
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra(DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST,
        checkedParticipantIdList);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void setupFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

    // After the activity is recreated, the fragment manager already holds the fragment, so it is
    // reattached instead of being added a second time. The reference is still rebound, so Apply
    // keeps working.
    if (fragment == null) {
      mCommentingPrivacyFragment = DSCommentingPrivacyFragment.newInstance(mEnvelope,
          mCheckedParticipantIds);

      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.content, mCommentingPrivacyFragment, DSCommentingPrivacyFragment.TAG)
          .commit();
    } else if (fragment instanceof DSCommentingPrivacyFragment) {
      mCommentingPrivacyFragment = (DSCommentingPrivacyFragment) fragment;
    }

  }

  @Override
  public void uiDraw() {
    // The fragment is built from mEnvelope, so it is created only after bgGetData has loaded the
    // envelope.
    if(mEnvelope == null){
      AppLog.log(TAG, "uiDraw: db envelope is null");
      return;
    }

    setupFragment();
  }

}
