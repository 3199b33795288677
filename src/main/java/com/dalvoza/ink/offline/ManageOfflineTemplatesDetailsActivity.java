package com.dalvoza.ink.offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;

/**
 * Shows one downloaded template's details (OfflineTemplateDetailsFragment), for the template that
 * the caller put in the envelope cache. The caller learns through EXTRA_TEMPLATE_REFRESH whether
 * the template was re-downloaded or discarded here, so that it reloads its list; result 13 (set by
 * the fragment when template access is gone) closes the caller too.
 */
public class ManageOfflineTemplatesDetailsActivity extends DSActivity
        implements OfflineTemplateDetailsFragment.OfflineTemplateDetailsTag {

    private static final String STATE_TEMPLATE_CHANGED = ManageOfflineTemplatesDetailsActivity.class.getSimpleName() + ".templateChanged";
    private static final String FRAGMENT_TAG = OfflineTemplateDetailsFragment.class.getSimpleName();

    private boolean templateChanged;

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

        if (savedInstanceState != null) {
            templateChanged = savedInstanceState.getBoolean(STATE_TEMPLATE_CHANGED, false);
        }
        updateResult();

        // After recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, OfflineTemplateDetailsFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Called by the details fragment whenever it replaced or discarded the stored template.
     */
    public void setTemplateChanged(boolean templateChanged) {
        this.templateChanged = templateChanged;
        updateResult();
    }

    private void updateResult() {
        setResult(Activity.RESULT_OK,
                new Intent().putExtra(DSApplication.EXTRA_TEMPLATE_REFRESH, templateChanged));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_TEMPLATE_CHANGED, templateChanged);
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
