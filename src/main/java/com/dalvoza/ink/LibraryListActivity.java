/*
 * Shows the user's library in a LibraryFragment and adds the documents that LoadDocActivity
 * produces. A document arrives in one of three ways: directly in the starting intent with the
 * add-document action, through a grab-document intent forwarded to LoadDocActivity, or through a
 * source picked in SourceDialogFragment. The last two return via onActivityResult with request 13.
 * onStart finds or creates the fragment, and addDocumentFromIntent relies on that having run. Most
 * LibraryCallbacks are no-ops, and every document is reported editable.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.bizobj.Document;
import com.dalvoza.common.DSActivity;

import java.util.ArrayList;

/**
 * A bare-bones activity to display the contents of the user's library.
 */

public class LibraryListActivity extends DSActivity implements
        LibraryFragment.LibraryCallbacks, SourceDialogFragment.SourceDialogListener {

    protected final static String GRAB_DOC_FROM_INTENT = LibraryListActivity.class.getSimpleName() + ".GrabDocFromIntent";
    protected final static String LOAD_DRAFT = LibraryListActivity.class.getSimpleName() + ".LoadDraft";
    protected final static String ADD_DOCUMENT = LibraryListActivity.class.getSimpleName() + ".AddDocument";

    /**
     * Set on each onStart; addDocumentFromIntent casts it to LibraryFragment.
     */
    private Fragment contentFragment;

    private void addDocumentFromIntent(Intent intent) {
        // Clearing the action stops onStart from adding the same starting document again on every
        // later start, since onStart checks the action of getIntent.
        intent.setAction(null);
        Document d = intent.getParcelableExtra("com.dalvoza.ink.DSApplication.document");
        if (d != null) {
            // The document is added to the fragment's library, with no duplicate check.
            ((LibraryFragment) contentFragment).addDocument(d);
        }
    }

    @Override
    public boolean isDocumentEditable(Document doc) {
        return true;
    }

    @Override
    public void setDimmed(boolean shouldDim) {
        // noop
    }

    @Override
    public void dismissDialog() {
        // noop
    }

    @Override
    public void onActionModeChanged(boolean inActionMode) {
        // noop
    }

    @Override
    public void onAddDocument() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Picking a source comes back through sourceSelected.
        SourceDialogFragment.newInstance().show(fragmentManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13: request code used for LoadDocActivity
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                String action = data.getAction();
                // Only results carrying the add-document action add anything; other OK results and
                // all non-OK results are dropped.
                if (action != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(action)) {
                    addDocumentFromIntent(data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_library_list);

        Intent i = getIntent();
        if (i != null) {
            String action = i.getAction();
            if (action != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(action)) {
                // Handled in onStart, once the library fragment exists.
            } else if (action != null && LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT.contentEquals(action)) {
                Intent intent = new Intent(this, LoadDocActivity.class);
                // Forwards the nested intent from this activity's start intent unchanged; the
                // loaded document returns through onActivityResult with request 13.
                intent.putExtra(Intent.EXTRA_INTENT, (Parcelable) getIntent().getParcelableExtra(Intent.EXTRA_INTENT));
                intent.setAction(LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT);
                startActivityForResult(intent, 13);
            }

        }

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up button shows a close icon and finishes the activity in onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment manager restores the fragment under its tag, so it is
        // reused instead of a second one being created.
        contentFragment = fragmentManager.findFragmentByTag(LibraryFragment.TAG);
        if (contentFragment == null) {
            contentFragment = LibraryFragment.newInstance();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace runs on every start, using the reused fragment when one is found.
        transaction.replace(R.id.content, contentFragment, LibraryFragment.TAG);
        transaction.commit();

        Intent i = getIntent();
        // Runs after the transaction is committed, so contentFragment is set before
        // addDocumentFromIntent casts it.
        if (i != null && i.getAction() != null && LoadDocActivity.ACTION_ADD_DOCUMENT.contentEquals(i.getAction())) {
            addDocumentFromIntent(i);
        }
    }

    @Override
    public void sourceDialogCancelled(SourceDialogFragment dialog) {
        //noop
    }

    @Override
    public void sourceDialogDismissed(SourceDialogFragment dialog) {
    }

    @Override
    public void sourceSelected(Intent intent) {
        // Same path as the grab action in onCreate: the chosen source intent is wrapped for
        // LoadDocActivity and launched with request 13.
        Intent i = new Intent(this, LoadDocActivity.class);
        i.putExtra(Intent.EXTRA_INTENT, intent);
        i.setAction(LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT);
        startActivityForResult(i, 13);
    }

}
