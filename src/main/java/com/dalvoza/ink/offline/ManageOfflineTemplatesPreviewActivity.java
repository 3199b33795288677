package com.dalvoza.ink.offline;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dalvoza.common.DSActivity;
import com.dalvoza.ink.R;

/**
 * Shows the pages of the downloaded template that the caller put in the envelope cache
 * (ManageOfflineTemplatesPreviewFragment). When the fragment reports that access to the template
 * was revoked, the result is 13, which closes the details screen and the template list as well.
 */
public class ManageOfflineTemplatesPreviewActivity extends DSActivity
        implements ManageOfflineTemplatesPreviewFragment.TemplateAccessListener {

    private static final String FRAGMENT_TAG = ManageOfflineTemplatesPreviewFragment.class.getSimpleName();
    static final int RESULT_TEMPLATE_ACCESS_DENIED = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ManageOfflineTemplatesPreviewFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onTemplateAccessChanged(ManageOfflineTemplatesPreviewFragment previewFragment, boolean isDownloadFailed) {
        if (isDownloadFailed) {
            setResult(RESULT_TEMPLATE_ACCESS_DENIED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
